/*
 * Base class for control-wrapped responses. parse reads control.error, type and message plus the
 * data object, then calls the clear() hook so that a subclass can rebuild its own fields from
 * getData().
 */
package com.norbetro.android.response;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norbetro.android.support.errors.ApiException;

/**
 * 控制层格式的返回：{"control":{"error":0,"type":129,"message":"..."},"data":{...}}
 * parse读出control和data后调用clear()，子类在clear()中按data重建自己的数据
 */
public class ApiResponse {

    private static final int SUCCESS_CODE = 0;

    /**
     * Starts at -1, so isSuccess stays false until parse has read an error value of 0.
     */
    private int error = -1;
    private int type;
    private String message;
    private JsonObject data;

    /**
     * 返回不是含control的JSON对象时抛出ApiException
     */
    public void parse(String json) throws ApiException {
        JsonElement root = new JsonParser().parse(json);
        if (root == null || !root.isJsonObject() || !root.getAsJsonObject().has("control")) {
            throw new ApiException(-1, null);
        }
        JsonObject control = root.getAsJsonObject().getAsJsonObject("control");
        // Absent or JSON-null keys fall back to -1 for error, 0 for type and null for message.
        error = control.has("error") && !control.get("error").isJsonNull() ? control.get("error").getAsInt() : -1;
        type = control.has("type") && !control.get("type").isJsonNull() ? control.get("type").getAsInt() : 0;
        message = control.has("message") && !control.get("message").isJsonNull() ? control.get("message").getAsString() : null;
        JsonElement body = root.getAsJsonObject().get("data");
        // A data value that is an array, a primitive or missing is stored as null, so subclasses
        // must check getData() for null.
        data = body != null && body.isJsonObject() ? body.getAsJsonObject() : null;
        // Runs only after every field is set, so clear() overrides can rely on getData() and
        // isSuccess().
        clear();
    }

    /**
     * 子类按新的data重建数据
     */
    public void clear() {
    }

    public boolean isSuccess() {
        return error == SUCCESS_CODE;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public JsonObject getData() {
        return data;
    }
}
