/*
 * Stand-in for Umeng auto-update's UmengDownloadListener (com.umeng.update). OnDownloadEnd's result
 * is 1 when the APK was downloaded to the given file.
 */
package com.umeng.update;

public interface UmengDownloadListener {
    void OnDownloadStart();

    void OnDownloadUpdate(int progress);

    void OnDownloadEnd(int result, String file);
}
