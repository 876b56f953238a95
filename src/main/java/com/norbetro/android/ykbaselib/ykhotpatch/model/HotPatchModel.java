/*
 * Plain holder of a patch's id, file path and version, filled through setters.
 */
package com.norbetro.android.ykbaselib.ykhotpatch.model;

/**
 * @description 热补丁信息
 */
public class HotPatchModel {

    private String patchId;

    private String patchPath;

    private String version;

    public void setPatchId(String patchId) {
        this.patchId = patchId;
    }

    public void setPatchPath(String patchPath) {
        this.patchPath = patchPath;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
