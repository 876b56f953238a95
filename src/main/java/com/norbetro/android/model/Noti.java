/*
 * Holds a notification's type, title, content, id and url, and converts it to and from a JSON
 * string with Gson. The three constructors all end in the five-argument one, which stores the int
 * id as a string.
 */
package com.norbetro.android.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONException;

public class Noti {
    //普通通知
    public static final int NOTIFI_NORMAL = 0;
    //包含详情通知
    public static final int NOTIFI_DETAIL = 1;
    //固定不需点击通知栏通知
    public static final int NOTIFI_NOTICE = 2;
    public String title;
    public String content;
    public int type;
    public String uniqueId;
    public String url;
    public Noti(int type, String title, String content, String url) {
        // Passes 0 as the id, so each notification built this way gets uniqueId "0".
        this(type, title, content, 0, url);
    }

    public Noti(int type, String title, String content, int id) {
        // Leaves url null.
        this(type, title, content, id, null);
    }

    public Noti(int type, String title, String content, int id, String url) {
        this.title = title;
        this.content = content;
        this.type = type;
        // String concatenation turns id 42 into "42".
        this.uniqueId = "" + id;
        this.url = url;
    }

    /**
     * 由Json字符串生成Noti对象
     */
    public static Noti instanceFromJson(String json) throws JSONException {
        JsonParser parser = new JsonParser();
        // Malformed text surfaces here as Gson's unchecked JsonSyntaxException.
        JsonElement jsonTree = parser.parse(json);
        Gson noticeGson = new Gson();
        // Gson fills the public fields by name; keys absent from the JSON leave them null or 0.
        return noticeGson.fromJson(jsonTree, Noti.class);
    }

    /**
     * 将Noti对象转换为Json字符串
     */
    public static String model2Json(Noti notification) {
        Gson gson = new Gson();
        return gson.toJson(notification);
    }
}
