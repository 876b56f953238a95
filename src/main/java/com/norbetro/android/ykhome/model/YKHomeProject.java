/*
 * A serializable description of the featured loan project on the home screen. It is filled field
 * by field by YKHomeDataParser from "loanResultMap".
 */
package com.norbetro.android.ykhome.model;

import java.io.Serializable;

public class YKHomeProject implements Serializable {

    /**
     * -1 is the default left when the response has no loanId.
     */
    public int loanId = -1; // 借款项目id
    public String title = ""; // 借款项目标题
    public String securityTitle = ""; // 保障方式
    public String borrowerInterest = ""; // 借款人利息
    public String platAddInterest = ""; // 平台加息
    public String aunualInterestRate = ""; // 年利率
    public String loanPeriod = "";
    public String surplusAmount = ""; // 剩余可投资金额
    public String limitAmount = "";
    public String recommendReason = "";
    public String repayType = "";
    /**
     * status and onlineTime stay 0 when their keys are missing.
     */
    public int status = 0;
    public long onlineTime = 0;
    public String activityMark = "";
    /**
     * -1 is the default left when the response has no isRookie value.
     */
    public int isRookie = -1;

    @Override
    public String toString() {
        return "YKHomeProject{" +
                       "loanId=" + loanId +
                       ", title='" + title + '\'' +
                       ", securityTitle='" + securityTitle + '\'' +
                       ", borrowerInterest='" + borrowerInterest + '\'' +
                       ", platAddInterest='" + platAddInterest + '\'' +
                       ", aunualInterestRate='" + aunualInterestRate + '\'' +
                       ", loanPeriod='" + loanPeriod + '\'' +
                       ", surplusAmount='" + surplusAmount + '\'' +
                       ", limitAmount='" + limitAmount + '\'' +
                       ", recommendReason='" + recommendReason + '\'' +
                       ", repayType='" + repayType + '\'' +
                       ", status=" + status +
                       ", onlineTime=" + onlineTime +
                       ", activityMark='" + activityMark + '\'' +
                       ", isRookie=" + isRookie +
                       '}';
    }
}
