/*
 * Turns the result object of an announcement-list reply into YKAnnouncement items: parseData walks
 * the messageList array and copies each field present, and getAnnouncements returns the list built
 * up so far.
 */
package com.norbetro.android.ykannouncement.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;

import io.github.bunnyblue.droidfix.AntilazyLoad;

import java.util.ArrayList;
import java.util.List;

public class YKAnnounceListParser extends YKBaseJsonParser {

    /**
     * Created once in the constructor and only appended to, so a second parseData call adds its
     * items after the first call's items.
     */
    private List<YKAnnouncement> announcements;

    public YKAnnounceListParser() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        announcements = new ArrayList<YKAnnouncement>();
    }

    @Override
    public void parseData() {
        JsonObject jsonObject = this.getResultJsonObject();
        // Without a messageList key the list stays empty.
        if (jsonObject.has("messageList")) {
            JsonArray array = jsonObject.getAsJsonArray("messageList");
            for (int i = 0; i < array.size(); i++) {
                // A JSON null element still adds a default YKAnnouncement, so the list grows by
                // exactly the array's size.
                JsonObject object = array.get(i).isJsonNull() ? null : array.get(i).getAsJsonObject();
                YKAnnouncement announcement = new YKAnnouncement();
                if (object != null) {
                    if (object.has("id")) {
                        announcement.id = object.get("id").getAsLong();
                    }
                    if (object.has("title")) {
                        announcement.title = object.get("title").getAsString();
                    }
                    if (object.has("summary")) {
                        announcement.summary = object.get("summary").getAsString();
                    }
                    if (object.has("displayTime")) {
                        announcement.displayTime = object.get("displayTime").getAsLong();
                    }
                    if (object.has("isread")) {
                        announcement.isread = object.get("isread").getAsBoolean();
                    }
                    if (object.has("url")) {
                        // The reply gives a relative path, which is prefixed with the app's fixed
                        // web base.
                        announcement.url = "https://mobile.lender.example/app" + object.get("url").getAsString();
                    }
                }
                announcements.add(announcement);
            }
        }
    }

    /**
     * Returns the parser's own list rather than a copy.
     */
    public List<YKAnnouncement> getAnnouncements() {
        return announcements;
    }
}
