/*
 * Builds the paged body for useraccount/treadrecords from the inherited USRID and TOKEN, a status
 * given at construction and the page arguments, then stores the UTF-8 bytes in mPostData. A status
 * of -1 leaves the status field out of the body.
 */
package com.norbetro.android.ykmine.model;

import com.norbetro.android.ykbaselib.BaseRequest;
import com.norbetro.android.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class YKInvestRecordBuilder extends BaseRequest {

    private static final String TAG = "YKInvestRecordBuilder";

    /**
     * -1 means no status filter is sent. Any other value is sent as status.
     */
    private int currentStatus = -1;

    public YKInvestRecordBuilder(int cs)
    {
        currentStatus = cs;
    }

    @Override
    protected String getUrl() {
        return "useraccount/treadrecords";
    }

    /*
    * status 状态id
    * userid token pageNo 当前页 pageSize 每页的条数
    *
     * */
    public void buildPostData(int pageNo,int pageSize) {
        String postString = null;

        try {
            if (-1 == currentStatus)
            {
                postString = String.format("userid=%s&token=%s&pageNo=%s&pageSize=%s",
                        USRID, TOKEN, pageNo, pageSize);
            }
            else
            {
                // Here status comes before the page fields: status 2, page 1 and size 10 give
                // "...&status=2&pageNo=1&pageSize=10".
                postString = String.format("userid=%s&token=%s&status=%s&pageNo=%s&pageSize=%s",
                        USRID, TOKEN, currentStatus, pageNo, pageSize);
            }
            LogUtils.debug(TAG, "postString = " + postString.replace("token=" + TOKEN, "token=***"));
            this.mPostData = postString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.error(TAG, e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
}
