/*
 * Fills one YKDirectProjectDetail from the result object of a project-detail response, including
 * its list of red bags and its list of welfare names. The detail is created once in the
 * constructor and parseData writes into it, so getDirectProjectDetail never returns null, and a
 * second parse overwrites only the keys that the new response contains. Scalar fields are copied
 * only when their key exists. The two lists stay null unless their key is present, and are then
 * rebuilt from scratch.
 */
package com.norbetro.android.ykprojectdetail.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;

import java.util.ArrayList;

/**
 * 模块名：项目详情
 * <p/>
 * 描述：负责解析项目的数据
 */
public class YKDirectProjectParser extends YKBaseJsonParser {

    private YKDirectProjectDetail directProjectDetail;

    public YKDirectProjectParser() {
        // Creating the holder here rather than in parseData keeps one object per parser, so a key
        // missing from a later response leaves the earlier value in place.
        directProjectDetail = new YKDirectProjectDetail();
    }


    @Override
    protected void parseData() {
        JsonObject jsonObject = getResultJsonObject();
        if (jsonObject.has("loanId")) {
            directProjectDetail.loanId = jsonObject.get("loanId").getAsInt();
        }

        if (jsonObject.has("loanTitle")) {
            directProjectDetail.loanTitle = jsonObject.get("loanTitle").getAsString();
        }

        if (jsonObject.has("isRookie")) {
            directProjectDetail.isRookie = jsonObject.get("isRookie").getAsInt();
        }

        if (jsonObject.has("isNewUser")) {
            directProjectDetail.isNewUser = jsonObject.get("isNewUser").getAsInt();
        }

        if (jsonObject.has("borrowerInterest")) {
            directProjectDetail.borrowerInterest = jsonObject.get("borrowerInterest").getAsDouble();
        }

        if (jsonObject.has("platAddInterest")) {
            directProjectDetail.platAddInterest = jsonObject.get("platAddInterest").getAsDouble();
        }

        if (jsonObject.has("dayCounts")) {
            directProjectDetail.dayCounts = jsonObject.get("dayCounts").getAsInt();
        }

        if (jsonObject.has("realRepayType")) {
            directProjectDetail.realRepayType = jsonObject.get("realRepayType").getAsString();
        }

        // Besides the key check, rate is read only when get("rate").isJsonNull() is false; otherwise it stays
        // empty.
        if (jsonObject.has("rate") && !jsonObject.get("rate").isJsonNull()) {
            directProjectDetail.rate = jsonObject.get("rate").getAsString();
        }

        if (jsonObject.has("rateUrl")) {
            // As with detailUrl below, the server path is appended straight after a fixed host
            // prefix, with no separator added.
            directProjectDetail.rateUrl = "https://mobile.app-host.example/app/" + jsonObject.get("rateUrl").getAsString();
        }

        if (jsonObject.has("prjLoad")) {
            directProjectDetail.prjLoad = jsonObject.get("prjLoad").getAsInt();
        }

        if (jsonObject.has("remainingAmount")) {
            directProjectDetail.remainingAmount = jsonObject.get("remainingAmount").getAsInt();
        }

        if (jsonObject.has("totalAmount")) {
            directProjectDetail.totalAmount = jsonObject.get("totalAmount").getAsInt();
        }

        if (jsonObject.has("minMoney")) {
            directProjectDetail.minMoney = jsonObject.get("minMoney").getAsInt();
        }

        if (jsonObject.has("maxMoney")) {
            directProjectDetail.maxMoney = jsonObject.get("maxMoney").getAsInt();
        }

        // A JSON null here would make getAsLong throw, so this check keeps onlineTime at its
        // default of 0 instead.
        if (jsonObject.has("onlineTime") && !jsonObject.get("onlineTime").isJsonNull()) {
            directProjectDetail.onlineTime = jsonObject.get("onlineTime").getAsLong();
        }

        if (jsonObject.has("loanStatus")) {
            directProjectDetail.loanStatus = jsonObject.get("loanStatus").getAsInt();
        }

        if (jsonObject.has("userCash")) {
            directProjectDetail.userCash = jsonObject.get("userCash").getAsDouble();
        }

        if (jsonObject.has("detailUrl")) {
            directProjectDetail.detailUrl = "https://mobile.app-host.example/app/" + jsonObject.get("detailUrl").getAsString();
        }

        if (jsonObject.has("plannedTermInterest")) {
            directProjectDetail.plannedTermInterest = jsonObject.get("plannedTermInterest").getAsDouble();
        }


        if (jsonObject.has("investRepayType")) {
            directProjectDetail.investRepayType = jsonObject.get("investRepayType").getAsInt();
        }

        if (jsonObject.has("periods")) {
            directProjectDetail.periods = jsonObject.get("periods").getAsInt();
        }

        if (jsonObject.has("campaignRecord")) {

            // A fresh list replaces any earlier one, so red bags from a previous parse are not
            // carried over.
            directProjectDetail.tradeRedBags = new ArrayList<>();
            // getAsJsonArray casts the value, so campaignRecord must be an array, and each of its
            // elements an object, for the loop to complete.
            JsonArray jsonArray = jsonObject.getAsJsonArray("campaignRecord");
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject redBagJson = jsonArray.get(i).getAsJsonObject();
                // Fields with no matching key keep the defaults declared in YKTradeRedBag. The
                // same holds for canUse, isCash, repayTermCount and the rule and investor fields,
                // which this loop never sets.
                YKTradeRedBag redBag = new YKTradeRedBag();

                if (redBagJson.has("reBackAmount")) {
                    redBag.reBackAmount = redBagJson.get("reBackAmount").getAsDouble();
                }

                if (redBagJson.has("campaignID")) {
                    redBag.campaignID = redBagJson.get("campaignID").getAsInt();
                }

                if (redBagJson.has("number")) {
                    redBag.number = redBagJson.get("number").getAsDouble();
                }

                if (redBagJson.has("awardType")) {
                    redBag.awardType = redBagJson.get("awardType").getAsInt();
                }

                if (redBagJson.has("name")) {
                    redBag.name = redBagJson.get("name").getAsString();
                }

                if (redBagJson.has("effectiveDate")) {
                    redBag.effectiveDate = redBagJson.get("effectiveDate").getAsLong();
                }

                if (redBagJson.has("lowUse")) {
                    redBag.lowUse = redBagJson.get("lowUse").getAsDouble();
                }

                if (redBagJson.has("rateCoupon")) {
                    redBag.rateCoupon = redBagJson.get("rateCoupon").getAsDouble();
                }

                if (redBagJson.has("ID")) {
                    redBag.ID = redBagJson.get("ID").getAsLong();
                }

                if (redBagJson.has("useClientScope")) {
                    redBag.useClientScope = redBagJson.get("useClientScope").getAsInt();
                }

                if (redBagJson.has("companyList")) {
                    // companyList, upperUse, applyToLow and applyToUpper are read as strings, so a
                    // numeric JSON value arrives as its text; for example, 5000 becomes "5000".
                    redBag.companyList = redBagJson.get("companyList").getAsString();
                }

                if (redBagJson.has("upperUse")) {
                    redBag.upperUse = redBagJson.get("upperUse").getAsString();
                }

                // A JSON null is skipped so that redPackageBottom keeps its empty-string default
                // instead of failing in getAsString.
                if (redBagJson.has("redPackageBottom") && !redBagJson.get("redPackageBottom").isJsonNull()) {
                    redBag.redPackageBottom = redBagJson.get("redPackageBottom").getAsString();
                }

                if (redBagJson.has("applyToLow")) {
                    redBag.applyToLow = redBagJson.get("applyToLow").getAsString();
                }

                if (redBagJson.has("applyToUpper")) {
                    redBag.applyToUpper = redBagJson.get("applyToUpper").getAsString();
                }

                if (redBagJson.has("effectDays")) {
                    // Any conversion failure, such as null or non-numeric text, is caught and
                    // becomes 0, so one bad effectDays value does not abort the whole parse.
                    try {
                        redBag.effectDays = redBagJson.get("effectDays").getAsInt();
                    } catch (Exception e) {
                        redBag.effectDays = 0;
                    }
                }

                // Each element yields exactly one red bag, whatever keys it holds, so the list has
                // the array's size and order; three entries give three red bags.
                directProjectDetail.tradeRedBags.add(redBag);
            }
        }

        if (jsonObject.has("loanWelfare")) {
            directProjectDetail.loanWelfare = new ArrayList<>();
            JsonArray jsonArray = jsonObject.getAsJsonArray("loanWelfare");
            for (int i = 0; i < jsonArray.size(); i++) {
                // Elements without campaignSetName are skipped, so the list can be shorter than
                // the array: [{"campaignSetName":"A"},{}] yields ["A"].
                JsonObject redBagJson = jsonArray.get(i).getAsJsonObject();

                if (redBagJson.has("campaignSetName")) {
                    directProjectDetail.loanWelfare.add(redBagJson.get("campaignSetName").getAsString());
                }

            }
        }


    }

    public YKDirectProjectDetail getDirectProjectDetail() {
        return directProjectDetail;
    }
}
