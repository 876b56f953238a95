/*
 * Gson fills the three public fields from matching JSON keys and applies the date pattern to the
 * nested YKB's Date fields.
 */
package com.norbetro.android.model;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.util.List;

public class YKBInvestInfo {
    public YKB norbetro_bao_details;
    public double cash;
    public List<RedBag> red_bag_list;
    public static YKBInvestInfo instanceFromJsonElement(JsonElement jsonElement) {
        return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(jsonElement, YKBInvestInfo.class);
    }
}
