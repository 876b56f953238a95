/*
 * Turns a raw response string into its root JSON object after checking the status key, and returns
 * null when the root is not an object. checkStatus is package-private and shared with CodeParser
 * and ControlParser, each of which passes its own status key.
 */
package com.norbetro.android.parser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norbetro.android.support.errors.ApiException;

/**
 * 解析旧版接口的返回：{"error":0,"message":"...", 数据...}
 * error为0时返回根对象，否则以服务器的message抛出ApiException
 */
public class CommandParser {

    private static final String KEY_ERROR = "error";
    private static final String KEY_MESSAGE = "message";
    private static final int SUCCESS_CODE = 0;

    public static JsonObject parseCommand(String json) throws ApiException {
        JsonElement root = new JsonParser().parse(json);
        if (root == null || !root.isJsonObject()) {
            return null;
        }
        JsonObject command = root.getAsJsonObject();
        checkStatus(command, KEY_ERROR);
        return command;
    }

    /**
     * 状态码不为0时抛出ApiException；状态码缺失或不是数字都算失败
     */
    static void checkStatus(JsonObject object, String statusKey) throws ApiException {
        // Starts at -1 so that a missing or JSON-null key fails: {"message":"x"} throws
        // ApiException(-1, "x").
        int status = -1;
        try {
            if (object.has(statusKey) && !object.get(statusKey).isJsonNull()) {
                status = object.get(statusKey).getAsInt();
            }
        } catch (RuntimeException e) {
            // A non-numeric value such as "error":"ok" makes getAsInt throw. The exception is
            // caught here and treated as a failure with status -1.
            status = -1;
        }
        if (status != SUCCESS_CODE) {
            String message = null;
            if (object.has(KEY_MESSAGE) && !object.get(KEY_MESSAGE).isJsonNull()) {
                message = object.get(KEY_MESSAGE).getAsString();
            }
            throw new ApiException(status, message);
        }
    }
}
