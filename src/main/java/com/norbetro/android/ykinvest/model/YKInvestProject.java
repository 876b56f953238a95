/*
 * Serializable record for one investment project, filled field by field by
 * YKOptimizedProjectParser from each project-list entry. The constructor gives every field a
 * default, so any key missing from the response keeps a known value.
 */
package com.norbetro.android.ykinvest.model;

import io.github.bunnyblue.droidfix.AntilazyLoad;

import java.io.Serializable;

public class YKInvestProject implements Serializable {
    // 状态Id 0：优选项目 1：转让项目
    public static final int OPTIMIZED_PROJECT = 0;
    public static final int TRANSFERED_PROJECT = 1;

    public int loanId;
    public int totalAmount;
    public String aunualInterestRate;

    public int biddingAmount;// 已投金额
    public String borrowerInterest;// 借款人加息
    public String platAddInterest;// 平台加息
    public String loanTitle;// 标题
    public int dayCounts;// 剩余天数
    public int isRookie;
    public int loanStatus;

    public String realRepayType;
    public long onLineTime;// 上线时间
    public String activityMarkers;// 活动标志

    public YKInvestProject() {
        // Never runs; only references AntilazyLoad
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        // loanId, isRookie and loanStatus default to -1, not 0, so a value the response left out
        // stays distinct from a 0 the server actually sent.
        loanId = -1;
        totalAmount = 0;
        biddingAmount = 0;
        aunualInterestRate = "";

        borrowerInterest = "";
        platAddInterest = "";
        loanTitle = "";
        dayCounts = 0;
        isRookie = -1;
        loanStatus = -1;
        realRepayType = "";
        onLineTime = 0;
        activityMarkers = "";
    }

}
