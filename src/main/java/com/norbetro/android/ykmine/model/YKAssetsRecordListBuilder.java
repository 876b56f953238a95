/*
 * Builds the paged body for tread/getMoneyRecordByUserId. The type chosen at construction decides
 * whether a typeNum filter is appended, and buildPostData adds the page number and size and stores
 * the UTF-8 bytes in mPostData.
 */
package com.norbetro.android.ykmine.model;

import com.norbetro.android.ykbaselib.BaseRequest;
import com.norbetro.android.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class YKAssetsRecordListBuilder extends BaseRequest
{
    /**
     * -1 means no type filter is sent. Any other value is sent as typeNum.
     */
    private int currType = -1;

    public YKAssetsRecordListBuilder(int type)
    {
        currType = type;
    }

    @Override
    protected String getUrl() {
        return "tread/getMoneyRecordByUserId";
    }
    /*
    * userid、token、pageNo和pageSize(可以跳转第几页)
    * */
    public void buildPostData(int pageNo,int pageSize) {

        String postString = null;
        try {
            // Example: with currType 3, pageNo 1 and pageSize 20, the body ends
            // "pageNo=1&pageSize=20&typeNum=3". With -1 it stops after pageSize.
            if (currType == -1)
            {
                postString = String.format("userid=%s&token=%s&pageNo=%s&pageSize=%s", USRID, TOKEN, pageNo, pageSize);
            }
            else
            {
                postString = String.format("userid=%s&token=%s&pageNo=%s&pageSize=%s&typeNum=%s",
                        USRID, TOKEN, pageNo, pageSize,currType);
            }
            LogUtils.debug("YKAssetsRecordListBuilder", "postString = " + postString.replace("token=" + TOKEN, "token=***"));
            this.mPostData = postString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
