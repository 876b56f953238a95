/*
 * Draws text in one of four fonts loaded from the app's assets, picked by an integer style read
 * from the XML typeface attribute. The two-argument constructor stores that style and then calls
 * the overridden setTypeface. setTypeface loads the matching font file on first use, caches it in
 * a per-instance field and hands it to TextView.
 */
package com.norbetro.android.ykbaseui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.util.LogUtils;

import io.github.bunnyblue.droidfix.AntilazyLoad;

public class YKTextView extends TextView {
	
	private static final String TAG = YKTextView.class.getSimpleName();
	
	private static final int STYLE_REGULAR = 0;
	private static final int STYLE_THIN = 1;
	private static final int STYLE_ULTRALIGHT = 2;
	private static final int STYLE_NORMAL = 3;
	
	/**
	 * Style code from the layout: 0 to 2 select regular, thin and ultra-light, while 3 and any
	 * other value fall to the default branch. With the one-argument constructor it keeps its field
	 * default of 0.
	 */
	private int style;
	
	private Typeface currentTypeface;
    private Typeface regularTypeface;
    private Typeface thinTypeface;
    private Typeface ultraLightTypeface;
    private Typeface normalTypeface;
	
	public YKTextView(Context context) {
		super(context, null);
		// Boolean.FALSE unboxes to false, so this block never runs; it only keeps a reference to
		// AntilazyLoad in the code.
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
	}
	
	public YKTextView (Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Boolean.FALSE) {
        	System.out.println(AntilazyLoad.class);
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, 
        		R.styleable.typeface);
        // Reads index 0 of the typeface styleable, defaulting to 3 (STYLE_NORMAL) when the
        // attribute is absent.
        style = ta.getInt(0, 3);
        setTypeface(null, style);
        ta.recycle();
	}

	@Override
	public void setTypeface(Typeface tf, int style) {
		// The font is chosen by the styleable attribute, not by the arguments
		try {
			switch (this.style) {
			case STYLE_REGULAR:
				// Each font is read from assets only the first time it is needed and is then
				// reused by this view.
				if (regularTypeface == null) {
	        		regularTypeface = Typeface.createFromAsset(
	        				getContext().getAssets(),
	        				"fonts/aileronregular.ttf");
	        	}
				currentTypeface = regularTypeface;
				break;
				
			case STYLE_THIN:
				if (thinTypeface == null) {
	        		thinTypeface = Typeface.createFromAsset(
	        				getContext().getAssets(),
	        				"fonts/aileronthin.ttf");
	        	}
				currentTypeface = thinTypeface;
				break;
				
			case STYLE_ULTRALIGHT:
				if (ultraLightTypeface == null) {
	        		ultraLightTypeface = Typeface.createFromAsset(
	        				getContext().getAssets(),
	        				"fonts/aileronuiltralight.ttf");
	        	}
				currentTypeface = ultraLightTypeface;
				break;

			default:
				if (normalTypeface == null) {
	        		normalTypeface = Typeface.createFromAsset(
	        				getContext().getAssets(),
	        				"fonts/normal.ttf");
	        	}
				currentTypeface = normalTypeface;
				break;
			}
			
			super.setTypeface(currentTypeface);
		} catch (Exception e) {
			// Any failure while loading an asset is logged, and the previous typeface stays in
			// place because super.setTypeface is skipped.
			LogUtils.debug(TAG, e.getLocalizedMessage());
		}
	}

}
