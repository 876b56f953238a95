/*
 * Stand-in for the Baidu auto-update SDK's CPUpdateDownloadCallback (com.baidu.autoupdatesdk):
 * hears how a download of an update goes.
 */
package com.baidu.autoupdatesdk;

public interface CPUpdateDownloadCallback {
    void onStart();

    void onFail(Throwable error, String content);
}
