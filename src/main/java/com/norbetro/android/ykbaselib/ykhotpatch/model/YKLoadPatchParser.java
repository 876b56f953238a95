/*
 * Reads patchId, patchPath and version from the response's data object into a HotPatchModel, in
 * the parseData hook the base parser calls after it has read the control block.
 */
package com.norbetro.android.ykbaselib.ykhotpatch.model;

import com.google.gson.JsonObject;
import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;

/**
 * @description 加载热补丁解析器
 */
public class YKLoadPatchParser extends YKBaseJsonParser {

    private HotPatchModel mPatch;

    /**
     * Null until parseData has run, and the base parser does not run it for token errors, empty
     * input or a response that is not a JSON object.
     */
    public HotPatchModel getPatch() {
        return mPatch;
    }

    @Override
    protected void parseData() {
        super.parseData();
        JsonObject dataJson = getResultJsonObject();
        // The base getResultJsonObject replaces a missing data object with an empty one, so this
        // check passes and a model with unset fields is still created.
        if (null != dataJson) {
            mPatch = new HotPatchModel();
            // Each key is copied only when it is present and not JSON null, so an absent key
            // leaves that model field at its default.
            if(dataJson.has("patchId") && !dataJson.get("patchId").isJsonNull()) {
                mPatch.setPatchId(dataJson.get("patchId").getAsString());
            }

            if(dataJson.has("patchPath") && !dataJson.get("patchPath").isJsonNull()){
                mPatch.setPatchPath(dataJson.get("patchPath").getAsString());
            }

            if(dataJson.has("version") && !dataJson.get("version").isJsonNull()){
                mPatch.setVersion(dataJson.get("version").getAsString());
            }
        }
    }
}
