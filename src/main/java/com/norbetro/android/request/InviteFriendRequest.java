package com.norbetro.android.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norbetro.android.model.ShareContent;
import com.norbetro.android.model.ShareData;

/**
 * Loads the invite-a-friend share data for the logged-in user with a GET carrying the token and
 * user id. The JSON reply is read key by key into a ShareContent holding the error code, message,
 * invite code and a nested ShareData. Any parsing problem becomes a plain VolleyError, and a
 * parsed result is delivered to the listener without being cached.
 */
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
        // If no one is logged in, token and userId stay null.
        if (UserSession.isLoggedIn()) {
            userId = UserSession.getInstance().getAuthData().getUserid();
            token = UserSession.getInstance().getAuthData().getToken();

        }
        this.listener = listener;
    }

    @Override
    public String getUrl() {
        // The arguments follow this URL's layout, which puts token first (%1$s) and userid second.
        return String.format(INVITED_FRIEND_URL, token, userId);
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        Response volleyResponse;
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            com.google.gson.JsonElement element = new com.google.gson.JsonParser().parse(jsonString);
            ShareContent shareContent = new ShareContent();
            // A reply that is not a JSON object skips this block and still succeeds, with an empty
            // ShareContent.
            if (element.isJsonObject()) {
                com.google.gson.JsonObject jsonObject = element.getAsJsonObject();
                // A missing key makes get(...) return null and the chained call throw, and the
                // catch below turns that into an error response; the nested invikeFriendData
                // object must be present as well.
                shareContent.error = jsonObject.get("error").getAsInt();
                shareContent.message = jsonObject.get("message").getAsString();
                shareContent.invikeCode = jsonObject.get("invikeCode").getAsString();
                com.google.gson.JsonObject contentObject = jsonObject.getAsJsonObject("invikeFriendData");
                ShareData shareData = new ShareData();
                shareData.content = contentObject.get("cotent").getAsString();
                shareData.imgUrl = contentObject.get("imgUrl").getAsString();
                shareData.url = contentObject.get("url").getAsString();
                shareData.id = contentObject.get("id").getAsString();
                shareContent.invikeFriendData = shareData;
            }


            if (shareContent == null) {
                volleyResponse = Response.error(new VolleyError());
            } else {
                // A null cache entry tells Volley not to cache this reply.
                volleyResponse = Response.success(shareContent, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The cause is not attached, so the error listener receives a VolleyError without the
            // original exception.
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
