/*
 * Builds the POST request for the two project lists. The constructor stores the list type, getUrl
 * turns that type into a relative path, and buildPostData must run before the request is queued
 * because it is what fills mPostData with the form-encoded user id and token.
 */
package com.norbetro.android.ykinvest.model;

import com.norbetro.android.ykbaselib.BaseRequest;
import com.norbetro.android.util.LogUtils;

import io.github.bunnyblue.droidfix.AntilazyLoad;

import java.io.UnsupportedEncodingException;

public class YKInvestProjectListBuilder extends BaseRequest {
    public static final int OptimizedProject = 0;
    public static final int TransferProject = 1;

    private int requestType;

    public YKInvestProjectListBuilder(int requestType) {
        // Never runs; only references AntilazyLoad
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        this.requestType = -1;
        this.requestType = requestType;
    }

    @Override
    protected String getUrl() {
        String part = "";

        // Only 0 and 1 are matched; any other requestType falls through and returns an empty path.
        switch (requestType) {
            case OptimizedProject:
                part = "loan/invest/projectlist";
                break;
            case TransferProject:
                part = "loan/invest/debtprojectlist";
                break;
        }

        return part;
    }

    public void buildPostData() {
        try {
            String postString = String.format("userid=%s&token=%s", USRID, TOKEN);
            // The logged copy replaces the token with *** but shows the user id.
            LogUtils.info("YKInvestProjectListBuilder", "postString = "
                    + String.format("userid=%s&token=%s", USRID, "***"));
            // UTF-8 is a charset every Java platform supports, so the catch below is not reached
            // in practice; if it were, mPostData would keep whatever value it had before.
            mPostData = postString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
