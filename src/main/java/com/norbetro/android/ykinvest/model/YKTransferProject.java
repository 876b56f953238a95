/*
 * Serializable record for one transfer project, filled by YKTransferProjectParser from each
 * debtLoanPageList entry. Every field starts as an empty string or zero, so keys missing from the
 * response leave a known value.
 */
package com.norbetro.android.ykinvest.model;

import io.github.bunnyblue.droidfix.AntilazyLoad;

import java.io.Serializable;

public class YKTransferProject implements Serializable {
    /**
     * Unlike YKInvestProject, loanId here is a String and defaults to the empty string rather than
     * -1.
     */
    public String loanId;
    public String loanTitle;

    public String realRepayType;

    public String aunualInterestRate;
    public String borrowerInterest;
    public String platAddInterest;

    public int dayCounts;
    public double remainingCopies; // 剩余份数
    public double surplusAmount;// 剩余金额
    public String remainingUnit;

    public int prjLoad; // 项目负载、共投标份数
    public int undertakeType;
    public int debtApplyId;
    public String haveCount;

    public YKTransferProject() {
        // Never runs; only references AntilazyLoad
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        loanId = "";
        loanTitle = "";
        realRepayType = "";
        aunualInterestRate = "";
        borrowerInterest = "";
        platAddInterest = "";
        dayCounts = 0;
        remainingCopies = 0;
        surplusAmount = 0;
        remainingUnit = "";
        prjLoad = 0;
        undertakeType = 0;
        debtApplyId = 0;
        haveCount = "";
    }
}
