/*
 * Stand-in for the Baidu auto-update SDK's CPCheckUpdateCallback (com.baidu.autoupdatesdk): hears
 * what an update check found (null when there is no update).
 */
package com.baidu.autoupdatesdk;

public interface CPCheckUpdateCallback {
    void onCheckUpdateCallback(AppUpdateInfo info);
}
