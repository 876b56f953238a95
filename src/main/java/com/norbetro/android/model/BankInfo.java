/*
 * Public-field holder for a bank's icon, name, limits and card id.
 */
package com.norbetro.android.model;

public class BankInfo {
    public String bankIcon;
    public String bankName;
    public int monthLimit;
    public int singleLimit;
    public int singleDayLimit;
    public String openCardId;
}
