/*
 * Holds the per-million income figure and a list of RedBag objects. The list reference is stored
 * and returned as given and stays null until set.
 */
package com.norbetro.android.model;

import java.util.List;

public class InvestInfo {
    private double millionIncome;//百万收益
    private List<RedBag> mRedBags;//红包的列表

    public double getMillionIncome() {
        return millionIncome;
    }

    public void setMillionIncome(double millionIncome) {
        this.millionIncome = millionIncome;
    }

    public List<RedBag> getmRedBags() {
        return mRedBags;
    }

    public void setmRedBags(List<RedBag> mRedBags) {
        this.mRedBags = mRedBags;
    }
}
