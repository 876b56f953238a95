/*
 * Holds one entry in a project's investment list and turns a JSON array into a list of entries.
 * Gson writes the private fields by reflection, matching JSON keys to field names, so renaming a
 * field stops its value from loading. The getters and setters only store and return values, with
 * no checks.
 */
package com.norbetro.android.model;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ProjectEntry {
    private String investorNickname;
    private String investTime;
    /**
     * An int position value; a missing key leaves it at 0.
     */
    private int index;
    /**
     * Both amounts are doubles, so sums can drift: adding 0.1 ten times gives 0.9999999999999999,
     * not 1.0.
     */
    private double initInvestAmount;
    private double realUndertakeAmount;

    // 转让人
    private String transUser;
    // 购买人
    private String buyUser;

    public String getBuyUser() {
        return buyUser;
    }

    public void setBuyUser(String buyUser) {
        this.buyUser = buyUser;
    }

    public String getTransUser() {
        return transUser;
    }

    public void setTransUser(String transUser) {
        this.transUser = transUser;
    }

    public double getRealUndertakeAmount() {
        return realUndertakeAmount;
    }

    public void setRealUndertakeAmount(double realUndertakeAmount) {
        this.realUndertakeAmount = realUndertakeAmount;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getInvestTime() {
        return investTime;
    }

    public void setInvestTime(String investTime) {
        this.investTime = investTime;
    }

    public String getInvestorNickname() {
        return investorNickname;
    }

    public void setInvestorNickname(String investorNickname) {
        this.investorNickname = investorNickname;
    }

    public double getInitInvestAmount() {
        return initInvestAmount;
    }

    public void setInitInvestAmount(double initInvestAmount) {
        this.initInvestAmount = initInvestAmount;
    }

    /**
     * Reads a JSON array into entries. The anonymous subclass keeps the ProjectEntry element type
     * at runtime, and the reader is built from GsonBuilder.
     */
    public static ArrayList<ProjectEntry> getProjectEntryListFromJsonElement(JsonElement projectEntryJsonElement) {
        Type type = new TypeToken<ArrayList<ProjectEntry>>() {
        }.getType();
        // A new Gson with no options is built on every call.
        Gson gson = new GsonBuilder().create();
        // A null element yields null, and an element that is not an array makes Gson throw
        // JsonSyntaxException.
        return gson.fromJson(projectEntryJsonElement, type);
    }
}
