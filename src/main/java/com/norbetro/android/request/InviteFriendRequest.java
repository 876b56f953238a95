package com.norbetro.android.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norbetro.android.model.ShareContent;
import com.norbetro.android.model.ShareData;

public class InviteFriendRequest extends ApiRequest {
    private String userId;
    private String token;
    private Response.Listener<ShareContent> listener;

    @Override
    protected void deliverResponse(Object response) {
        deliverShareContent((ShareContent) response);
    }

    public InviteFriendRequest(Response.ErrorListener errorListener, Response.Listener<ShareContent> listener) {
        super(Method.GET, "", errorListener);
        if (UserSession.isLoggedIn()) {
            userId = UserSession.getInstance().getAuthData().getUserid();
            token = UserSession.getInstance().getAuthData().getToken();

        }
        this.listener = listener;
    }

    @Override
    public String getUrl() {
        return String.format(INVITED_FRIEND_URL, token, userId);
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        Response volleyResponse;
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            com.google.ykgson.l element = new com.google.ykgson.q().a(jsonString);
            ShareContent shareContent = new ShareContent();
            if (element.q()) {
                com.google.ykgson.o jsonObject = element.t();
                shareContent.error = jsonObject.c("error").j();
                shareContent.message = jsonObject.c("message").d();
                shareContent.invikeCode = jsonObject.c("invikeCode").d();
                com.google.ykgson.o contentObject = jsonObject.f("invikeFriendData");
                ShareData shareData = new ShareData();
                shareData.content = contentObject.c("cotent").d();
                shareData.imgUrl = contentObject.c("imgUrl").d();
                shareData.url = contentObject.c("url").d();
                shareData.id = contentObject.c("id").d();
                shareContent.invikeFriendData = shareData;
            }


            if (shareContent == null) {
                volleyResponse = Response.error(new VolleyError());
            } else {
                volleyResponse = Response.success(shareContent, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            volleyResponse = Response.error(new VolleyError());
        }
        return volleyResponse;
    }

    protected void deliverShareContent(ShareContent shareContent) {
        listener.onResponse(shareContent);
    }

    private static final String INVITED_FRIEND_URL =
            "https://www.lender.example/openService/operate/getInvikeFriend?token=%1$s&userid=%2$s";
}
