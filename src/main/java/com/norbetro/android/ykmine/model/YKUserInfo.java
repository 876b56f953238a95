package com.norbetro.android.ykmine.model;

import java.io.Serializable;

/**
 * Every field starts as an empty string, not null, until something assigns it.
 */
public class YKUserInfo implements Serializable{
    public String headPortraitUrl = "";// 头像
    public String nickName = "";//用户 昵称
    public String mobile = "" ;//手机号码
    public String userName = "";//真实姓名
    public String idCard = ""; //身份证
    public String bankCardIcon = "";//银行卡 Icon
    public String accountBankName = "";//银行卡 名称
    public String cardNo = "";// 银行卡 卡号
}
