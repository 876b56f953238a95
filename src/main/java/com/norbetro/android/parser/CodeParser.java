/*
 * Parses responses whose status sits under "code" and reuses CommandParser.checkStatus for the
 * check. A missing, null or non-numeric code is therefore rejected exactly as the error key is
 * there.
 */
package com.norbetro.android.parser;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.norbetro.android.support.errors.ApiException;

/**
 * 解析旧版 *.json 接口的返回：{"code":0,"message":"...", 数据...}
 * code为0时返回根对象，否则以服务器的message抛出ApiException
 */
public class CodeParser {

    private static final String KEY_CODE = "code";

    public static JsonElement parseCode(String json) throws ApiException {
        JsonElement root = new JsonParser().parse(json);
        if (root == null || !root.isJsonObject()) {
            return null;
        }
        CommandParser.checkStatus(root.getAsJsonObject(), KEY_CODE);
        return root;
    }
}
