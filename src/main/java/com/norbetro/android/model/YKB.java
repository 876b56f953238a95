/*
 * Holds one financial plan's listing and detail values, filled either by Gson from server JSON
 * through instanceFromJsonElement or rebuilt from a Parcel, and passed between Android components
 * as a Parcelable. writeToParcel and the private Parcel constructor share one fixed field order,
 * so a new field has to be added at the same position in both. getType derives a three-way listing
 * category from status and the two dates. equals and hashCode rest only on uniqueId, so list
 * lookups match plans by id.
 */
package com.norbetro.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.util.Date;

public class YKB implements Parcelable {
    /**
     * Works out to 30 × 60 × 1000 = 1,800,000.
     */
    public final static int PRE_PERIOD = 30 * 60 * 1000;//半个小时的毫秒数
    public final static int STATUS_ONLIE = 1;
    public final static int STATUS_ONLIE_LATER = 2;
    public final static int STATUS_COMPLETE = 3;
    String redDotStatus;//yes 显示红点  no不显示红点
    /**
     * These two interest values are written to the Parcel last, after rookieRemind, and read back
     * last in the same order.
     */
    double borrowerInterest;
    double platAddInterest;
    private Date invest_release_date;//理财计划的开售时间
    private String title;//理财计划的名称
    private double rate;//理财计划的年化收益率
    private int status;//理财计划的状态
    private String time_limit;//理财计划的投资期限
    private String repayment;//理财计划的还款方式
    private String uniqueId;//此理财计划的唯一标识
    /**
     * 以下是还需详情时才需要填的数据
     */
    private Date server_time;//服务器时间
    private double amount;////此理财计划所需投资的金额;
    private String invest_protocol_url;//理财协议链接
    private double per_profit;//每万元的预期收益
    private String limit_date;//银客宝期限
    private double min_amount;//理财计划的最小投资金额
    private String project_info_url;//项目详情页的链接
    private double max_amount;//理财计划的最大投资金额
    private double alsoAmount;//已募集金额
    private double amountLeave;//剩余可投金额
    /**
     * 用于 银客宝列表分别列出 自动投，常规投，
     */
    int autoTotal;
    /**
     * These counters and the rookie values come straight from JSON keys of the same names and are
     * carried through the Parcel as ints and a string, with no check of one against another.
     */
    int countTotal;
    int totalPro;
    int isRookiePrj;
    String rookieRemind;

    public double getBorrowerInterest() {
        return borrowerInterest;
    }

    public void setBorrowerInterest(double borrowerInterest) {
        this.borrowerInterest = borrowerInterest;
    }

    public double getPlatAddInterest() {
        return platAddInterest;
    }

    public void setPlatAddInterest(double platAddInterest) {
        this.platAddInterest = platAddInterest;
    }

    public String getRookieRemind() {
        return rookieRemind;
    }

    public void setRookieRemind(String rookieRemind) {
        this.rookieRemind = rookieRemind;
    }

    public int getIsRookiePrj() {
        return isRookiePrj;
    }

    public void setIsRookiePrj(int isRookiePrj) {
        this.isRookiePrj = isRookiePrj;
    }

    public String getRedDotStatus() {
        return redDotStatus;
    }

    public void setRedDotStatus(String redDotStatus) {
        this.redDotStatus = redDotStatus;
    }

    public int getTotalPro() {
        return totalPro;
    }

    public int getCountTotal() {
        return countTotal;
    }

    public int getAutoTotal() {
        return autoTotal;
    }

    public void setAutoTotal(int autoTotal) {
        this.autoTotal = autoTotal;
    }

    public void setCountTotal(int countTotal) {
        this.countTotal = countTotal;
    }

    public void setTotalPro(int totalPro) {
        this.totalPro = totalPro;
    }

    /**
     * Returns 1 when status is 100 and the server time is strictly after the release date. It
     * returns 2 when status is 100 but either date is missing or the server time has not passed
     * the release. It returns 3 for any other status. For example, status 100 with release at
     * millis 1000 and server time 1500 gives 1, while equal millis give 2 because the comparison
     * is strict.
     */
    public int getType() {
        // The default of 3 is overwritten on every path, and the else branch sets 3 again.
        int type = 3;
        if (status == 100) {
            // The null checks run before getTime, so a plan missing either date falls into type 2
            // instead of throwing.
            if (getInvest_release_date() != null
                    && getServer_time() != null
                    && (getServer_time().getTime() > (getInvest_release_date().getTime()))) {
                type = 1;
            } else {
                type = 2;
            }
        } else {
            type = 3;
        }
        return type;
    }

    /**
     * 最大可投金额
     */
    public double getMax_amount() {
        return max_amount;
    }

    public void setMax_amount(double max_amount) {
        this.max_amount = max_amount;
    }

    public static Parcelable.Creator<YKB> getCreator() {
        return CREATOR;
    }

    public Date getInvest_release_date() {
        return invest_release_date;
    }

