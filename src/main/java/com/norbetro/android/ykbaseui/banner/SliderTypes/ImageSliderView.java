/*
 * Builds a new ImageView on each getView call, loads mUrl into it through Glide with the
 * placeholder and error images, and passes taps on to the page's click listener.
 */
package com.norbetro.android.ykbaseui.banner.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 只显示一张图片的banner页，点击时回调OnSliderClickListener
 */
public class ImageSliderView extends BaseSliderView {

    public ImageSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ImageView imageView = new ImageView(mContext);
        // Fit maps to FIT_XY, which stretches the image to fill the view without keeping its
        // aspect ratio.
        if (mScaleType == ScaleType.Fit) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so one set after the view was built
                // is still used.
                if (mOnSliderClickListener != null) {
                    mOnSliderClickListener.onSliderClick(ImageSliderView.this);
                }
            }
        });
        Glide.with(mContext).load(mUrl).placeholder(mPlaceHolderRes).error(mErrorRes).into(imageView);
        return imageView;
    }
}
