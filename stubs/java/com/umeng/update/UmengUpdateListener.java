/*
 * Stand-in for Umeng auto-update's UmengUpdateListener (com.umeng.update). Status 0 means an update
 * was found; 1 none, 2 no Wi-Fi, 3 time-out.
 */
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int status, UpdateResponse updateResponse);
}
