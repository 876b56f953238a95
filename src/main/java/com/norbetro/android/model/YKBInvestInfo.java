package com.norbetro.android.model;

import com.google.ykgson.g;
import com.google.ykgson.l;

import java.util.List;

public class YKBInvestInfo {
    public YKB norbetro_bao_details;
    public double cash;
    public List<RedBag> red_bag_list;
    /**
     * Same builder chain and date pattern as YKB; keep them in step.
     */
    public static YKBInvestInfo instanceFromJsonElement(l jsonElement) {
        return new g().a("yyyy-MM-dd HH:mm:ss").i().a(jsonElement, YKBInvestInfo.class);
    }
}
