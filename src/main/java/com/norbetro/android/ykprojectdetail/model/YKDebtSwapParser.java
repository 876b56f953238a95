package com.norbetro.android.ykprojectdetail.model;

import com.google.ykgson.r;
import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;

/**
 * 模块名：项目详情
 * <p/>
 * 描述：负责解析债转项目的数据
 */
public class YKDebtSwapParser extends YKBaseJsonParser {

    /**
     * Null until parseData runs, so getYKDebtSwapInfo returns null before then.
     */
    private YKDebtSwapInfo mDebtSwapInfo;

    public YKDebtSwapParser() {
    }


    @Override
    protected void parseData() {
        // A fresh object on every call, so values from an earlier response never carry into a
        // later one. Keys that are absent leave the defaults from YKDebtSwapInfo.
        mDebtSwapInfo = new YKDebtSwapInfo();
        r jsonObject = getResultJsonObject();
        if (jsonObject.b("loanId")) {
            mDebtSwapInfo.loanId = jsonObject.c("loanId").j();
        }

        if (jsonObject.b("debtId")) {
            mDebtSwapInfo.debtSwapID = jsonObject.c("debtId").d();
        }

        if (jsonObject.b("detailUrl")) {
            // The server sends a relative path; for example "a/b" becomes the host prefix followed
            // by "a/b".
            mDebtSwapInfo.secondUrl = "https://mobile.app-host.example/app/" + jsonObject.c("detailUrl").d();
        }

        if (jsonObject.b("toBeIncome")) {
            // toBeIncome is stored in incomeRate, not in a field of the same name.
            mDebtSwapInfo.incomeRate = jsonObject.c("toBeIncome").h();
        }

        if (jsonObject.b("preBeIncome")) {
            mDebtSwapInfo.preBeIncome = jsonObject.c("preBeIncome").h();
        }

        if (jsonObject.b("repayType")) {
            // repayType, repayCount, projectCount and prjLoad all go into short fields.
            mDebtSwapInfo.repayType = jsonObject.c("repayType").m();
        }

        if (jsonObject.b("debtStatus")) {
            mDebtSwapInfo.debtStatus = jsonObject.c("debtStatus").j();
        }

        if (jsonObject.b("repayCount")) {
            // repayCount and projectCount become the current and total periods.
            mDebtSwapInfo.currentRepay = jsonObject.c("repayCount").m();
        }

        if (jsonObject.b("projectCount")) {
            mDebtSwapInfo.totalRepay = jsonObject.c("projectCount").m();
        }

        if (jsonObject.b("userCash")) {
            mDebtSwapInfo.userCash = jsonObject.c("userCash").e();
        }

        if (jsonObject.b("remainingAmount")) {
            mDebtSwapInfo.remainingAmount = jsonObject.c("remainingAmount").j();
        }

        if (jsonObject.b("amountOne")) {
            mDebtSwapInfo.perMoney = jsonObject.c("amountOne").h();
        }


        if (jsonObject.b("prjLoad")) {
            mDebtSwapInfo.prjLoad = jsonObject.c("prjLoad").m();
        }

        if (jsonObject.b("loanTitle")) {
            mDebtSwapInfo.loanTitle = jsonObject.c("loanTitle").d();
        }

        if (jsonObject.b("rate")) {
            mDebtSwapInfo.rate = jsonObject.c("rate").d();
        }

        if (jsonObject.b("toBeCollectedInterest")) {
            // toBeCollectedInterest fills borrowerInterest.
            mDebtSwapInfo.borrowerInterest = jsonObject.c("toBeCollectedInterest").h();
        }

        if (jsonObject.b("debtDays")) {
            mDebtSwapInfo.dayCounts = jsonObject.c("debtDays").j();
        }

        if (jsonObject.b("realRepayType")) {
            mDebtSwapInfo.realRepayType = jsonObject.c("realRepayType").d();
        }

        if (jsonObject.b("rateUrl")) {
            mDebtSwapInfo.rateUrl = "https://mobile.app-host.example/app/" + jsonObject.c("rateUrl").d();
        }

        if (jsonObject.b("debtUnit")) {
            mDebtSwapInfo.debtUnit = jsonObject.c("debtUnit").d();
        }

        // computeAmountOne is kept apart from amountOne, as a double in perMoneyDouble.
        if (jsonObject.b("computeAmountOne")) {
            mDebtSwapInfo.perMoneyDouble = jsonObject.c("computeAmountOne").e();
        }

        if (jsonObject.b("realTransAmount")) {
            mDebtSwapInfo.realTransAmount = jsonObject.c("realTransAmount").e();
        }

        if (jsonObject.b("debtStatusTitle")) {
            mDebtSwapInfo.debtStatusTitle = jsonObject.c("debtStatusTitle").d();
        }

    }

    public YKDebtSwapInfo getYKDebtSwapInfo() {
        return mDebtSwapInfo;
    }
}
