/*
 * Holds one loan listing or debt-transfer item (the class comment names 散标 and 债权) parsed from a
 * JSON response and passed between Android components as a Parcelable.
 * getInvestmentListFromJsonElement builds lists through Gson, which matches JSON keys to field
 * names. The private Parcel constructor and writeToParcel copy every instance field in one shared
 * fixed order. Display helpers turn the numeric status, buinesstype, productId and promotion codes
 * into label text, term text, and color or background resource ids, indexing the COLORS and
 * RATE_BG arrays with the COLOR_ constants. Equality and hashing rest on uniqueId alone.
 */
package com.norbetro.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * @ClassName: Investment
 * @Description: 散标和债权Model
 */
public class Investment implements Parcelable {
    private int repayedTermCount;
    private double prjLoad;
    private int loanid;
    private String titleFull;
    private String indexCpName;
    /**
     * Status code compared against the TYPE_ constants in getStatusType, isNormal and getTime;
     * which codes getStatusType recognises depends on buinesstype.
     */
    private int status;
    private double aunualInterestRate;
    /**
     * Term length that getTime shows with a unit chosen from productId, e.g. 12 with productId 5
     * gives "12月".
     */
    private int termCount;
    /**
     * Besides naming the product, this decides the term unit in getTime: only TIME_TYPE_MONTH (5)
     * gives months, and every other value, not just TIME_TYPE_DAY, gives days.
     */
    private int productId;
    private double amount;
    private String fullTime;
    private int minInvestUnit;
    /**
     * Parceled with the other fields, but getTime takes the unit from productId rather than from
     * this field.
     */
    private int termUnit;
    private String applyTime, lastsTime, endTime;
    private int companyid;
    private String title;
    private double transAmount;
    private double realTransAmount;
    private double biddingAmount;
    private int repayType;
    private int debtid;
    private String flag;
    /**
     * getStatusType handles only 1 and 2; any other value makes it return null.
     */
    private int buinesstype;//业务类型：1-散标，2-债权转让
    private int borrowType;
    private String releaseTime;
    private int investID;
    private int prjstatus;
    private String transPreEndDate;
    private String onlineTime;
    private String notifyTime;
    private String createTimeEP;
    private String toBeCollectedInterest;
    /**
     * getTime returns this unchanged as the term text when status is TYPE_RAISING_TRANSFER (310),
     * so it is null there if the JSON had no such key.
     */
    private String haveCount;
    private String loanProductID;//产品大类ID
    private String finishTime;
    /**
     * When positive, getTime shows this as a day count instead of the term, but only while
     * isNormal() is true. For example, 30 with status 300 gives "30天", yet with status 600 the
     * productId path is used instead.
     */
    private int qfqDays;
    /**
     * Sole input to equals and hashCode, so two items with the same uniqueId count as the same
     * entry in sets, maps and list lookups even if every other field differs.
     */
    private int uniqueId;
    private String serverTime;
    private String securityMode;
    private int isRookiePrj;
    private String marktype;
    private String loanlistComapanyLog;

    public int getIsRookiePrj() {
        return isRookiePrj;
    }

    public void setIsRookiePrj(int isRookiePrj) {
        this.isRookiePrj = isRookiePrj;
    }

    public String getSecurityMode() {
        return securityMode;
    }

