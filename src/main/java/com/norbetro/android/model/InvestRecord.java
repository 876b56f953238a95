/*
 * Holds one investment record deserialized by Gson, and getInvestRecordListFromJsonElement turns a
 * JSON array into an ArrayList of these records. Gson fills the private fields by name, so each
 * field name must match its JSON key exactly, spelling included. Amounts and rates are doubles,
 * ids and codes are ints, and times and dates stay as the server's strings. The accessors just
 * read and write fields with no checks.
 */
package com.norbetro.android.model;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * @desc: 投资记录
 */
public class InvestRecord {
    /**
     * A key missing from the JSON leaves an int field at 0, a double at 0.0 and a String at null.
     */
    private int id;
    private int companyid;
    private int paid;//父ID
    private String title;//产品名标题

    private int listatus;

    private int unpaid;

    private int applyerInvestID;

    private String companyFullName;//公司名称

    private String titleFull;//全名

    /**
     * The amount is held as a double, so sums of several records can carry binary rounding error.
     */
    private double investAmount;//投资额

    /**
     * 状态
     * 300：募集中
     * 310：撤标中
     * 400：募集成功（等到起息日）
     * 500：收益中
     * 510：回款中
     * 550：逾期
     * 600：已回款
     * 610：已撤回
     */
    private int status;


    /**
     * Named values for the status codes listed above, so getStatus() can be compared with a
     * constant instead of a bare number.
     */
    public static final int INVEST_TYPE_RAISING = 300;
    public static final int INVEST_TYPE_REDEEMING = 310;
    public static final int INVEST_TYPE_RAISE_SUCCESS = 400;
    public static final int INVEST_TYPE_REPAYING = 500;
    public static final int INVEST_TYPE_REDEEM_SUCCESS = 510;
    public static final int INVEST_TYPE_OVERDUE = 550;
    public static final int INVEST_TYPE_REPAY_SUCCESS = 600;
    public static final int INVEST_TYPE_REDEEM_FAILED = 610;


    /**
     * The term is a double, so a fractional term count from the JSON is kept.
     */
    private double termCount;//项目投资期限

    /**
     * These times are kept as raw strings and are never parsed here.
     */
    private String investTime;//投资时间
    private String releaseTime;//发布时间

    /**
     * The collected interest and principal pair with the to-be-collected fields below to split
     * money already received from money still due.
     */
    private double collectedInterest;//已收利息

    private double collectedPrincipal;//已收本金

    private String endTime;//结束时间

    private double nextPhasePrincipal;//下次应还本金

    private double toBeCollectedPrincipal;//待收本金

    /**
     * Kept apart from investAmount and total, and nothing here links these values.
     */
    private double amount;

    private double nextPhaseInterest;//下期利息

    private double total;//总额

    private int prjLoad;//项目负载

    /**
     * Named exactly like its JSON key, so renaming it would stop Gson from filling it unless the
     * key is mapped explicitly.
     */
    private double aunualInterestRate;//项目年化利率

    private int debtId;//理财计划Id

    private int repayType;

    private String companyName;//父公司名称

    private int productId;//父产品Id

    private int pnrLoansStatus;//PNR状态

    private double toBeCollectedInterest;//待收利息

    /**
     * A separate double from investAmount, filled only from its own JSON key.
     */
    private double initInvestAmount;//体验金

    private String debtCode;//协议编号

    private int pnrStatus;//是否认证

    private int zhaiquan;

    /**
     * The frozen amount is a plain double with no link to the other amounts in this class.
     */
    private double frozenDebtAmount;//冻结债权额

    private int delay;//延期中

    /**
     * A separate int from status and touzistatuscode, and each is read from its own key.
     */
    private int dstatus;//状态

    private int loanId;//贷款Id

    /**
     * The numeric code pairs with touzistatusname below, which holds its text.
     */
    private int touzistatuscode;//项目状态code

    /**
     * The date is a string, like the other dates here, and is left to the caller to parse.
     */
    private String nextRepayDate;//下次还款

    private String touzistatusname;

    private int investId;

    /**
     * A separate field from id and investId, filled from its own key.
     */
    private int uniqueId;

    public int getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public int getPrjLoad() {
        return prjLoad;
    }

    public void setPrjLoad(int prjLoad) {
        this.prjLoad = prjLoad;
    }

    public double getCollectedPrincipal() {
        return collectedPrincipal;
    }

