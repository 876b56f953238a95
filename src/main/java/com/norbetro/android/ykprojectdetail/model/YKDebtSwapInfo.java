package com.norbetro.android.ykprojectdetail.model;

import java.io.Serializable;

/**
 * 模块名：项目详情
 * <p/>
 * 描述：存放项目详情首页的数据
 */
public class YKDebtSwapInfo implements Serializable {


    public int loanId = 0;  //loanTitle中带有ID的序数
    public String loanTitle = ""; //标题
    public String debtStatusTitle = "";
    public int isRookie = 0;    //是否是新手标
    /**
     * Filled from the toBeIncome key by YKDebtSwapParser.
     */
    public float incomeRate = 0;//转让佣金比率
    public double platAddInterest = 0;
    public int dayCounts = 0; // 天数
    public String realRepayType = "";   //还款方式
    public String rate = "";
    public String rateUrl = ""; //利率的url
    /**
     * At most 100, so a short is wide enough.
     */
    public short prjLoad = 0;   //标的进度，最大为100
    public int remainingAmount = 0; //剩余债转金额
    public long onlineTime = 0;    //上线时间
    //实际上有十几个状态码，在此不列举，根据标的状态来判断各接口的调用
    //如果访问的是销售中的项目，状态码还要大于400，目前未知
    public int loanStatus = 300; //状态码
    public double userCash = 0;//扫描过的二维码有余额
    public double realTransAmount = 0;//可转让额度
    public short currentRepay = 0; //当前期数
    public short totalRepay = 0; //总期数
    /**
     * Filled from the debtId key and kept as text.
     */
    public String debtSwapID = "";  //债转项目ID
    public int debtStatus = 0;  //项目状态码

    public short repayType = 0; //利息收益方式 0月还款

    /**
     * Filled from toBeCollectedInterest.
     */
    public float borrowerInterest = 0; //历史年化
    public float preBeIncome = 0; //预期佣金

    public String debtUnit = "";

    /**
     * perMoney comes from amountOne; perMoneyDouble comes from computeAmountOne.
     */
    public float perMoney = 0;
    public double perMoneyDouble = 0;

    /**
     * Stays null unless detailUrl is present; then it is the host prefix plus that path.
     */
    public String secondUrl;

    public YKDebtSwapInfo() {
    }
}
