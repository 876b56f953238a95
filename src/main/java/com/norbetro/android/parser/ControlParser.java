/*
 * Unlike CommandParser, a root without "control" throws instead of returning null. On success only
 * the data element is returned, and it is null when the response has no data key.
 */
package com.norbetro.android.parser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norbetro.android.support.errors.ApiException;

/**
 * 解析控制层格式的返回：{"control":{"error":0,"message":"..."},"data":{...}}
 * control.error为0时返回data，否则以control.message抛出ApiException
 */
public class ControlParser {

    private static final String KEY_CONTROL = "control";
    private static final String KEY_DATA = "data";

    public static JsonElement parseControl(String json) throws ApiException {
        JsonElement root = new JsonParser().parse(json);
        if (root == null || !root.isJsonObject() || !root.getAsJsonObject().has(KEY_CONTROL)) {
            throw new ApiException(-1, null);
        }
        JsonObject response = root.getAsJsonObject();
        // The status key is looked up inside the control object, so an error key at the top level
        // is ignored.
        CommandParser.checkStatus(response.getAsJsonObject(KEY_CONTROL), "error");
        return response.get(KEY_DATA);
    }
}
