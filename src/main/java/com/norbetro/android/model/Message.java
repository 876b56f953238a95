/*
 * Holds one in-app message entry and converts a JSON array of them into a list with Gson.
 */
package com.norbetro.android.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 站内消息（loan/messagecenter 的 messageList 一项）
 */
public class Message {
    private long id;
    private String mtitle;
    private String sendtime;

    public long getId() {
        return id;
    }

    public String getMtitle() {
        return mtitle;
    }

    public String getSendtime() {
        return sendtime;
    }

    /**
     * Missing or JSON-null input returns a new empty list, so callers need no null check. The
     * TypeToken gives Gson the element type that is erased from ArrayList<Message>.
     */
    public static List<Message> getMessageListFromJsonElement(JsonElement jsonElement) {
        if (jsonElement == null || jsonElement.isJsonNull()) {
            return new ArrayList<Message>();
        }
        return new Gson().fromJson(jsonElement, new TypeToken<ArrayList<Message>>() {
        }.getType());
    }
}
