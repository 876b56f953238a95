/*
 * Holds one notice entry and turns a JSON array of such entries into a list with Gson.
 */
package com.norbetro.android.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台公告（loan/aboutfif 的 userNoticeList 一项）
 */
public class Announcement {
    private long id;
    private String title;
    private String createTime;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * A null or JSON-null element yields an empty mutable list instead of null. Otherwise the
     * TypeToken supplies the generic list type that erasure would hide from Gson.
     */
    public static List<Announcement> getListFromJsonElement(JsonElement jsonElement) {
        if (jsonElement == null || jsonElement.isJsonNull()) {
            return new ArrayList<Announcement>();
        }
        return new Gson().fromJson(jsonElement, new TypeToken<ArrayList<Announcement>>() {
        }.getType());
    }
}
