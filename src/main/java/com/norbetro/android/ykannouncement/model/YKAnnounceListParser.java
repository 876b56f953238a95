package com.norbetro.android.ykannouncement.model;

import com.google.ykgson.m;
import com.google.ykgson.r;
import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;

import io.github.bunnyblue.droidfix.AntilazyLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the "messageList" array of the result into YKAnnouncement objects, in response order.
 */
public class YKAnnounceListParser extends YKBaseJsonParser {

    private List<YKAnnouncement> announcements;

    public YKAnnounceListParser() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        // Created once, so repeated parseData calls append to the same list.
        announcements = new ArrayList<YKAnnouncement>();
    }

    @Override
    public void parseData() {
        r jsonObject = this.getResultJsonObject();
        if (jsonObject.b("messageList")) {
            m array = jsonObject.e("messageList");
            for (int i = 0; i < array.b(); i++) {
                r object = array.a(i).t();
                YKAnnouncement announcement = new YKAnnouncement();
                // An announcement is added for every array element, even a null one. Fields left
                // unset keep the constructor defaults.
                if (object != null) {
                    if (object.b("id")) {
                        announcement.id = object.c("id").i();
                    }
                    if (object.b("title")) {
                        announcement.title = object.c("title").d();
                    }
                    if (object.b("summary")) {
                        announcement.summary = object.c("summary").d();
                    }
                    if (object.b("displayTime")) {
                        announcement.displayTime = object.c("displayTime").i();
                    }
                    if (object.b("isread")) {
                        announcement.isread = object.c("isread").n();
                    }
                    if (object.b("url")) {
                        // The relative url is appended to a fixed prefix with no trailing slash,
                        // so "/detail?id=5" becomes prefix + "/detail?id=5".
                        announcement.url = "https://mobile.lender.example/app" + object.c("url").d();
                    }
                }
                announcements.add(announcement);
            }
        }
    }

    public List<YKAnnouncement> getAnnouncements() {
        return announcements;
    }
}
