package com.norbetro.android.ykprojectdetail.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 模块名：项目详情
 * <p/>
 * 描述：存放项目详情首页的数据
 */
public class YKDirectProjectDetail implements Serializable {


    public int loanId = 0;  //loanTitle中带有ID的序数
    /**
     * Either empty or the host prefix plus the server's detailUrl.
     */
    public String detailUrl = "";
    public String loanTitle = ""; //标题
    public int isRookie = 0;    //是否是新手标
    public int isNewUser = 0;   //是否是新用户
    public double borrowerInterest = 0; //历史年化
    public double platAddInterest = 0;  //加息
    public int dayCounts = 0; // 天数
    public String realRepayType = "";   //还款方式
    public String rate = "";
    public String rateUrl = ""; //利率的url
    /**
     * At most 100.
     */
    public int prjLoad = 0;   //标的进度，最大为100
    public int remainingAmount = 0; //剩余金额
    public int totalAmount = 0; //项目总额
    public int minMoney = 0;//最小输入额度
    public int maxMoney = 0;//最大输入额度
    public long onlineTime = 0;    //上线时间
    //实际上有十几个状态码，在此不列举，根据标的状态来判断各接口的调用
    //如果访问的是销售中的项目，状态码还要大于400，目前未知
    public int loanStatus = 300; //状态码
    public double userCash = 0;  //扫描过的二维码有余额
    public double plannedTermInterest = 0;  //每期收益


    /**
     * Null when the response had no campaignRecord; an empty list means the key was present with
     * no entries.
     */
    public ArrayList<YKTradeRedBag> tradeRedBags;//首页的红包



    public int investRepayType;//理财产品的激励

    public int periods = 0; //理财产品的周期

    /**
     * Null without the loanWelfare key; it may hold fewer entries than the server array.
     */
    public ArrayList<String> loanWelfare;

    public YKDirectProjectDetail() {
    }
}
