/*
 * Orders trade red packets so that after sorting the first element is the preferred one. It
 * compares one key at a time and moves to the next only on a tie.
 */
package com.norbetro.android.ykprojectdetail.model;

import java.util.Comparator;

/**
 * 按奖励类型(加息券3在返现红包9之前)、面额(大的在前)、使用门槛(低的在前)、有效期(早到期的在前)排序，
 * 排在第一个的就是默认选用的红包
 */
public class RedBagComparator implements Comparator<YKTradeRedBag> {

    @Override
    public int compare(YKTradeRedBag lhs, YKTradeRedBag rhs) {
        if (lhs.awardType != rhs.awardType) {
            return lhs.awardType < rhs.awardType ? -1 : 1;
        }
        // Face value and threshold are picked per type; both bags have the same type at this
        // point, so two coupons of 1.5 and 2.0 put the 2.0 first.
        double lhsFace = lhs.awardType == 3 ? lhs.rateCoupon : lhs.number;
        double rhsFace = rhs.awardType == 3 ? rhs.rateCoupon : rhs.number;
        if (lhsFace != rhsFace) {
            return lhsFace > rhsFace ? -1 : 1;
        }
        double lhsLow = lhs.awardType == 3 ? lhs.lowUse : lhs.reBackAmount;
        double rhsLow = rhs.awardType == 3 ? rhs.lowUse : rhs.reBackAmount;
        if (lhsLow != rhsLow) {
            return lhsLow < rhsLow ? -1 : 1;
        }
        // Bags that tie on every key compare as 0.
        return lhs.effectiveDate < rhs.effectiveDate ? -1 : (lhs.effectiveDate == rhs.effectiveDate ? 0 : 1);
    }
}
