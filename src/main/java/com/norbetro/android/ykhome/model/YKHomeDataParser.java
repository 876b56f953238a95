package com.norbetro.android.ykhome.model;

import com.google.ykgson.JsonArray;
import com.google.ykgson.JsonObject;
import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreFile;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreKey;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills one YKHomeData from the index response. Each list or field is replaced only inside its own
 * branch, so any that are skipped keep their defaults.
 */
public class YKHomeDataParser extends YKBaseJsonParser {

    private YKHomeData homeData = new YKHomeData();
    private String isShowCaptcha = "";

    @Override
    public void parseData() {
        JsonObject jo = getResultJsonObject();
        // A banner image url is picPath plus the file id, so "a/" and "b" give "a/b". Without
        // picPath, the id is used on its own.
        String picPath = "";
        if (jo.b("picPath")) {
            picPath = jo.c("picPath").d();
        }
        if (jo.b("bannerList")) {
            JsonArray bannerArray = jo.e("bannerList");

            List<YKBanner> temp = new ArrayList<YKBanner>();
            for (int i = 0; i < bannerArray.b(); i++) {
                JsonObject banner = bannerArray.a(i).t();
                // An entry that yields no object still adds a banner with empty urls, so list
                // positions match the array.
                YKBanner bb = new YKBanner();
                if (banner != null) {
                    if (banner.b("protoMongoFileId")) {
                        String picUrl = banner.c("protoMongoFileId").d();
                        bb.imgUrl = picPath + picUrl;
                    }
                    if (banner.b("url")) {
                        bb.jumpUrl = banner.c("url").d();
                    }
                }
                temp.add(bb);
            }
            homeData.bannerList = temp;
        }
        // Response names map to differently named fields: securityRemindTilte to securityDesc,
        // indexTitle to buttonText, securityUrl to securitUrl and resultMapType to userType.
        if (jo.b("securityRemindTilte")) {
            String desc = jo.c("securityRemindTilte").d();
            homeData.securityDesc = desc;
        }

        if (jo.b("securityRemindContent")) {
            JsonArray items = jo.e("securityRemindContent");
            List<String> desc = new ArrayList<String>();
            for (int i = 0; i < items.b(); i++) {
                String s = items.a(i).d();
                desc.add(s);
            }
            homeData.securityDescHighlight = desc;
        }

        if (jo.b("loanResultMap")) {
            // Numeric fields that are not assigned keep the YKHomeProject defaults.
            YKHomeProject homeProject = new YKHomeProject();
            JsonObject loan = jo.f("loanResultMap");
            if (loan.b("loanId")) {
                homeProject.loanId = loan.c("loanId").j();
            }
            if (loan.b("title")) {
                homeProject.title = loan.c("title").d();
            }
            if (loan.b("borrowerInterest")) {
                homeProject.borrowerInterest = loan.c("borrowerInterest").d();
            }
            if (loan.b("platAddInterest")) {
                homeProject.platAddInterest = loan.c("platAddInterest").d();
            }
            if (loan.b("aunualInterestRate")) {
                homeProject.aunualInterestRate = loan.c("aunualInterestRate").d();
            }
            if (loan.b("loanPeriod")) {
                homeProject.loanPeriod = loan.c("loanPeriod").d();
            }
            if (loan.b("repayType")) {
                homeProject.repayType = loan.c("repayType").d();
            }
            if (loan.b("securityTitle")) {
                homeProject.securityTitle = loan.c("securityTitle").d();
            }
            if (loan.b("surplusAmount")) {
                homeProject.surplusAmount = loan.c("surplusAmount").d();
            }
            if (loan.b("recommendReason")) {
                homeProject.recommendReason = loan.c("recommendReason").d();
            }
            if (loan.b("limitAmount")) {
                homeProject.limitAmount = loan.c("limitAmount").d();
            }

            if (loan.b("status")) {
                homeProject.status = loan.c("status").j();
            }
            if (loan.b("onlineTime")) {
                homeProject.onlineTime = loan.c("onlineTime").i();
            }
            if (loan.b("activityMark")) {
                homeProject.activityMark = loan.c("activityMark").d();
            }
            if (loan.b("isRookie")) {
                homeProject.isRookie = loan.c("isRookie").j();
            }
            homeData.homeProject = homeProject;
        }

        if (jo.b("indexTitle")) {
            homeData.buttonText = jo.c("indexTitle").d();
        }

        if (jo.b("securityTilte")) {
            homeData.securityTilte = jo.c("securityTilte").d();
        }

        if (jo.b("securityUrl")) {
            homeData.securitUrl = jo.c("securityUrl").d();
        }

        if (jo.b("registerDesc")) {
            homeData.registerDesc = jo.c("registerDesc").d();
        }

        // This runs on every parse, so a response without registerDesc stores the empty default
        // over any earlier value.
        SharedPreUtil.save(SharedPreFile.YKAndroid,
                SharedPreKey.REGIST_PROMOTE_MSG, (Object) homeData.registerDesc);

        if (jo.b("securityLogo")) {
            JsonArray bannerArray = jo.e("securityLogo");

            List<YKBottomSecurityPic> temp = new ArrayList<YKBottomSecurityPic>();
            for (int i = 0; i < bannerArray.b(); i++) {
                JsonObject banner = bannerArray.a(i).t();
                YKBottomSecurityPic bb = new YKBottomSecurityPic();
                if (banner != null) {
                    // Logo urls are used as sent, without the picPath prefix that banners get.
                    if (banner.b("picUrl")) {
                        bb.imgUrl = banner.c("picUrl").d();
                    }
                    if (banner.b("url")) {
                        bb.jumpUrl = banner.c("url").d();
                    }
                }
                temp.add(bb);
            }
            homeData.bottomSecurityPics = temp;
        }
        if (jo.b("resultMapType")) {
            homeData.userType = jo.c("resultMapType").d();
        }
        if (jo.b("isShowCaptcha")) {
            // Kept outside homeData and read through getIsShowCaptcha.
            isShowCaptcha = jo.c("isShowCaptcha").d();
        }
    }

    public YKHomeData getHomeData() {
        return homeData;
    }

    public String getIsShowCaptcha() {
        return isShowCaptcha;
    }
}
