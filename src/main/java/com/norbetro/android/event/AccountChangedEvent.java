package com.norbetro.android.event;

/**
 * 账户信息(余额、银行卡)有变化
 */
public class AccountChangedEvent {
}
