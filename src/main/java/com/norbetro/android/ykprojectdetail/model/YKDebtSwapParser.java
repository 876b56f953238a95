/*
 * Turns the result object of a debt-transfer detail response into a new YKDebtSwapInfo, which
 * getYKDebtSwapInfo then hands out. parseData copies each known key only when it is present, so
 * absent keys keep the defaults declared in YKDebtSwapInfo, and several JSON names differ from the
 * fields they fill. Because the object is created inside parseData, the getter returns null until
 * a parse has run, and each parse yields a fresh object rather than updating the old one.
 */
package com.norbetro.android.ykprojectdetail.model;

import com.google.gson.JsonObject;
import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;

/**
 * 模块名：项目详情
 * <p/>
 * 描述：负责解析债转项目的数据
 */
public class YKDebtSwapParser extends YKBaseJsonParser {

    private YKDebtSwapInfo mDebtSwapInfo;

    public YKDebtSwapParser() {
    }


    @Override
    protected void parseData() {
        // Creating the holder here rather than in the constructor means values from an earlier
        // response never carry into this one.
        mDebtSwapInfo = new YKDebtSwapInfo();
        JsonObject jsonObject = getResultJsonObject();
        if (jsonObject.has("loanId")) {
            mDebtSwapInfo.loanId = jsonObject.get("loanId").getAsInt();
        }

        if (jsonObject.has("debtId")) {
            mDebtSwapInfo.debtSwapID = jsonObject.get("debtId").getAsString();
        }

        if (jsonObject.has("detailUrl")) {
            // The server value is appended directly after a fixed host prefix, so a detailUrl of
            // "a/b" becomes that prefix followed by "a/b", with no separator added.
            mDebtSwapInfo.secondUrl = "https://mobile.app-host.example/app/" + jsonObject.get("detailUrl").getAsString();
        }

        if (jsonObject.has("toBeIncome")) {
            // toBeIncome fills incomeRate. Likewise repayCount, projectCount, amountOne,
            // toBeCollectedInterest, debtDays and computeAmountOne fill currentRepay, totalRepay,
            // perMoney, borrowerInterest, dayCounts and perMoneyDouble.
            mDebtSwapInfo.incomeRate = jsonObject.get("toBeIncome").getAsFloat();
        }

        if (jsonObject.has("preBeIncome")) {
            mDebtSwapInfo.preBeIncome = jsonObject.get("preBeIncome").getAsFloat();
        }

        if (jsonObject.has("repayType")) {
            // The value is read into a short field, as are repayCount, projectCount and prjLoad,
            // so counts up to 32767 come through unchanged.
            mDebtSwapInfo.repayType = jsonObject.get("repayType").getAsShort();
        }

        if (jsonObject.has("debtStatus")) {
            mDebtSwapInfo.debtStatus = jsonObject.get("debtStatus").getAsInt();
        }

        if (jsonObject.has("repayCount")) {
            mDebtSwapInfo.currentRepay = jsonObject.get("repayCount").getAsShort();
        }

        if (jsonObject.has("projectCount")) {
            mDebtSwapInfo.totalRepay = jsonObject.get("projectCount").getAsShort();
        }

        if (jsonObject.has("userCash")) {
            mDebtSwapInfo.userCash = jsonObject.get("userCash").getAsDouble();
        }

        if (jsonObject.has("remainingAmount")) {
            mDebtSwapInfo.remainingAmount = jsonObject.get("remainingAmount").getAsInt();
        }

        if (jsonObject.has("amountOne")) {
            mDebtSwapInfo.perMoney = jsonObject.get("amountOne").getAsFloat();
        }


        if (jsonObject.has("prjLoad")) {
            mDebtSwapInfo.prjLoad = jsonObject.get("prjLoad").getAsShort();
        }

        if (jsonObject.has("loanTitle")) {
            mDebtSwapInfo.loanTitle = jsonObject.get("loanTitle").getAsString();
        }

        if (jsonObject.has("rate")) {
            mDebtSwapInfo.rate = jsonObject.get("rate").getAsString();
        }

        if (jsonObject.has("toBeCollectedInterest")) {
            mDebtSwapInfo.borrowerInterest = jsonObject.get("toBeCollectedInterest").getAsFloat();
        }

        if (jsonObject.has("debtDays")) {
            mDebtSwapInfo.dayCounts = jsonObject.get("debtDays").getAsInt();
        }

        if (jsonObject.has("realRepayType")) {
            mDebtSwapInfo.realRepayType = jsonObject.get("realRepayType").getAsString();
        }

        if (jsonObject.has("rateUrl")) {
            mDebtSwapInfo.rateUrl = "https://mobile.app-host.example/app/" + jsonObject.get("rateUrl").getAsString();
        }

        if (jsonObject.has("debtUnit")) {
            mDebtSwapInfo.debtUnit = jsonObject.get("debtUnit").getAsString();
        }

        if (jsonObject.has("computeAmountOne")) {
            mDebtSwapInfo.perMoneyDouble = jsonObject.get("computeAmountOne").getAsDouble();
        }

        if (jsonObject.has("realTransAmount")) {
            mDebtSwapInfo.realTransAmount = jsonObject.get("realTransAmount").getAsDouble();
        }

        if (jsonObject.has("debtStatusTitle")) {
            mDebtSwapInfo.debtStatusTitle = jsonObject.get("debtStatusTitle").getAsString();
        }

    }

    public YKDebtSwapInfo getYKDebtSwapInfo() {
        return mDebtSwapInfo;
    }
}