    public void setInvest_release_date(Date invest_release_date) {
        this.invest_release_date = invest_release_date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTime_limit() {
        return time_limit;
    }

    public void setTime_limit(String time_limit) {
        this.time_limit = time_limit;
    }

    public String getRepayment() {
        return repayment;
    }

    public void setRepayment(String repayment) {
        this.repayment = repayment;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public Date getServer_time() {
        return server_time;
    }

    public void setServer_time(Date server_time) {
        this.server_time = server_time;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getInvest_protocol_url() {
        return invest_protocol_url;
    }

    public void setInvest_protocol_url(String invest_protocol_url) {
        this.invest_protocol_url = invest_protocol_url;
    }

    public double getPer_profit() {
        return per_profit;
    }

    public void setPer_profit(double per_profit) {
        this.per_profit = per_profit;
    }

    public String getLimit_date() {
        return limit_date;
    }

    public void setLimit_date(String limit_date) {
        this.limit_date = limit_date;
    }

    public double getMin_amount() {
        return min_amount;
    }

    public void setMin_amount(double min_amount) {
        this.min_amount = min_amount;
    }

    public String getProject_info_url() {
        return project_info_url;
    }

    public void setProject_info_url(String project_info_url) {
        this.project_info_url = project_info_url;
    }

    public double getAlsoAmount() {
        return alsoAmount;
    }

    public void setAlsoAmount(double alsoAmount) {
        this.alsoAmount = alsoAmount;
    }

    public double getAmountLeave() {
        return amountLeave;
    }

    public void setAmountLeave(double amountLeave) {
        this.amountLeave = amountLeave;
    }

    public YKB() {

    }

    /**
     * Builds a new Gson on each call and parses Date fields such as invest_release_date and
     * server_time with the given pattern. JSON keys map to field names exactly, and keys absent
     * from the JSON leave fields at null or zero.
     */
    public static YKB instanceFromJsonElement(JsonElement jsonElement) {
        return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(jsonElement, YKB.class);
    }

    /**
     * 主要是用于contains判断时
     */
    @Override
    public boolean equals(Object o) {
        // Two plans match only when o is exactly YKB (a subclass instance never matches) and both
        // ids are non-empty and equal as strings. If either id is null or empty the result stays
        // false, so a plan without an id is not found by contains.
        boolean result = false;
        if (o != null && o.getClass() == YKB.class) {
            YKB another = (YKB) o;
            if (!TextUtils.isEmpty(uniqueId) && !TextUtils.isEmpty(another.uniqueId)) {
                result = uniqueId.equals(((YKB) o).getUniqueId());
            }
        }
        return result;
    }

    public int hashCode() {
        // Uses the same id as equals, so plans that compare equal share a hash. A null id gives 0,
        // as an empty id also does.
        return uniqueId != null ? uniqueId.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a fixed order that the private Parcel constructor reads back one for
     * one. Changing the order or type in one without the other shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel parcel, int p2) {
        // Dates travel as epoch milliseconds with -1 written for null, which the Parcel
        // constructor turns back into null.
        parcel.writeLong((this.invest_release_date != null) ? this.invest_release_date.getTime() : -1);
        parcel.writeString(this.title);
        parcel.writeDouble(this.rate);
        parcel.writeInt(this.status);
        parcel.writeString(this.time_limit);
        parcel.writeString(this.repayment);
        parcel.writeString(this.uniqueId);
        parcel.writeLong((this.server_time != null) ? this.server_time.getTime() : -1);
        parcel.writeDouble(this.amount);
        parcel.writeString(this.invest_protocol_url);
        parcel.writeDouble(this.per_profit);
        parcel.writeString(this.limit_date);
        parcel.writeDouble(this.min_amount);
        parcel.writeString(this.project_info_url);
        parcel.writeDouble(this.max_amount);
        parcel.writeDouble(this.alsoAmount);
        parcel.writeDouble(this.amountLeave);
        parcel.writeInt(this.autoTotal);
        parcel.writeInt(this.countTotal);
        parcel.writeInt(this.totalPro);
        parcel.writeInt(this.isRookiePrj);
        parcel.writeString(this.rookieRemind);
        // The two interest fields close the sequence, matching the final two reads in the
        // constructor.
        parcel.writeDouble(this.borrowerInterest);
        parcel.writeDouble(this.platAddInterest);
    }

    /**
     * Reached only through CREATOR, and reads values in exactly the order writeToParcel wrote
     * them.
     */
    private YKB(Parcel parcel) {
        long tmpInvest_release_date = parcel.readLong();
        // -1 maps back to null, so getType treats a missing date after the round trip as it did
        // before.
        this.invest_release_date = tmpInvest_release_date == -1 ? null : new Date(tmpInvest_release_date);
        this.title = parcel.readString();
        this.rate = parcel.readDouble();
        this.status = parcel.readInt();
        this.time_limit = parcel.readString();
        this.repayment = parcel.readString();
        this.uniqueId = parcel.readString();
        long tmpServer_time = parcel.readLong();
        this.server_time = tmpServer_time == -1 ? null : new Date(tmpServer_time);
        this.amount = parcel.readDouble();
        this.invest_protocol_url = parcel.readString();
        this.per_profit = parcel.readDouble();
        this.limit_date = parcel.readString();
        this.min_amount = parcel.readDouble();
        this.project_info_url = parcel.readString();
        this.max_amount = parcel.readDouble();
        this.alsoAmount = parcel.readDouble();
        this.amountLeave = parcel.readDouble();
        this.autoTotal = parcel.readInt();
        this.countTotal = parcel.readInt();
        this.totalPro = parcel.readInt();
        this.isRookiePrj = parcel.readInt();
        this.rookieRemind = parcel.readString();
        this.borrowerInterest = parcel.readDouble();
        this.platAddInterest = parcel.readDouble();
    }

    /**
     * Android uses this CREATOR to rebuild single plans and arrays, and YKBS passes it to
     * createTypedArrayList for its lists.
     */
    public static final Parcelable.Creator<YKB> CREATOR = new Parcelable.Creator<YKB>() {
        public YKB createFromParcel(Parcel in) {
            return new YKB(in);
        }

        public YKB[] newArray(int size) {
            return new YKB[size];
        }
    };
}
