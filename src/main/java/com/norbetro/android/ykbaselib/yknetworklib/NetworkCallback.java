/*
 * Implemented by whoever queues a request, to receive its result.
 */
package com.norbetro.android.ykbaselib.yknetworklib;

/**
 * 网络请求回调，在主线程调用；请求成功时error为null
 */
public interface NetworkCallback {

    void onResponse(NetworkError error, NetworkRequest request);
}
