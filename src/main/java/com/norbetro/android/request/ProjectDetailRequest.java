/*
 * Fetches one project's details by GET and delivers them as a Project. The URL is built in getUrl,
 * which adds userid and token only when logged in, so logged-out users get the public form of the
 * same endpoint. parseNetworkResponse passes the parsed reply to Project.instanceFromJsonElement,
 * and deliverResponse casts the result and hands it to the project listener through
 * deliverProject.
 */
package com.norbetro.android.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonObject;
import com.norbetro.android.model.Project;
import com.norbetro.android.parser.CommandParser;
import com.norbetro.android.support.errors.ApiException;
import com.norbetro.android.util.LogUtils;

public class ProjectDetailRequest extends ApiRequest {
    /**
     * Placeholder: the project id.
     */
    private static final String urlWithoutLogin = "https://www.norbetro.com/openService/mobileinvest/v1.0/prodetailV19?uniqueId=%1$s";
    /**
     * Placeholders in order: project id, userid, token.
     */
    private static final String urlWithLogin = "https://www.norbetro.com/openService/mobileinvest/v1.0/prodetailV19?uniqueId=%1$s&userid=%2$s&token=%3$s";
    private int productId;
    private String userId;
    private String token;
    private Response.Listener<Project> projectListener;

    @Override
    protected void deliverResponse(Object response) {
        // The cast relies on parseNetworkResponse having produced a Project or null.
        deliverProject((Project) response);
    }

    public ProjectDetailRequest(int productId, Response.ErrorListener listener,
                                Response.Listener<Project> projectListener) {
        // The empty URL given to the superclass is replaced by getUrl.
        super(Method.GET, "", listener);
        this.productId = productId;
        this.projectListener = projectListener;
        // Credentials are read here and read again in getUrl, so the URL always uses the current
        // login state.
        if (UserSession.isLoggedIn()) {
            userId = UserSession.getInstance().getUser().getUserid();
            token = UserSession.getInstance().getUser().getToken();
        }
    }

    @Override
    public String getUrl() {
        String url;
        if (UserSession.isLoggedIn()) {
            userId = UserSession.getInstance().getUser().getUserid();
            token = UserSession.getInstance().getUser().getToken();
            // For example, productId 12 fills uniqueId=12 ahead of the credential pair.
            url = String.format(urlWithLogin, productId + "", userId, token);
            // the token is masked so it never reaches the log
            LogUtils.debug("devuser", "url = " + String.format(urlWithLogin, productId + "", userId, "***"));
        } else {
            url = String.format(urlWithoutLogin, productId + "");
        }
        return url;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        Response result = null;
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            JsonObject jsonObject = CommandParser.parseCommand(json);
            // The whole parsed object goes to Project.instanceFromJsonElement, and a null from
            // parseCommand gives a success with a null payload.
            result = Response.success(jsonObject != null ? Project.instanceFromJsonElement(jsonObject) : null,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (ApiException e) {
            e.printStackTrace();
            return Response.error(e);
        } catch (Exception e) {
            // Other failures, including those thrown while building the Project, are wrapped in a
            // VolleyError without being logged.
            return Response.error(new VolleyError(e));
        }
        return result;
    }

    protected void deliverProject(Project project) {
        // The listener receives the Project, or null when the reply held no object.
        projectListener.onResponse(project);
    }
}
