/*
 * Covers the whole view with a solid mask that has a bordered square hole in its centre, and
 * exposes the hole's bounds. onMeasure shrinks the square so that it plus padding on both sides
 * fits the shorter side. onDraw centres the square, paints the mask, border and hole in an
 * offscreen layer, and records the offsets that getChoiceRect reads.
 */
package com.norbetro.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import com.norbetro.android.R;

public class SquareChoiceView extends View {

	public SquareChoiceView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public SquareChoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public SquareChoiceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private Xfermode srcOverMode = new PorterDuffXfermode(
			PorterDuff.Mode.SRC_OVER);
	private int outerColor; // 上下两块区域颜色
	private int choiceWidth; // 方形选区宽度
	private int offsetX, offsetY; // 选区偏移量
	private int padding;
	private Xfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
	private Xfermode srcOutMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
	private int borderWidth;
	private int borderColor;
	private int innerColor;

	/**
	 * Reads attributes by index in the SquareChoiceView styleable, with dimension resources and
	 * platform colours as defaults; the border colour is always white.
	 */
	void init(Context context, AttributeSet attrs, int defStyle) {
		// Load attributes
		final TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SquareChoiceView, defStyle, 0);

		outerColor = a.getColor(3, context.getResources().getColor(
				android.R.color.white));

		choiceWidth = a.getDimensionPixelOffset(0, context.getResources()
				.getDimensionPixelOffset(R.dimen.squre_choice_width));

		padding = a.getDimensionPixelOffset(1, context.getResources()
				.getDimensionPixelOffset(R.dimen.squre_choice_padding));

		borderWidth = a.getDimensionPixelOffset(2, context.getResources()
				.getDimensionPixelOffset(R.dimen.squre_choice_border_width));

		innerColor = a.getColor(4, context.getResources().getColor(
				android.R.color.transparent));

		borderColor = context.getResources()
				.getColor(android.R.color.white);
		a.recycle();

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widgetWidth = getDefaultSize(0, widthMeasureSpec);
		final int widgetHeight = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(widgetWidth, widgetHeight);
		
		int mWidth = getMeasuredWidth();
		int mHeight = getMeasuredHeight();
		
		// Here padding is the shorter side, not the padding field. With a 300 by 500 view and
		// padding 20, a larger choiceWidth becomes 300 - 40 = 260.
		int padding = mWidth > mHeight ? mHeight : mWidth;
		int width = this.padding*2;
		// choiceWidth only ever shrinks; a later, larger measure does not restore it.
		if (choiceWidth + width > padding) {
			choiceWidth = padding - width;
		}
		
		// The superclass then sets the measured size again by its own rules, replacing the size
		// set above.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int widgetHeight = getHeight();
		int widgetWidth = getWidth();

		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);


		// The offscreen layer means the SRC_OUT hole clears only this view's pixels; restoring the
		// layer composites the result onto the canvas.
		int s = canvas.saveLayer(0, 0, widgetWidth, widgetHeight, null,
				Canvas.ALL_SAVE_FLAG);

		Bitmap bitmap = createColorBitmap(0, 0, widgetWidth, widgetHeight,
				outerColor);
		// Centres the square; getChoiceRect returns these same offsets.
		offsetX = (widgetWidth - choiceWidth) / 2;
		offsetY = (widgetHeight - choiceWidth) / 2;
		Bitmap temp = createColorBitmap(0, 0, choiceWidth, choiceWidth,
				innerColor);

		canvas.drawBitmap(bitmap, 0, 0, paint);

		// The border square is borderWidth larger on each side, so once the hole is cut a frame of
		// borderWidth remains. With choiceWidth 200 and borderWidth 2 it is 204 px wide, placed at
		// each offset minus 2.
		canvas.drawBitmap(
				createColorBitmap(0, 0, choiceWidth + 2 * borderWidth,
						choiceWidth + 2 * borderWidth, borderColor), offsetX
						- borderWidth, offsetY - borderWidth, paint);

		// SRC_OUT drops the layer's pixels wherever the square is drawn and keeps the square only
		// where the layer was transparent, so over the opaque mask nothing remains there, which
		// cuts the hole.
		paint.setXfermode(srcOutMode);
		canvas.drawBitmap(temp, offsetX, offsetY, paint);
		paint.setXfermode(null);

		canvas.restoreToCount(s);
	}

	/**
	 * 创建一张单色图片
	 */
	static Bitmap createColorBitmap(int left, int top, int endWidth,
			int endHeight, int color) {
		// The size is end minus start in each direction; callers pass 0 for both starts, so the
		// ends are the width and height.
		Bitmap bm = Bitmap.createBitmap(endWidth - left, endHeight - top,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(color);
		canvas.drawRect(0, 0, endWidth - left, endHeight - top, p);
		return bm;
	}

	/**
	 * onDraw sets the offsets, so before the first draw this rectangle starts at 0, 0.
	 */
	public RectF getChoiceRect() {
		return new RectF(offsetX, offsetY, offsetX + choiceWidth, offsetY+ choiceWidth);
	}

}
