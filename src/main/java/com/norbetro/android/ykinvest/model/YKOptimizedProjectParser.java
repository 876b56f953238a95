/*
 * Turns the optimized-project list response into YKInvestProject objects. parseData reads the
 * result object from YKBaseJsonParser and first stores the gap between the device clock and the
 * server time in shared preferences. It then turns each entry of projectList into one project,
 * copying only the keys that entry has. getOptimizedProjects hands out the list that the last
 * parse produced.
 */
package com.norbetro.android.ykinvest.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreFile;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreKey;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreUtils;

import io.github.bunnyblue.droidfix.AntilazyLoad;

import java.util.ArrayList;
import java.util.List;

public class YKOptimizedProjectParser extends YKBaseJsonParser {
    /**
     * Set to an empty list in the constructor and swapped for a new list each time parseData finds
     * projectList, so a reference taken before that call does not see the parsed items.
     */
    private List<YKInvestProject> optimizedProjects;

    public YKOptimizedProjectParser() {
        // Never runs; only references AntilazyLoad
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        optimizedProjects = new ArrayList<>();
    }

    @Override
    public void parseData() {
        JsonObject jsonData = getResultJsonObject();
        long clientTime = System.currentTimeMillis();
        // Stored as client time minus server time, so a positive value means the device clock is
        // ahead; for example, client 1000500 and server 1000000 store 500.
        SharedPreUtils.put(SharedPreFile.YKAndroid, SharedPreKey.DIFF_TIME, clientTime
                - getServerTime());

        // When projectList is absent, the list is left as it was, which is empty for a new parser.
        if (jsonData.has("projectList")) {
            optimizedProjects = new ArrayList<>();
            JsonArray jsonArray = jsonData.getAsJsonArray("projectList");
            for (int i = 0; i < jsonArray.size(); ++i) {
                YKInvestProject project = new YKInvestProject();
                // A JSON null entry is not skipped: it adds a project holding only constructor
                // defaults, so the list size always equals the array size.
                JsonObject jsonObject = jsonArray.get(i).isJsonNull() ? null
                        : jsonArray.get(i).getAsJsonObject();
                if(jsonObject != null) {
                    if (jsonObject.has("loanId")) {
                        // getAsInt throws on a value that is not numeric, and nothing in this
                        // method catches that.
                        project.loanId = jsonObject.get("loanId").getAsInt();
                    }
                    if (jsonObject.has("totalAmount")) {
                        project.totalAmount = jsonObject.get("totalAmount").getAsInt();
                    }
                    if (jsonObject.has("aunualInterestRate")) {
                        project.aunualInterestRate = jsonObject.get("aunualInterestRate").getAsString();
                    }

                    if (jsonObject.has("biddingAmount")) {
                        project.biddingAmount = jsonObject.get("biddingAmount").getAsInt();
                    }
                    if (jsonObject.has("borrowerInterest")) {
                        project.borrowerInterest = jsonObject.get("borrowerInterest").getAsString();
                    }
                    if (jsonObject.has("platAddInterest")) {
                        project.platAddInterest = jsonObject.get("platAddInterest").getAsString();
                    }
                    if (jsonObject.has("loanTitle")) {
                        project.loanTitle = jsonObject.get("loanTitle").getAsString();
                    }
                    if (jsonObject.has("dayCounts")) {
                        project.dayCounts = jsonObject.get("dayCounts").getAsInt();
                    }
                    if (jsonObject.has("isRookie")) {
                        project.isRookie = jsonObject.get("isRookie").getAsInt();
                    }
                    if (jsonObject.has("loanStatus")) {
                        project.loanStatus = jsonObject.get("loanStatus").getAsInt();
                    }
                    if (jsonObject.has("realRepayType")) {
                        project.realRepayType = jsonObject.get("realRepayType").getAsString();
                    }
                    // The response key is onlineTime with a lower-case l, while the field is
                    // onLineTime.
                    if (jsonObject.has("onlineTime")) {
                        project.onLineTime = jsonObject.get("onlineTime").getAsLong();
                    }
                    if (jsonObject.has("activityMarkers")) {
                        project.activityMarkers = jsonObject.get("activityMarkers").getAsString();
                    }

                }
                optimizedProjects.add(project);
            }
        }
    }

    /**
     * Returns the internal list itself, so a caller that clears or edits it changes what this
     * parser holds.
     */
    public List<YKInvestProject> getOptimizedProjects() {
        return optimizedProjects;
    }
}
