/*
 * Keeps an image view square by measuring to the available width and passing that width to
 * YKImageView as an exact spec for both dimensions.
 */
package com.norbetro.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 当需要正方形的ImageView时使用此控件
 */
public class SquareImageView extends YKImageView {

	public SquareImageView(Context context) {
		super(context);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = getDefaultSize(0, widthMeasureSpec);
        final int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        
        int mWidth = getMeasuredWidth();
        int mHeight = getMeasuredHeight();
        
        // Turns the measured width into an EXACTLY spec and uses it for the height too, so the
        // height always equals the width whatever the height spec allowed.
        int widthMeasureSpec_a = View.MeasureSpec.makeMeasureSpec(mWidth, View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec_a, widthMeasureSpec_a);
    }
}
