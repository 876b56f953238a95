package com.norbetro.android.ykmine.model;

import java.io.Serializable;

public class YKInvestRecord implements Serializable
{
    /**
     * Filled from the JSON key "loanId"; the field name differs from the key.
     */
    public int loadId = -1;            //债权ID
    public String title = "";        //债权标题
    public String investTime = "";  //投资时间
    public double amount = 0;         //投资金额
    public String aunualInterestRate = ""; //年化利率
    public String nextRepayAmount = ""; //下次还款金额
    /**
     * nextRepayDate and endTime stay 0, and totalTerm stays -1, when the response omits them.
     */
    public long nextRepayDate = 0;        //下次还款日期
    public long endTime = 0; //转让结束时间
    public double biddingAmount = 0; //转让中金额
    public double investAmount = 0; //可投金额（投了多少钱）
    public int instatus = 0; //转让状态
    public int debtDesc = 0; //还款状态
    public int totalTerm = -1; //总期数
    public int repayTerm = 0; //已还期数
    public int applyId = 0;
    public int id = 0;
    public String jumpflag = ""; //债转标的是否可用
    public String transDesc = ""; //债投标记
}
