/*
 * Mutable pair of counters shown on the side menu. Both start at 0 and change only through the
 * setters; nothing here parses JSON.
 */
package com.norbetro.android.model;

/**
 * 侧滑菜单上的数字：用户的投资数、未拆红包数
 */
public class MenuData {

    private int loanCount;
    private int notOpenRedPackageCount;

    public int getLoanCount() {
        return loanCount;
    }

    public void setLoanCount(int loanCount) {
        this.loanCount = loanCount;
    }

    public int getNotOpenRedPackageCount() {
        return notOpenRedPackageCount;
    }

    public void setNotOpenRedPackageCount(int notOpenRedPackageCount) {
        this.notOpenRedPackageCount = notOpenRedPackageCount;
    }
}
