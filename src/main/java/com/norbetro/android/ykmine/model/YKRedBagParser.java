/*
 * Turns the red-package list response into YKRedBag objects: parseData walks the apiPage.result
 * array of the result JSON, copies each present key onto a new YKRedBag and appends it to a list
 * created once in the constructor, which getRedBagList hands out directly. The list is never
 * cleared, so a second parseData call adds to the first call's entries.
 */
package com.norbetro.android.ykmine.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;

import java.util.ArrayList;
import java.util.List;

public class YKRedBagParser extends YKBaseJsonParser {

	/**
	 * Owned by the parser and returned as the live list, not a copy, so callers see later appends.
	 */
	private List<YKRedBag> redBagList;

	public YKRedBagParser() {
		super();
		redBagList = new ArrayList<YKRedBag>();
	}

	@Override
	public void parseData() {
		JsonObject jo = getResultJsonObject();
		// If apiPage or its result array is absent, nothing is added and the list stays as it was,
		// empty for a fresh parser.
		if (jo.has("apiPage")) {
			jo = jo.getAsJsonObject("apiPage");
			if (jo.has("result")) { 
				JsonArray rList = jo.getAsJsonArray("result");
				for (int i = 0; i < rList.size(); i++) {
					YKRedBag redBag = new YKRedBag();
					JsonObject obj = rList.get(i).getAsJsonObject();
					// Keys missing from an element leave the matching YKRedBag field as
					// constructed, and the bag is still added, so the list holds one entry per
					// array element.
					if (obj != null) {
						if (obj.has("name")) {
							redBag.name = obj.get("name").getAsString();
						}
						if (obj.has("reBackAmount")) {
							redBag.reBackAmount = obj.get("reBackAmount").getAsDouble();
						}

						// Only this key is also checked for JSON null, so a null redPackageBottom
						// leaves the field unchanged instead of being read as a string.
						if (obj.has("redPackageBottom") && !obj.get("redPackageBottom").isJsonNull()) {
							redBag.redPackageBottom = obj.get("redPackageBottom").getAsString();
						}
						if (obj.has("reBackAmountdisp")) {
							redBag.reBackAmountdisp = obj.get("reBackAmountdisp").getAsString();
						}
						if (obj.has("number")) {
							redBag.number = obj.get("number").getAsDouble();
						}
						if (obj.has("effectiveDate")) {
							redBag.effectiveDate = obj.get("effectiveDate").getAsString();
						}
						if (obj.has("rateCoupon")) {
							redBag.rateCoupon = obj.get("rateCoupon").getAsDouble();
						}
						if (obj.has("lowUse")) {
							redBag.lowUse = obj.get("lowUse").getAsString();
						}
						if (obj.has("lowUsedisp")) {
							redBag.lowUsedisp = obj.get("lowUsedisp").getAsString();
						}
						if (obj.has("awardType")) {
							redBag.awardType = obj.get("awardType").getAsInt();
						}
						if (obj.has("ID")) {
							redBag.ID = obj.get("ID").getAsString();
						}
						if (obj.has("useClientScope")) {
							redBag.useClientScope = obj.get("useClientScope").getAsInt();
						}
						if (obj.has("companyList")) {
							redBag.companyList = obj.get("companyList").getAsString();
						}
						if (obj.has("upperUse")) {
							redBag.upperUse = obj.get("upperUse").getAsString();
						}
						if (obj.has("upperUsedisp")) {
							redBag.upperUsedisp = obj.get("upperUsedisp").getAsString();
						}
						if (obj.has("applyToLow")) {
							redBag.applyToLow = obj.get("applyToLow").getAsString();
						}
						if (obj.has("applyToUpper")) {
							redBag.applyToUpper = obj.get("applyToUpper").getAsString();
						}
					}
					redBagList.add(redBag);
				}
			}
		}
	}

	public List<YKRedBag> getRedBagList() {
		return redBagList;
	}
}
