package com.norbetro.android.ykhelpcenter.model;

import com.google.ykgson.JsonArray;
import com.google.ykgson.JsonObject;
import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the catalog array into items, and keeps a separate list of urls.
 */
public class YKHelpCenterParser extends YKBaseJsonParser {
    private List<YKHelpCenterItem> items = new ArrayList();
    private List<String> urls = new ArrayList();

    @Override
    protected void parseData() {
        JsonObject jsonObject = getResultJsonObject();
        YKHelpCenterItem item;
        JsonObject jo;
        if (jsonObject.b("catalog")) {
            JsonArray root2;
            root2 = jsonObject.e("catalog");
            int count = root2.b();
            for (int i = 0; i < count; i += 1) {
                // Every entry yields an item, and fields not assigned keep their empty-string
                // defaults. urls grows only in the url branch, so the two lists can differ in
                // length.
                item = new YKHelpCenterItem();
                jo = (JsonObject) root2.a(i);
                if (jo.b("name")) {
                    item.name = jo.c("name").d();
                }
                if (jo.b("url")) {
                    item.url = jo.c("url").d();
                    urls.add(jo.c("url").d());
                }
                items.add(item);
            }
        }

    }

    public List getItemsList() {
        return items;
    }

    /**
     * Copies urls into a new array, which is empty when no entry set a url.
     */
    public String[] getItemUrl() {
        int size = urls.size();
        String[] strings = new String[size];
        for (int i = 0; i < size; i++)
            strings[i] = urls.get(i);

        return strings;
    }


}
