package com.norbetro.android.ykprojectdetail.model;

import com.google.ykgson.m;
import com.google.ykgson.r;
import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;

import java.util.ArrayList;

/**
 * 模块名：项目详情
 * <p/>
 * 描述：负责解析项目的数据
 */
public class YKDirectProjectParser extends YKBaseJsonParser {

    /**
     * Created once in the constructor and reused. A second parseData call keeps earlier values for
     * keys the new response lacks, and the two lists are rebuilt only when their keys are present.
     */
    private YKDirectProjectDetail directProjectDetail;

    public YKDirectProjectParser() {
        directProjectDetail = new YKDirectProjectDetail();
    }


    @Override
    protected void parseData() {
        r jsonObject = getResultJsonObject();
        if (jsonObject.b("loanId")) {
            directProjectDetail.loanId = jsonObject.c("loanId").j();
        }

        if (jsonObject.b("loanTitle")) {
            directProjectDetail.loanTitle = jsonObject.c("loanTitle").d();
        }

        if (jsonObject.b("isRookie")) {
            directProjectDetail.isRookie = jsonObject.c("isRookie").j();
        }

        if (jsonObject.b("isNewUser")) {
            directProjectDetail.isNewUser = jsonObject.c("isNewUser").j();
        }

        if (jsonObject.b("borrowerInterest")) {
            directProjectDetail.borrowerInterest = jsonObject.c("borrowerInterest").e();
        }

        if (jsonObject.b("platAddInterest")) {
            directProjectDetail.platAddInterest = jsonObject.c("platAddInterest").e();
        }

        if (jsonObject.b("dayCounts")) {
            directProjectDetail.dayCounts = jsonObject.c("dayCounts").j();
        }

        if (jsonObject.b("realRepayType")) {
            directProjectDetail.realRepayType = jsonObject.c("realRepayType").d();
        }

        // Besides the key check, rate is read only when c("rate").s() is false; otherwise it stays
        // empty.
        if (jsonObject.b("rate") && !jsonObject.c("rate").s()) {
            directProjectDetail.rate = jsonObject.c("rate").d();
        }

        if (jsonObject.b("rateUrl")) {
            directProjectDetail.rateUrl = "https://mobile.app-host.example/app/" + jsonObject.c("rateUrl").d();
        }

        if (jsonObject.b("prjLoad")) {
            directProjectDetail.prjLoad = jsonObject.c("prjLoad").j();
        }

        if (jsonObject.b("remainingAmount")) {
            directProjectDetail.remainingAmount = jsonObject.c("remainingAmount").j();
        }

        if (jsonObject.b("totalAmount")) {
            directProjectDetail.totalAmount = jsonObject.c("totalAmount").j();
        }

        if (jsonObject.b("minMoney")) {
            directProjectDetail.minMoney = jsonObject.c("minMoney").j();
        }

        if (jsonObject.b("maxMoney")) {
            directProjectDetail.maxMoney = jsonObject.c("maxMoney").j();
        }

        // Same extra check as rate; when it fails, onlineTime stays 0.
        if (jsonObject.b("onlineTime") && !jsonObject.c("onlineTime").s()) {
            directProjectDetail.onlineTime = jsonObject.c("onlineTime").i();
        }

        if (jsonObject.b("loanStatus")) {
            directProjectDetail.loanStatus = jsonObject.c("loanStatus").j();
        }

        if (jsonObject.b("userCash")) {
            directProjectDetail.userCash = jsonObject.c("userCash").e();
        }

        if (jsonObject.b("detailUrl")) {
            directProjectDetail.detailUrl = "https://mobile.app-host.example/app/" + jsonObject.c("detailUrl").d();
        }

        if (jsonObject.b("plannedTermInterest")) {
            directProjectDetail.plannedTermInterest = jsonObject.c("plannedTermInterest").e();
        }


        if (jsonObject.b("investRepayType")) {
            directProjectDetail.investRepayType = jsonObject.c("investRepayType").j();
        }

        if (jsonObject.b("periods")) {
            directProjectDetail.periods = jsonObject.c("periods").j();
        }

        // tradeRedBags is created only under this key, so without it the field stays null or keeps
        // an earlier list. Each array element becomes one YKTradeRedBag, and keys it lacks leave
        // that bag's defaults.
        if (jsonObject.b("campaignRecord")) {

            directProjectDetail.tradeRedBags = new ArrayList<>();
            m jsonArray = jsonObject.e("campaignRecord");
            for (int i = 0; i < jsonArray.b(); i++) {
                r redBagJson = jsonArray.a(i).t();
                // canUse, isCash, repayTermCount and the fields from time onward are not set here
                // and keep their defaults.
                YKTradeRedBag redBag = new YKTradeRedBag();

                if (redBagJson.b("reBackAmount")) {
                    redBag.reBackAmount = redBagJson.c("reBackAmount").e();
                }

                if (redBagJson.b("campaignID")) {
                    redBag.campaignID = redBagJson.c("campaignID").j();
                }

                if (redBagJson.b("number")) {
                    redBag.number = redBagJson.c("number").e();
                }

                if (redBagJson.b("awardType")) {
                    redBag.awardType = redBagJson.c("awardType").j();
                }

                if (redBagJson.b("name")) {
                    redBag.name = redBagJson.c("name").d();
                }

                if (redBagJson.b("effectiveDate")) {
                    redBag.effectiveDate = redBagJson.c("effectiveDate").i();
                }

                if (redBagJson.b("lowUse")) {
                    redBag.lowUse = redBagJson.c("lowUse").e();
                }

                if (redBagJson.b("rateCoupon")) {
                    redBag.rateCoupon = redBagJson.c("rateCoupon").e();
                }

                if (redBagJson.b("ID")) {
                    redBag.ID = redBagJson.c("ID").i();
                }

                if (redBagJson.b("useClientScope")) {
                    redBag.useClientScope = redBagJson.c("useClientScope").j();
                }

                if (redBagJson.b("companyList")) {
                    redBag.companyList = redBagJson.c("companyList").d();
                }

                if (redBagJson.b("upperUse")) {
                    redBag.upperUse = redBagJson.c("upperUse").d();
                }

                // Same extra check as rate; when it fails, redPackageBottom stays "".
                if (redBagJson.b("redPackageBottom") && !redBagJson.c("redPackageBottom").s()) {
                    redBag.redPackageBottom = redBagJson.c("redPackageBottom").d();
                }

                if (redBagJson.b("applyToLow")) {
                    redBag.applyToLow = redBagJson.c("applyToLow").d();
                }

                if (redBagJson.b("applyToUpper")) {
                    redBag.applyToUpper = redBagJson.c("applyToUpper").d();
                }

                if (redBagJson.b("effectDays")) {
                    // Any exception while reading effectDays leaves 0 instead of aborting the
                    // whole parse.
                    try {
                        redBag.effectDays = redBagJson.c("effectDays").j();
                    } catch (Exception e) {
                        redBag.effectDays = 0;
                    }
                }

                directProjectDetail.tradeRedBags.add(redBag);
            }
        }

        // Elements without campaignSetName are skipped, so three elements with one name missing
        // give a list of two.
        if (jsonObject.b("loanWelfare")) {
            directProjectDetail.loanWelfare = new ArrayList<>();
            m jsonArray = jsonObject.e("loanWelfare");
            for (int i = 0; i < jsonArray.b(); i++) {
                r redBagJson = jsonArray.a(i).t();

                if (redBagJson.b("campaignSetName")) {
                    directProjectDetail.loanWelfare.add(redBagJson.c("campaignSetName").d());
                }

            }
        }


    }

    /**
     * Never null, since the object exists from construction, even before parseData.
     */
    public YKDirectProjectDetail getDirectProjectDetail() {
        return directProjectDetail;
    }
}
