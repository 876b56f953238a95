package com.norbetro.android.ykmine.model;

import com.google.ykgson.JsonArray;
import com.google.ykgson.JsonObject;
import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads apiPage.result into YKRedBag items. If either key is missing, nothing is added.
 */
public class YKRedBagParser extends YKBaseJsonParser {

	private List<YKRedBag> redBagList;

	public YKRedBagParser() {
		super();
		redBagList = new ArrayList<YKRedBag>();
	}

	@Override
	public void parseData() {
		JsonObject jo = getResultJsonObject();
		if (jo.has("apiPage")) {
			jo = jo.getAsJsonObject("apiPage");
			if (jo.has("result")) { 
				JsonArray rList = jo.getAsJsonArray("result");
				for (int i = 0; i < rList.size(); i++) {
					// A YKRedBag is added for every array entry, even when obj is null, so list
					// positions match array positions.
					YKRedBag redBag = new YKRedBag();
					JsonObject obj = rList.a(i).getAsJsonObject();
					if (obj != null) {
						// Any key that is absent leaves that field at YKRedBag's own default.
						if (obj.has("name")) {
							redBag.name = obj.c("name").getAsString();
						}
						if (obj.has("reBackAmount")) {
							redBag.reBackAmount = obj.c("reBackAmount").e();
						}

						// Unlike the other fields, redPackageBottom needs a second check besides
						// presence before it is copied.
						if (obj.has("redPackageBottom") && !obj.c("redPackageBottom").s()) {
							redBag.redPackageBottom = obj.c("redPackageBottom").getAsString();
						}
						if (obj.has("reBackAmountdisp")) {
							redBag.reBackAmountdisp = obj.c("reBackAmountdisp").getAsString();
						}
						if (obj.has("number")) {
							redBag.number = obj.c("number").e();
						}
						if (obj.has("effectiveDate")) {
							redBag.effectiveDate = obj.c("effectiveDate").getAsString();
						}
						if (obj.has("rateCoupon")) {
							redBag.rateCoupon = obj.c("rateCoupon").e();
						}
						if (obj.has("lowUse")) {
							redBag.lowUse = obj.c("lowUse").getAsString();
						}
						if (obj.has("lowUsedisp")) {
							redBag.lowUsedisp = obj.c("lowUsedisp").getAsString();
						}
						if (obj.has("awardType")) {
							redBag.awardType = obj.c("awardType").j();
						}
						if (obj.has("ID")) {
							redBag.ID = obj.c("ID").getAsString();
						}
						if (obj.has("useClientScope")) {
							redBag.useClientScope = obj.c("useClientScope").j();
						}
						if (obj.has("companyList")) {
							redBag.companyList = obj.c("companyList").getAsString();
						}
						if (obj.has("upperUse")) {
							redBag.upperUse = obj.c("upperUse").getAsString();
						}
						if (obj.has("upperUsedisp")) {
							redBag.upperUsedisp = obj.c("upperUsedisp").getAsString();
						}
						if (obj.has("applyToLow")) {
							redBag.applyToLow = obj.c("applyToLow").getAsString();
						}
						if (obj.has("applyToUpper")) {
							redBag.applyToUpper = obj.c("applyToUpper").getAsString();
						}
					}
					redBagList.add(redBag);
				}
			}
		}
	}

	/**
	 * Returns the list this parser keeps adding to, not a copy.
	 */
	public List<YKRedBag> getRedBagList() {
		return redBagList;
	}
}
