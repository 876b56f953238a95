/*
 * Keeps the adverts parsed from an API response. clear() reads the "advertlist" array from the
 * JSON object that getData() returns and rebuilds the list with clearAdverts() and addAdvert().
 * Each entry pairs an image URL with a link URL.
 */
package com.norbetro.android.advert;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norbetro.android.response.ApiResponse;

import java.util.ArrayList;

/**
 * @desc: 广告列表
 */
public class AdvertList extends ApiResponse {

    /**
     * Assigned once and emptied in place, never replaced, so a list taken from getAdverts() sees
     * later rebuilds.
     */
    private ArrayList<Advert> adverts = new ArrayList();

    public ArrayList<Advert> getAdverts() {
        return adverts;
    }

    /**
     * 广告个体
     */
    public class Advert {
        private String imageUrl, linkUrl;

        public void setUrls(String imageUrl, String linkUrl) {
            this.imageUrl = imageUrl;
            this.linkUrl = linkUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }

    public void addAdvert(String imageUrl, String linkUrl) {
        Advert advert = new Advert();
        advert.setUrls(imageUrl, linkUrl);

        adverts.add(advert);
    }

    public void clearAdverts() {
        // Removes the head until nothing is left.
        while (adverts.size() > 0) {
            adverts.remove(0);
        }
    }

    @Override
    public void clear() {
        JsonObject body = getData();
        // With no data object the previous adverts stay as they were.
        if (body != null) {
            clearAdverts();
            JsonArray list = body.get("advertlist").getAsJsonArray();
            for (int i = 0; i < list.size(); i++) {
                JsonObject item = list.get(i).getAsJsonObject();
                // Each item needs string values under both keys, and entries are appended in array
                // order.
                addAdvert(item.get("verImageurl").getAsString(), item.get("verlink").getAsString());
            }
        }
    }



}
