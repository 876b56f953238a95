/*
 * Holds the settings for one banner page through setters that return this, so calls can be
 * chained. Subclasses turn those settings into a view in getView.
 */
package com.norbetro.android.ykbaseui.banner.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * banner中的一页：图片地址、占位图、出错图、缩放方式、点击回调和附带的数据
 */
public abstract class BaseSliderView {

    public enum ScaleType {
        Fit
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected Context mContext;
    protected String mUrl;
    /**
     * Both resource ids stay 0 until placeholderImage or errorImage is called.
     */
    protected int mPlaceHolderRes;
    protected int mErrorRes;
    protected ScaleType mScaleType = ScaleType.Fit;
    protected OnSliderClickListener mOnSliderClickListener;
    /**
     * Extra data that a click handler can read back through getBundle; null unless bundle was
     * called.
     */
    private Bundle mBundle;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView imageUrl(String url) {
        mUrl = url;
        return this;
    }

    public BaseSliderView placeholderImage(int resId) {
        mPlaceHolderRes = resId;
        return this;
    }

    public BaseSliderView errorImage(int resId) {
        mErrorRes = resId;
        return this;
    }

    public BaseSliderView scaleType(ScaleType type) {
        mScaleType = type;
        return this;
    }

    public BaseSliderView clickListener(OnSliderClickListener listener) {
        mOnSliderClickListener = listener;
        return this;
    }

    public BaseSliderView bundle(Bundle bundle) {
        mBundle = bundle;
        return this;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    /**
     * 该页显示的view
     */
    public abstract View getView();
}
