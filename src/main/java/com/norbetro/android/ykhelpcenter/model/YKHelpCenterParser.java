/*
 * Reads the "catalog" array of the result object into two parallel lists, one of YKHelpCenterItem
 * rows and one of their url strings. The rows feed the list adapter. The url array lets a tapped
 * position be mapped straight to its link.
 */
package com.norbetro.android.ykhelpcenter.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;

import java.util.ArrayList;
import java.util.List;

public class YKHelpCenterParser extends YKBaseJsonParser {
    /**
     * items and urls only ever grow together, so index i of each refers to the same catalog entry.
     */
    private List<YKHelpCenterItem> items = new ArrayList();
    private List<String> urls = new ArrayList();

    @Override
    protected void parseData() {
        JsonObject jsonObject = getResultJsonObject();
        YKHelpCenterItem item;
        JsonObject jo;
        // Without a "catalog" key both lists stay empty.
        if (jsonObject.has("catalog")) {
            JsonArray root2;
            root2 = jsonObject.getAsJsonArray("catalog");
            int count = root2.size();
            for (int i = 0; i < count; i += 1) {
                // Every entry yields an item and a url, and fields not assigned keep their
                // empty-string defaults, so urls stays in step with the rows.
                item = new YKHelpCenterItem();
                // Each entry must be a JSON object, or the cast throws a ClassCastException.
                jo = (JsonObject) root2.get(i);
                if (jo.has("name")) {
                    item.name = jo.get("name").getAsString();
                }
                if (jo.has("url")) {
                    item.url = jo.get("url").getAsString();
                }
                urls.add(item.url);
                items.add(item);
            }
        }

    }

    /**
     * This returns the live list itself, typed as a raw List.
     */
    public List getItemsList() {
        return items;
    }

    /**
     * Copies the urls into a new array in catalog order, so array index i matches adapter row i.
     */
    public String[] getItemUrl() {
        int size = urls.size();
        String[] strings = new String[size];
        for (int i = 0; i < size; i++)
            strings[i] = urls.get(i);

        return strings;
    }


}
