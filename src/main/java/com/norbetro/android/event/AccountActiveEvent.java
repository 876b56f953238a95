package com.norbetro.android.event;

/**
 * 账户激活(开户)完成
 */
public class AccountActiveEvent {
}
