/*
 * Stand-in for Umeng social's UMImage (com.umeng.socialize.media): the picture of a share, by URL.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String imageUrl;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String toString() {
        return imageUrl;
    }
}
