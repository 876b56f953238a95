/*
 * Builds the form body for a head-portrait upload, carrying the image bytes as Base64 in one field
 * next to the user id and token.
 */
package com.norbetro.android.ykaccount.model;

import android.util.Base64;

import com.norbetro.android.ykbaselib.BaseRequest;
import com.norbetro.android.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 上传头像: 图片以Base64放在headPortrait中
 */
public class YKUploadUserPortraitBuilder extends BaseRequest {

    @Override
    protected String getUrl() {
        return "personalProfile/uploadHeadPortrait";
    }

    // userId=xxxx&token=xxxx&headPortrait=xxxx
    public void buildPostData(byte[] imageData) {
        try {
            // NO_WRAP keeps the Base64 on one line, and the URL-encoding below stops its '+' being
            // read as a space and its '/' and '=' being read as form syntax; a null image sends an
            // empty field.
            String image = imageData == null ? "" : Base64.encodeToString(imageData, Base64.NO_WRAP);
            String postString = String.format("userId=%s&token=%s&headPortrait=%s", USRID, TOKEN, URLEncoder.encode(image, "UTF-8"));
            LogUtils.info("YKUploadUserPortraitBuilder", "postString length = " + postString.length());
            mPostData = postString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