    public void setSecurityMode(String securityMode) {
        this.securityMode = securityMode;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    /**
     * 常量表示列表颜色相关 0-抢，1-待上架，2-预发布，3-组队中，4-已收益
     */
    public static final int COLOR_RAISING = 0, COLOR_ONLINE_LATER = 1, COLOR_FORECAST = 2, COLOR_SUCCESS = 3, COLOR_REPAYING = 4;
    /**
     * 分别对应COLOR_XXX的值的颜色资源和背景资源
     */
    public static int[] COLORS = {R.color.theme_color, R.color.invest_violet, R.color.trans_blue, R.color.trans_grey,
            R.color.invest_green};
    /**
     * Background drawables parallel to COLORS: both hold five entries in COLOR_ index order 0 to
     * 4, so an entry added to one must go into the other at the same index.
     */
    public static int[] RATE_BG =
            {R.drawable.dot, R.drawable.purpledot,
                    R.drawable.bluedot_rate, R.drawable.greydot,
                    R.drawable.greendot};

    /**
     * 常量表示列表item的类型
     */
    public static final int TYPE_NOMAL = 1,//正常的投资列表
            TYPE_TRANSFER = 2,//转让列表
            TYPE_RAISING = 300,//散标筹款中
            TYPE_RAISING_TRANSFER = 310,//债权转让筹款中
            TYPE_ONLINE_LATER = 330,//散标待上
            TYPE_FORECAST = 340,//散标未发布
            TYPE_SUCCESS = 400,//散标组队中
            TYPE_REPAYING = 500,//还款中
            TYPE_TRANSFER_DONE = 600,
            TYPE_DONE = 600;//投资已完成

    /**
     * productId 对应的期限单位：月、天
     */
    public static final int TIME_TYPE_MONTH = 5, TIME_TYPE_DAY = 10;

    /**
     * Starts at 1 for objects made by the public constructor, so JSON without this key keeps 1;
     * the Parcel constructor overwrites it with the parceled value.
     */
    private int isAddInterest = 1;//是否加息，默认 1
    private double platAddInterest;//平台加息利率
    private double borrowerInterest;//借款人加息利率

    public String getLoanProductID() {
        return loanProductID;
    }

    public void setLoanProductID(String loanProductID) {
        this.loanProductID = loanProductID;
    }

    public int getIsAddInterest() {
        return isAddInterest;
    }

    public void setIsAddInterest(int isAddInterest) {
        this.isAddInterest = isAddInterest;
    }

    public double getPlatAddInterest() {
        return platAddInterest;
    }

    public void setPlatAddInterest(double platAddInterest) {
        this.platAddInterest = platAddInterest;
    }

    public double getBorrowerInterest() {
        return borrowerInterest;
    }

    public void setBorrowerInterest(double borrowerInterest) {
        this.borrowerInterest = borrowerInterest;
    }


    public static final int PROMOTION_UNKNOWN = 0;
    public static final int PROMOTION_NORMAL = 1;//普通标
    public static final int PROMOTION_NEW = 16;//新标
    public static final int PROMOTION_GIFT = 0x100;//礼标
    public static final int PROMOTION_REWARD = 0x1000;//赏标
    /**
     * Lists the four known promotion codes; 1, 16, 0x100 and 0x1000 are distinct powers of two,
     * and getPromotionDesc gives a label only for the last three.
     */
    public static int[] PROMOTIONS = new int[]{PROMOTION_NORMAL, PROMOTION_NEW, PROMOTION_GIFT, PROMOTION_REWARD};


    /**
     * Gson calls a no-argument constructor when one exists, so field initializers such as
     * isAddInterest = 1 apply to JSON-parsed objects.
     */
    public Investment() {
        super();
    }

    /**
     * Rebuilds an item from a Parcel written by writeToParcel. Each read must match the write at
     * the same position and with the same type, because a Parcel carries no field names and one
     * shifted read misaligns every later field. The order differs from the declaration order, so
     * follow writeToParcel, not the field list.
     */
    private Investment(Parcel in) {
        super();
        repayedTermCount = in.readInt();
        prjLoad = in.readDouble();
        loanid = in.readInt();
        titleFull = in.readString();
        indexCpName = in.readString();
        status = in.readInt();
        aunualInterestRate = in.readDouble();
        termCount = in.readInt();
        productId = in.readInt();
        amount = in.readDouble();
        fullTime = in.readString();
        minInvestUnit = in.readInt();
        companyid = in.readInt();
        title = in.readString();
        onlineTime = in.readString();
        releaseTime = in.readString();
        investID = in.readInt();
        realTransAmount = in.readDouble();
        prjstatus = in.readInt();
        transPreEndDate = in.readString();
        notifyTime = in.readString();
        createTimeEP = in.readString();
        toBeCollectedInterest = in.readString();
        haveCount = in.readString();
        finishTime = in.readString();
        qfqDays = in.readInt();
        uniqueId = in.readInt();
        buinesstype = in.readInt();
        serverTime = in.readString();
        securityMode = in.readString();
        borrowType = in.readInt();
        loanlistComapanyLog = in.readString();
        transAmount = in.readDouble();
        biddingAmount = in.readDouble();
        repayType = in.readInt();
        debtid = in.readInt();
        flag = in.readString();
        termUnit = in.readInt();
        applyTime = in.readString();
        lastsTime = in.readString();
        endTime = in.readString();
        isRookiePrj = in.readInt();
        marktype = in.readString();
        isAddInterest = in.readInt();
        platAddInterest = in.readDouble();
        borrowerInterest = in.readDouble();
        loanProductID = in.readString();
    }

    /**
     * Maps status to a localized label from string resources fetched through YKApp.getContext(),
     * and the accepted codes depend on buinesstype. For buinesstype 1, codes 300, 330, 340, 400,
     * 500 and 600 each give their own label.
     */
    public String getStatusType() {
        if (1 == buinesstype) {
            switch (status) {
                case TYPE_RAISING:
                    return YKApp.getContext().getString(R.string.raising);
                case TYPE_ONLINE_LATER:
                    return YKApp.getContext().getString(R.string.online_later);
                case TYPE_FORECAST:
                    return YKApp.getContext().getString(R.string.forecast);
                case TYPE_SUCCESS:
                    return YKApp.getContext().getString(R.string.invest_success);
                case TYPE_REPAYING:
                    return YKApp.getContext().getString(R.string.repaying);
                case TYPE_DONE:
                    return YKApp.getContext().getString(R.string.repayed);
            }
        }
        // For buinesstype 2, only 310 (which shares the raising label) and 600 (the
        // transfer-success label) are recognised; status 300, for example, falls through to null
        // here.
        if (2 == buinesstype) {
            switch (status) {
                case TYPE_RAISING_TRANSFER:
                    return YKApp.getContext().getString(R.string.raising);
                case TYPE_TRANSFER_DONE:
                    return YKApp.getContext().getString(R.string.transfer_success);
            }
        }
        // Reached for any other buinesstype, or any status not listed for its type, so callers get
        // null rather than a fallback label.
        return null;
    }

    /**
     * Returns false only for 600 (TYPE_DONE, which TYPE_TRANSFER_DONE equals) and 310
     * (TYPE_RAISING_TRANSFER); every other status, including unknown codes, counts as normal.
     * getTime uses this to decide whether qfqDays may replace the term.
     */
    public boolean isNormal() {
        switch (status) {
            case TYPE_DONE:
            case TYPE_RAISING_TRANSFER:
                return false;
            default:
                return true;
        }
    }

    /**
     * Builds the term text in three steps, and the first match wins: qfqDays as days, then
     * haveCount for a transfer still raising, then termCount with a unit taken from productId.
     */
    public String getTime() {
        if (qfqDays > 0 && isNormal()) {
            return qfqDays + "天";
        }
        // Reached when qfqDays is not positive or the status is 600 or 310. For 310, haveCount is
        // returned as it stands; all other statuses go on to the termCount path.
        switch (status) {
            case TYPE_RAISING_TRANSFER:
                return haveCount;
        }
        //期限
        int type = productId;
        String tu = "";
        // Months only for productId 5. For example, productId 10 with termCount 15 gives "15天",
        // and an unrecognised productId also yields days.
        if (type == TIME_TYPE_MONTH) {
            tu = "月";
        } else {
            tu = "天";
        }
        return termCount + tu;
    }

    /**
     * Picks a color resource for a TYPE_ status code through COLORS: the raising codes 300 and 310
     * share index 0, and repaying 500 and done 600 share index 4.
     */
    public static int getThemeColor(int status) {
        switch (status) {
            case TYPE_RAISING:
            case TYPE_RAISING_TRANSFER:
                return COLORS[COLOR_RAISING];
            case TYPE_ONLINE_LATER:
                return COLORS[COLOR_ONLINE_LATER];
            case TYPE_FORECAST:
                return COLORS[COLOR_FORECAST];
            case TYPE_SUCCESS:
                return COLORS[COLOR_SUCCESS];
            case TYPE_REPAYING:
            case TYPE_DONE:
                return COLORS[COLOR_REPAYING];
            // Unknown codes fall back to the theme color, which is the same resource as
            // COLORS[COLOR_RAISING].
            default:
                return R.color.theme_color;
        }
    }
    /**
     * Makes the same color choice keyed by Project.getStatus(), whose codes for early stages
     * differ from the TYPE_ constants: 100 maps to the forecast color and 200 to the online-later
     * color. Codes 300, 310, 400, 500, 510 and 600 map to the raising, success and repaying
     * groups.
     */
    public static int getThemeColor(Project project) {
        switch (project.getStatus()) {
            case 100:
                return COLORS[COLOR_FORECAST];
            case 200:
                return COLORS[COLOR_ONLINE_LATER];
            case 300:
            case 310:
                return COLORS[COLOR_RAISING];
            case 400:
                return COLORS[COLOR_SUCCESS];
            case 500:
            case 510:
            case 600:
                return COLORS[COLOR_REPAYING];
            default:
                return R.color.theme_color;
        }
    }
    /**
     * Mirrors getThemeColor(Project) case for case but indexes RATE_BG, so the two switches must
     * change together to keep a project's text color and background in step.
     */
    public static int getThemeBg(Project project) {
        switch (project.getStatus()) {
            case 100:
                return RATE_BG[COLOR_FORECAST];
            case 200:
                return RATE_BG[COLOR_ONLINE_LATER];
            case 300:
            case 310:
                return RATE_BG[COLOR_RAISING];
            case 400:
                return RATE_BG[COLOR_SUCCESS];
            case 500:
            case 510:
            case 600:
                return RATE_BG[COLOR_REPAYING];
            default:
                return R.color.theme_color;
        }
    }

    /**
     * Returns a one-character tag for the new, gift and reward codes. PROMOTION_NORMAL,
     * PROMOTION_UNKNOWN and any other value return null. The match is on the exact value, so a
     * combined value such as 16 | 0x100 also gets null.
     */
    public static String getPromotionDesc(int type) {
        switch (type) {
            case PROMOTION_NEW:
                return "新";
            case PROMOTION_GIFT:
                return "礼";
            case PROMOTION_REWARD:
                return "奖";
            default:
                return null;
        }
    }

    /**
     * Uses getClass() rather than instanceof, so a subclass instance never equals an Investment,
     * even with the same uniqueId.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Investment that = (Investment) o;
        return uniqueId == that.uniqueId;
    }

    /**
     * Returns uniqueId directly, which stays consistent with equals because equal objects share
     * that value.
     */
    @Override
    public int hashCode() {
        return uniqueId;
    }

    public int getRepayedTermCount() {
        return repayedTermCount;
    }

    public void setRepayedTermCount(int repayedTermCount) {
        this.repayedTermCount = repayedTermCount;
    }

    public double getPrjLoad() {
        return prjLoad;
    }

    public void setPrjLoad(double prjLoad) {
        this.prjLoad = prjLoad;
    }

    public int getLoanid() {
        return loanid;
    }

    public void setLoanid(int loanid) {
        this.loanid = loanid;
    }

    public String getTitleFull() {
        return titleFull;
    }

    public void setTitleFull(String titleFull) {
        this.titleFull = titleFull;
    }

    public String getIndexCpName() {
        return indexCpName;
    }

    public void setIndexCpName(String indexCpName) {
        this.indexCpName = indexCpName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getAunualInterestRate() {
        return aunualInterestRate;
    }

    public void setAunualInterestRate(double aunualInterestRate) {
        this.aunualInterestRate = aunualInterestRate;
    }

    public int getTermCount() {
        return termCount;
    }

    public void setTermCount(int termCount) {
        this.termCount = termCount;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getFullTime() {
        return fullTime;
    }

    public void setFullTime(String fullTime) {
        this.fullTime = fullTime;
    }

    public int getMinInvestUnit() {
        return minInvestUnit;
    }

    public void setMinInvestUnit(int minInvestUnit) {
        this.minInvestUnit = minInvestUnit;
    }

    public int getTermUnit() {
        return termUnit;
    }

    public void setTermUnit(int termUnit) {
        this.termUnit = termUnit;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getLastsTime() {
        return lastsTime;
    }

    public void setLastsTime(String lastsTime) {
        this.lastsTime = lastsTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getBorrowType() {
        return borrowType;
    }

    public void setBorrowType(int borrowType) {
        this.borrowType = borrowType;
    }

    public String getLoanlistComapanyLog() {
        return loanlistComapanyLog;
    }

    public void setLoanlistComapanyLog(String loanlistComapanyLog) {
        this.loanlistComapanyLog = loanlistComapanyLog;
    }

    public double getTransAmount() {
        return transAmount;
    }

    public void setTransAmount(double transAmount) {
        this.transAmount = transAmount;
    }

    public double getBiddingAmount() {
        return biddingAmount;
    }

    public void setBiddingAmount(double biddingAmount) {
        this.biddingAmount = biddingAmount;
    }

    public int getRepayType() {
        return repayType;
    }

    public void setRepayType(int repayType) {
        this.repayType = repayType;
    }

    public int getDebtid() {
        return debtid;
    }

    public void setDebtid(int debtid) {
        this.debtid = debtid;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public int getBuinesstype() {
        return buinesstype;
    }

    public void setBuinesstype(int buinesstype) {
        this.buinesstype = buinesstype;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public int getInvestID() {
        return investID;
    }

    public void setInvestID(int investID) {
        this.investID = investID;
    }

    public double getRealTransAmount() {
        return realTransAmount;
    }

    public void setRealTransAmount(double realTransAmount) {
        this.realTransAmount = realTransAmount;
    }

    public int getPrjstatus() {
        return prjstatus;
    }

    public void setPrjstatus(int prjstatus) {
        this.prjstatus = prjstatus;
    }

    public String getTransPreEndDate() {
        return transPreEndDate;
    }

    public void setTransPreEndDate(String transPreEndDate) {
        this.transPreEndDate = transPreEndDate;
    }

    public String getNotifyTime() {
        return notifyTime;
    }

    public void setNotifyTime(String notifyTime) {
        this.notifyTime = notifyTime;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getCreateTimeEP() {
        return createTimeEP;
    }

    public void setCreateTimeEP(String createTimeEP) {
        this.createTimeEP = createTimeEP;
    }

    public String getToBeCollectedInterest() {
        return toBeCollectedInterest;
    }

    public void setToBeCollectedInterest(String toBeCollectedInterest) {
        this.toBeCollectedInterest = toBeCollectedInterest;
    }

    public String getHaveCount() {
        return haveCount;
    }

    public void setHaveCount(String haveCount) {
        this.haveCount = haveCount;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public int getQfqDays() {
        return qfqDays;
    }

    public void setQfqDays(int qfqDays) {
        this.qfqDays = qfqDays;
    }

    public String getMarktype() {
        return marktype;
    }

    public void setMarktype(String marktype) {
        this.marktype = marktype;
    }

    /**
     * @param rootOfData 接口返回的JsonElement
     * @return 包含的List
     */
    public static ArrayList<Investment> getInvestmentListFromJsonElement(JsonElement rootOfData) {
        // The anonymous TypeToken subclass keeps the full generic type ArrayList<Investment>, so
        // Gson builds Investment elements rather than generic maps.
        Type collectionType = new TypeToken<ArrayList<Investment>>() {
        }.getType();
        // A fresh default Gson matches JSON keys to field names exactly, e.g. the key
        // "aunualInterestRate" fills the field with that spelling. Keys with no matching field are
        // ignored, and missing keys leave fields at their defaults.
        return new GsonBuilder().create().fromJson(rootOfData, collectionType);
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every instance field in the fixed order the Parcel constructor reads, and each value
     * must keep its write type and position. A new field must be added here and at the matching
     * spot in the constructor, e.g. after loanProductID in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(repayedTermCount);
        dest.writeDouble(prjLoad);
        dest.writeInt(loanid);
        dest.writeString(titleFull);
        dest.writeString(indexCpName);
        dest.writeInt(status);
        dest.writeDouble(aunualInterestRate);
        dest.writeInt(termCount);
        dest.writeInt(productId);
        dest.writeDouble(amount);
        dest.writeString(fullTime);
        dest.writeInt(minInvestUnit);
        dest.writeInt(companyid);
        dest.writeString(title);
        dest.writeString(onlineTime);
        dest.writeString(releaseTime);
        dest.writeInt(investID);
        dest.writeDouble(realTransAmount);
        dest.writeInt(prjstatus);
        dest.writeString(transPreEndDate);
        dest.writeString(notifyTime);
        dest.writeString(createTimeEP);
        dest.writeString(toBeCollectedInterest);
        dest.writeString(haveCount);
        dest.writeString(finishTime);
        dest.writeInt(qfqDays);
        dest.writeInt(uniqueId);
        dest.writeInt(buinesstype);
        dest.writeString(serverTime);
        dest.writeString(securityMode);
        dest.writeInt(borrowType);
        dest.writeString(loanlistComapanyLog);
        dest.writeDouble(transAmount);
        dest.writeDouble(biddingAmount);
        dest.writeInt(repayType);
        dest.writeInt(debtid);
        dest.writeString(flag);
        dest.writeInt(termUnit);
        dest.writeString(applyTime);
        dest.writeString(lastsTime);
        dest.writeString(endTime);
        dest.writeInt(isRookiePrj);
        dest.writeString(marktype);
        dest.writeInt(isAddInterest);
        dest.writeDouble(platAddInterest);
        dest.writeDouble(borrowerInterest);
        dest.writeString(loanProductID);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild items from a Parcel,
     * including the elements of an InvestmentModel list; newArray supplies typed arrays.
     */
    public static final Parcelable.Creator<Investment> CREATOR =
            new Parcelable.Creator<Investment>() {
                public Investment createFromParcel(Parcel in) {
                    return new Investment(in);
                }

                public Investment[] newArray(int size) {
                    return new Investment[size];
                }
            };
}