    public void setCollectedPrincipal(double collectedPrincipal) {
        this.collectedPrincipal = collectedPrincipal;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public double getNextPhasePrincipal() {
        return nextPhasePrincipal;
    }

    public void setNextPhasePrincipal(double nextPhasePrincipal) {
        this.nextPhasePrincipal = nextPhasePrincipal;
    }

    public double getToBeCollectedPrincipal() {
        return toBeCollectedPrincipal;
    }

    public void setToBeCollectedPrincipal(double toBeCollectedPrincipal) {
        this.toBeCollectedPrincipal = toBeCollectedPrincipal;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public int getPaid() {
        return paid;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getListatus() {
        return listatus;
    }

    public void setListatus(int listatus) {
        this.listatus = listatus;
    }

    public int getUnpaid() {
        return unpaid;
    }

    public void setUnpaid(int unpaid) {
        this.unpaid = unpaid;
    }

    public int getApplyerInvestID() {
        return applyerInvestID;
    }

    public void setApplyerInvestID(int applyerInvestID) {
        this.applyerInvestID = applyerInvestID;
    }

    public String getCompanyFullName() {
        return companyFullName;
    }

    public void setCompanyFullName(String companyFullName) {
        this.companyFullName = companyFullName;
    }

    public String getTitleFull() {
        return titleFull;
    }

    public void setTitleFull(String titleFull) {
        this.titleFull = titleFull;
    }

    public double getNextPhaseInterest() {
        return nextPhaseInterest;
    }

    public void setNextPhaseInterest(double nextPhaseInterest) {
        this.nextPhaseInterest = nextPhaseInterest;
    }

    public double getTermCount() {
        return termCount;
    }

    public void setTermCount(double termCount) {
        this.termCount = termCount;
    }

    public String getInvestTime() {
        return investTime;
    }

    public void setInvestTime(String investTime) {
        this.investTime = investTime;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Any int is accepted, including codes outside the INVEST_TYPE constants.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public double getCollectedInterest() {
        return collectedInterest;
    }

    public void setCollectedInterest(double collectedInterest) {
        this.collectedInterest = collectedInterest;
    }

    public double getAunualInterestRate() {
        return aunualInterestRate;
    }

    /**
     * The setter keeps the field's spelling, so bean-style tools see the property under that same
     * name.
     */
    public void setAunualInterestRate(double aunualInterestRate) {
        this.aunualInterestRate = aunualInterestRate;
    }

    public int getDebtId() {
        return debtId;
    }

    public void setDebtId(int debtId) {
        this.debtId = debtId;
    }

    /**
     * Reads a field declared further down, which Java allows for methods.
     */
    public double getBiddingAmount() {
        return biddingAmount;
    }

    public void setBiddingAmount(double biddingAmount) {
        this.biddingAmount = biddingAmount;
    }

    /**
     * Declared after its accessors, and Gson still maps it by the name biddingAmount.
     */
    private double biddingAmount;

    public int getRepayType() {
        return repayType;
    }

    public void setRepayType(int repayType) {
        this.repayType = repayType;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getPnrLoansStatus() {
        return pnrLoansStatus;
    }

    public void setPnrLoansStatus(int pnrLoansStatus) {
        this.pnrLoansStatus = pnrLoansStatus;
    }

    public double getToBeCollectedInterest() {
        return toBeCollectedInterest;
    }

    public void setToBeCollectedInterest(double toBeCollectedInterest) {
        this.toBeCollectedInterest = toBeCollectedInterest;
    }

    public double getInitInvestAmount() {
        return initInvestAmount;
    }

    public void setInitInvestAmount(double initInvestAmount) {
        this.initInvestAmount = initInvestAmount;
    }

    public String getDebtCode() {
        return debtCode;
    }

    public void setDebtCode(String debtCode) {
        this.debtCode = debtCode;
    }

    public int getPnrStatus() {
        return pnrStatus;
    }

    public void setPnrStatus(int pnrStatus) {
        this.pnrStatus = pnrStatus;
    }

    public int getZhaiquan() {
        return zhaiquan;
    }

    /**
     * The accessor names follow the field names as written.
     */
    public void setZhaiquan(int zhaiquan) {
        this.zhaiquan = zhaiquan;
    }

    public double getFrozenDebtAmount() {
        return frozenDebtAmount;
    }

    public void setFrozenDebtAmount(double frozenDebtAmount) {
        this.frozenDebtAmount = frozenDebtAmount;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public int getDstatus() {
        return dstatus;
    }

    public void setDstatus(int dstatus) {
        this.dstatus = dstatus;
    }

    public double getInvestAmount() {
        return investAmount;
    }

    public void setInvestAmount(double investAmount) {
        this.investAmount = investAmount;
    }

    public int getLoanId() {
        return loanId;
    }

    public void setLoanId(int loanId) {
        this.loanId = loanId;
    }

    public int getTouzistatuscode() {
        return touzistatuscode;
    }

    public void setTouzistatuscode(int touzistatuscode) {
        this.touzistatuscode = touzistatuscode;
    }

    public String getNextRepayDate() {
        return nextRepayDate;
    }

    public void setNextRepayDate(String nextRepayDate) {
        this.nextRepayDate = nextRepayDate;
    }

    public String getTouzistatusname() {
        return touzistatusname;
    }

    public void setTouzistatusname(String touzistatusname) {
        this.touzistatusname = touzistatusname;
    }

    public int getInvestId() {
        return investId;
    }

    public void setInvestId(int investId) {
        this.investId = investId;
    }

    /**
     * Get invest record list from jsonElement as follow format:
     * [
     * {"":""},
     * {"":""}
     * ]
     *
     * @param jsonElement a json element
     * @return a ArrayList contains the contents of the json element of type InvestRecord
     */
    public static ArrayList<InvestRecord> getInvestRecordListFromJsonElement(JsonElement jsonElement) {
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds InvestRecord
        // elements and not generic maps.
        Type type = new TypeToken<ArrayList<InvestRecord>>() {
        }.getType();
        // A fresh Gson instance is built on each call. A null element gives null instead of an
        // empty list, and a JSON value that is not an array makes Gson throw.
        return (ArrayList<InvestRecord>) new GsonBuilder().create().fromJson(jsonElement, type);
    }

}
