/*
 * Holds one announcement as filled by YKAnnounceListParser; fields start as 0, empty strings and
 * false, so JSON keys that are missing leave these defaults in place.
 */
package com.norbetro.android.ykannouncement.model;

import io.github.bunnyblue.droidfix.AntilazyLoad;

import java.io.Serializable;

public class YKAnnouncement implements Serializable {

    public long id;
    public String title;
    public long displayTime;
    public String summary;
    public String url;
    public boolean isread;

    public YKAnnouncement() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        id = 0;
        title = "";
        displayTime = 0;
        summary = "";
        url = "";
        isread = false;
    }
}
