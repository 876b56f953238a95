/*
 * Serializable holder for the user-center figures, links and share texts. Every value is a string
 * that defaults to empty, except accountType, an int that defaults to -1 until a response sets it.
 */
package com.norbetro.android.ykmine.model;

import java.io.Serializable;

public class YKMineDataModel implements Serializable
{
    public String smallPortrait = ""; //头像
    public String totalAmount = "";  //累计年化
    public String availableAmount = ""; //可用余额
    public String userTotalInterest = ""; //投资收益
    public String nextRepayDateStr = "";
    public String nextEarnings = "";
    public String userName = "";
    public String welfareNum = "";
    public String frozenBiddingCash = ""; //转让中金额
    public String sumPrincipal = ""; // 共回款本金
    public String sumInterest = ""; //共获得利息
    public String inviteFriendUrl = "";
    public String inviteFriendRulesUrl = "";
    public String calendarUrl = "";
    public String shareTitle = "";
    public String shareContent = "";
    public String sharePicUrl = "";
    public String shareUrl = "";
    public String registerUrl = "";
    /**
     * Filled from the response key transDesc, not transferDesc.
     */
    public String transferDesc = "";
    public int accountType = -1;
}
