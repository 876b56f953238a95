/*
 * Stand-in for the OneAPM agent's OkHttp 2 NetworkInterceptor
 * (com.blueware.agent.android.instrumentation.okhttp2): passes each request on unchanged and logs
 * its URL, status and time taken.
 */
package com.blueware.agent.android.instrumentation.okhttp2;

import com.oneapm.agent.android.core.utils.logs.AgentLogHolder;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class NetworkInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        AgentLogHolder.getAgentLog().debug(request.urlString() + " " + response.code() + " "
                + (System.currentTimeMillis() - start) + "ms");
        return response;
    }
}
