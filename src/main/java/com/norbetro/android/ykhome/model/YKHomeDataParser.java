/*
 * Turns the home-screen JSON result into one YKHomeData. It reads banners, security text, the
 * featured loan project, button and registration text, and the security logos. Each value is set
 * only when its key is present, so missing keys keep the defaults of YKHomeData. As a side effect
 * it stores the registration text in shared preferences, and it keeps the captcha flag on the
 * parser rather than in homeData.
 */
package com.norbetro.android.ykhome.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreFile;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreKey;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreUtils;

import java.util.ArrayList;
import java.util.List;

public class YKHomeDataParser extends YKBaseJsonParser {

    /**
     * Each parser owns a new YKHomeData, so the defaults apply to every fresh parse.
     */
    private YKHomeData homeData = new YKHomeData();
    private String isShowCaptcha = "";

    @Override
    public void parseData() {
        JsonObject jo = getResultJsonObject();
        String picPath = "";
        // picPath has to be read before the banners, because it becomes the prefix of each banner
        // image URL.
        if (jo.has("picPath")) {
            picPath = jo.get("picPath").getAsString();
        }
        if (jo.has("bannerList")) {
            JsonArray bannerArray = jo.getAsJsonArray("bannerList");

            List<YKBanner> temp = new ArrayList<YKBanner>();
            for (int i = 0; i < bannerArray.size(); i++) {
                JsonObject banner = bannerArray.get(i).getAsJsonObject();
                YKBanner bb = new YKBanner();
                if (banner != null) {
                    if (banner.has("protoMongoFileId")) {
                        String picUrl = banner.get("protoMongoFileId").getAsString();
                        // For example, a picPath of "img/" and an id of "a1" give "img/a1".
                        // Without picPath the id is used on its own.
                        bb.imgUrl = picPath + picUrl;
                    }
                    if (banner.has("url")) {
                        bb.jumpUrl = banner.get("url").getAsString();
                    }
                }
                // Each array entry adds a banner, even one with no known keys, so the list
                // positions match the JSON array.
                temp.add(bb);
            }
            // The whole list is replaced only when "bannerList" exists. Otherwise the default
            // empty list stays.
            homeData.bannerList = temp;
        }
        if (jo.has("securityRemindTilte")) {
            String desc = jo.get("securityRemindTilte").getAsString();
            homeData.securityDesc = desc;
        }

        if (jo.has("securityRemindContent")) {
            JsonArray items = jo.getAsJsonArray("securityRemindContent");
            List<String> desc = new ArrayList<String>();
            for (int i = 0; i < items.size(); i++) {
                String s = items.get(i).getAsString();
                desc.add(s);
            }
            homeData.securityDescHighlight = desc;
        }

        if (jo.has("loanResultMap")) {
            YKHomeProject homeProject = new YKHomeProject();
            JsonObject loan = jo.getAsJsonObject("loanResultMap");
            if (loan.has("loanId")) {
                // loanId, status and isRookie are read as ints and onlineTime as a long. The other
                // loan fields are kept as text.
                homeProject.loanId = loan.get("loanId").getAsInt();
            }
            if (loan.has("title")) {
                homeProject.title = loan.get("title").getAsString();
            }
            if (loan.has("borrowerInterest")) {
                homeProject.borrowerInterest = loan.get("borrowerInterest").getAsString();
            }
            if (loan.has("platAddInterest")) {
                homeProject.platAddInterest = loan.get("platAddInterest").getAsString();
            }
            if (loan.has("aunualInterestRate")) {
                homeProject.aunualInterestRate = loan.get("aunualInterestRate").getAsString();
            }
            if (loan.has("loanPeriod")) {
                homeProject.loanPeriod = loan.get("loanPeriod").getAsString();
            }
            if (loan.has("repayType")) {
                homeProject.repayType = loan.get("repayType").getAsString();
            }
            if (loan.has("securityTitle")) {
                homeProject.securityTitle = loan.get("securityTitle").getAsString();
            }
            if (loan.has("surplusAmount")) {
                homeProject.surplusAmount = loan.get("surplusAmount").getAsString();
            }
            if (loan.has("recommendReason")) {
                homeProject.recommendReason = loan.get("recommendReason").getAsString();
            }
            if (loan.has("limitAmount")) {
                homeProject.limitAmount = loan.get("limitAmount").getAsString();
            }

            if (loan.has("status")) {
                homeProject.status = loan.get("status").getAsInt();
            }
            if (loan.has("onlineTime")) {
                homeProject.onlineTime = loan.get("onlineTime").getAsLong();
            }
            if (loan.has("activityMark")) {
                homeProject.activityMark = loan.get("activityMark").getAsString();
            }
            if (loan.has("isRookie")) {
                homeProject.isRookie = loan.get("isRookie").getAsInt();
            }
            // The project is attached even if none of its keys were present. It then keeps the
            // defaults of YKHomeProject.
            homeData.homeProject = homeProject;
        }

        if (jo.has("indexTitle")) {
            homeData.buttonText = jo.get("indexTitle").getAsString();
        }

        if (jo.has("securityTilte")) {
            homeData.securityTilte = jo.get("securityTilte").getAsString();
        }

        if (jo.has("securityUrl")) {
            homeData.securitUrl = jo.get("securityUrl").getAsString();
        }

        if (jo.has("registerDesc")) {
            homeData.registerDesc = jo.get("registerDesc").getAsString();
        }

        // This runs on every parse. When "registerDesc" is missing, the stored message is
        // overwritten with the empty default.
        SharedPreUtils.put(SharedPreFile.YKAndroid,
                SharedPreKey.REGIST_PROMOTE_MSG, (Object) homeData.registerDesc);

        if (jo.has("securityLogo")) {
            JsonArray bannerArray = jo.getAsJsonArray("securityLogo");

            List<YKBottomSecurityPic> temp = new ArrayList<YKBottomSecurityPic>();
            for (int i = 0; i < bannerArray.size(); i++) {
                JsonObject banner = bannerArray.get(i).getAsJsonObject();
                YKBottomSecurityPic bb = new YKBottomSecurityPic();
                if (banner != null) {
                    if (banner.has("picUrl")) {
                        // Logo URLs are used exactly as sent, with no picPath prefix, unlike the
                        // banner images.
                        bb.imgUrl = banner.get("picUrl").getAsString();
                    }
                    if (banner.has("url")) {
                        bb.jumpUrl = banner.get("url").getAsString();
                    }
                }
                temp.add(bb);
            }
            homeData.bottomSecurityPics = temp;
        }
        if (jo.has("resultMapType")) {
            homeData.userType = jo.get("resultMapType").getAsString();
        }
        if (jo.has("isShowCaptcha")) {
            // The captcha flag stays on the parser and is exposed through getIsShowCaptcha, not
            // stored in homeData.
            isShowCaptcha = jo.get("isShowCaptcha").getAsString();
        }
    }

    public YKHomeData getHomeData() {
        return homeData;
    }

    public String getIsShowCaptcha() {
        return isShowCaptcha;
    }
}
