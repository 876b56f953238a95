package backend;

import backend.State.Debt;
import backend.State.Investment;
import backend.State.Project;
import backend.State.RedBag;
import backend.State.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Projects (newer root): home page, project and debt-swap lists, details, red bags for a project, project pages. */
public final class Projects {
    private Projects() {
    }

    private static State st() {
        return BackendServer.state();
    }

    static void register(Router r) {
        r.app("index", Projects::home);
        r.app("loan/invest/projectlist", q -> {
            JsonArray list = new JsonArray();
            for (Project p : listed()) {
                list.add(listItem(p));
            }
            return Json.obj("projectList", list);
        });
        r.app("loan/invest/debtprojectlist", q -> {
            JsonArray list = new JsonArray();
            List<Debt> debts = new ArrayList<>(st().debts);
            debts.sort(Comparator.comparingInt((Debt d) -> d.status));
            for (Debt d : debts) {
                list.add(debtItem(d));
            }
            return Json.obj("debtLoanPageList", list);
        });
        r.app("appLoanDetail/invest/getLoanBaseInfo/*", q -> {
            Project p = st().project(q.tailInt());
            if (p == null) {
                throw new ApiError(1, "项目不存在");
            }
            return detail(p, st().optUser(q));
        });
        r.app("appLoanDetail/invest/selectCampaigns/*", q -> {
            User u = st().requireUser(q);
            Project p = st().project(q.tailInt());
            if (p == null) {
                throw new ApiError(1, "项目不存在");
            }
            JsonArray list = new JsonArray();
            for (RedBag b : usableBags(u)) {
                JsonObject o = tradeRedBag(b);
                o.addProperty("canUse", 1);
                o.addProperty("isCash", b.awardType == 1 ? 1 : 0);
                o.addProperty("loanId", p.id);
                o.addProperty("ruleName", b.campaignName);
                o.addProperty("userName", u.mobile);
                list.add(o);
            }
            return Json.obj("campaignList", list);
        });
        r.app("appDebtDetail/invest/getDebtLoanBaseInfo/*", q -> {
            Debt d = st().debt(q.tailInt());
            if (d == null) {
                throw new ApiError(1, "项目不存在");
            }
            return debtDetail(d, st().optUser(q));
        });
        r.app("appLoanDetail/detailPage/*", q -> {
            Project p = st().project(q.tailInt());
            if (p == null) {
                throw new ApiError(1, "项目不存在");
            }
            return projectPage(p);
        });
        r.app("appLoanDetail/ratePage/*", q -> {
            Project p = st().project(q.tailInt());
            if (p == null) {
                throw new ApiError(1, "项目不存在");
            }
            return Resp.page("风险评级", Resp.para(p.title + " 风险评级：" + rating(p))
                    + Resp.para("评级依据借款人信用、还款来源及担保措施综合评定。"));
        });
        r.app("appDebtDetail/detailPage/*", q -> {
            Debt d = st().debt(q.tailInt());
            if (d == null) {
                throw new ApiError(1, "项目不存在");
            }
            Project p = st().project(d.loanId);
            return Resp.page(d.title, Resp.para("转让份数：" + d.copies + "份，已转让" + d.sold + "份，每份价格"
                    + State.money(d.amountOne) + "元") + Resp.para("原项目：" + (p == null ? "" : p.title))
                    + (p == null ? "" : Resp.para(p.description)));
        });
    }

    // ---------------------------------------------------------------- helpers
    static String num(double v) {
        if (v == Math.rint(v)) {
            return String.valueOf((long) v);
        }
        return String.valueOf(State.r2(v));
    }

    static String repayTypeName(int t) {
        switch (t) {
            case 1:
                return "等额本息";
            case 3:
                return "按月付息，到期还本";
            default:
                return "到期还本付息";
        }
    }

    static String rating(Project p) {
        return p.isRookie == 1 ? "AA" : p.borrowerInterest >= 10 ? "B" : "A";
    }

    static int order(int status) {
        return status == 300 ? 0 : status == 330 ? 1 : status == 340 ? 2 : status;
    }

    /** Projects of the newer lists (not the older managed plans), on sale first. */
    static List<Project> listed() {
        List<Project> list = new ArrayList<>();
        for (Project p : st().projects) {
            if (!p.ykb) {
                list.add(p);
            }
        }
        list.sort(Comparator.comparingInt(p -> order(st().status(p))));
        return list;
    }

    static JsonObject listItem(Project p) {
        return Json.obj("loanId", p.id, "totalAmount", p.totalAmount, "aunualInterestRate", num(Payments.rate(p)),
                "biddingAmount", (int) p.invested, "borrowerInterest", num(p.borrowerInterest),
                "platAddInterest", p.platAddInterest > 0 ? num(p.platAddInterest) : "", "loanTitle", p.title,
                "dayCounts", p.dayCounts, "isRookie", p.isRookie, "loanStatus", st().status(p),
                "realRepayType", repayTypeName(p.repayType), "onlineTime", p.onlineTime, "activityMarkers", p.activityMarkers);
    }

    static double preBeIncome(Debt d) {
        return State.r2(d.toBeCollectedInterest / d.copies + d.principalOne - d.amountOne);
    }

    static JsonObject debtItem(Debt d) {
        Project p = st().project(d.loanId);
        return Json.obj("loanId", String.valueOf(d.loanId), "loanTitle", d.title, "realRepayType", repayTypeName(p == null ? 2 : p.repayType),
                "aunualInterestRate", num(d.rate), "borrowerInterest", num(d.rate), "platAddInterest", "",
                "dayCounts", d.debtDays, "remainingCopies", (double) d.remainingCopies(), "remainingUnit", "份",
                "prjLoad", d.copies == 0 ? 100 : d.sold * 100 / d.copies, "undertakeType", d.undertakeType,
                "debtApplyId", d.id, "haveCount", String.valueOf(d.sold),
                "surplusAmount", State.r2(d.remainingCopies() * d.amountOne));
    }

    /** The user's red bags that can go with an investment (unused, not expired, rate coupon or cash back). */
    static List<RedBag> usableBags(User u) {
        List<RedBag> out = new ArrayList<>();
        if (u == null) {
            return out;
        }
        for (RedBag b : st().redBagsOf(u)) {
            if ((b.awardType == 3 || b.awardType == 9) && "unuse".equals(b.status(st().now()))) {
                out.add(b);
            }
        }
        return out;
    }

    static JsonObject tradeRedBag(RedBag b) {
        return Json.obj("reBackAmount", b.reBackAmount, "campaignID", b.campaignId, "number", b.number,
                "awardType", b.awardType, "name", b.name, "effectiveDate", b.expireTime, "lowUse", b.lowUse,
                "rateCoupon", b.rateCoupon, "ID", b.id, "useClientScope", 1, "companyList", "", "upperUse", b.upperUse,
                "redPackageBottom", b.redPackageBottom, "applyToLow", "", "applyToUpper", "", "effectDays", b.effectDays);
    }

    /** Interest per million invested over the project (the base the app multiplies by the amount). */
    static double plannedTermInterest(Project p) {
        if (p.repayType == 3) {
            return State.r2(1_000_000 * Payments.rate(p) / 1200.0 * p.periods);
        }
        return State.r2(1_000_000 * Payments.rate(p) * p.dayCounts / 36500.0);
    }

    static JsonObject detail(Project p, User u) {
        JsonArray bags = new JsonArray();
        for (RedBag b : usableBags(u)) {
            bags.add(tradeRedBag(b));
        }
        JsonArray welfare = new JsonArray();
        for (String w : p.welfare) {
            welfare.add(Json.obj("campaignSetName", w));
        }
        boolean newUser = u == null || st().investmentsOf(u).isEmpty();
        return Json.obj("loanId", p.id, "loanTitle", p.title, "isRookie", p.isRookie, "isNewUser", newUser ? 1 : 0,
                "borrowerInterest", p.borrowerInterest, "platAddInterest", p.platAddInterest, "dayCounts", p.dayCounts,
                "realRepayType", repayTypeName(p.repayType), "rate", rating(p), "rateUrl", "appLoanDetail/ratePage/" + p.id,
                "prjLoad", p.prjLoad(), "remainingAmount", (int) p.remaining(), "totalAmount", p.totalAmount,
                "minMoney", p.minMoney, "maxMoney", p.maxMoney, "onlineTime", p.onlineTime, "loanStatus", st().status(p),
                "userCash", u == null ? 0 : u.cash, "detailUrl", "appLoanDetail/detailPage/" + p.id,
                "plannedTermInterest", plannedTermInterest(p), "investRepayType", p.repayType, "periods", p.periods,
                "campaignRecord", bags, "loanWelfare", welfare);
    }

    static JsonObject debtDetail(Debt d, User u) {
        Project p = st().project(d.loanId);
        double per = preBeIncome(d);
        return Json.obj("loanId", d.loanId, "debtId", String.valueOf(d.id), "detailUrl", "appDebtDetail/detailPage/" + d.id,
                "toBeIncome", State.r2(per * d.remainingCopies()), "preBeIncome", per, "repayType", d.repayType,
                "debtStatus", d.status, "repayCount", d.repayCount, "projectCount", d.projectCount,
                "userCash", u == null ? 0 : u.cash, "remainingAmount", d.remainingCopies(), "amountOne", d.amountOne,
                "prjLoad", d.copies == 0 ? 100 : d.sold * 100 / d.copies, "loanTitle", d.title,
                "rate", p == null ? "A" : rating(p), "toBeCollectedInterest", d.rate, "debtDays", d.debtDays,
                "realRepayType", repayTypeName(p == null ? 2 : p.repayType), "rateUrl", "appLoanDetail/ratePage/" + d.loanId,
                "debtUnit", "份", "computeAmountOne", d.amountOne,
                "realTransAmount", State.r2(d.remainingCopies() * d.amountOne),
                "debtStatusTitle", d.status == 510 ? "转让完成" : "转让中");
    }

    static Resp projectPage(Project p) {
        StringBuilder b = new StringBuilder();
        b.append(Resp.para("项目金额：" + p.totalAmount + "元，年化利率" + num(Payments.rate(p)) + "%，期限" + p.dayCounts + "天，"
                + repayTypeName(p.repayType)));
        b.append(Resp.para("借款人：" + p.borrower));
        b.append(Resp.para(p.description));
        b.append(Resp.para("已投金额：" + State.money(p.invested) + "元，剩余" + State.money(p.remaining()) + "元"));
        int n = 0;
        for (Investment i : st().investments) {
            if (i.loanId == p.id && i.debtId == 0) {
                n++;
            }
        }
        b.append(Resp.para("投资笔数：" + n));
        return Resp.page(p.title, b.toString());
    }

    /** The home page's featured project: for visitors and new users a rookie project on sale, else the first on sale. */
    static Project featured(User u) {
        boolean newUser = u == null || st().investmentsOf(u).isEmpty();
        List<Project> list = listed();
        if (newUser) {
            for (Project p : list) {
                if (p.isRookie == 1 && st().status(p) == 300) {
                    return p;
                }
            }
        }
        for (Project p : list) {
            if (p.isRookie == 0 && st().status(p) <= 340) {
                return p;
            }
        }
        return list.isEmpty() ? null : list.get(0);
    }

    static Object home(Req q) {
        State s = st();
        User u = s.optUser(q);
        JsonObject home = Json.child(s.seed, "home");
        JsonArray banners = new JsonArray();
        for (JsonElement e : s.seedList("banners")) {
            JsonObject b = e.getAsJsonObject();
            banners.add(Json.obj("protoMongoFileId", Json.str(b, "image", ""), "url", Content.abs(Json.str(b, "url", ""))));
        }
        JsonArray logos = new JsonArray();
        for (JsonElement e : Json.list(home, "securityLogo")) {
            JsonObject b = e.getAsJsonObject();
            logos.add(Json.obj("picUrl", Content.img(Json.str(b, "image", "")), "url", Content.abs(Json.str(b, "url", ""))));
        }
        JsonObject out = Json.obj("picPath", Content.img(""), "bannerList", banners,
                "securityRemindTilte", Json.str(home, "securityRemindTitle", ""),
                "securityRemindContent", Json.list(home, "securityRemindContent"),
                "indexTitle", Json.str(home, "indexTitle", ""), "securityTilte", Json.str(home, "securityTitle", ""),
                "securityUrl", Content.abs(Json.str(home, "securityUrl", "")), "registerDesc", Json.str(home, "registerDesc", ""),
                "securityLogo", logos,
                "resultMapType", u == null ? "0" : s.investmentsOf(u).isEmpty() ? "1" : "2",
                "isShowCaptcha", recentLoginFailures() >= 10 ? "1" : "0");
        Project p = featured(u);
        if (p != null) {
            out.add("loanResultMap", Json.obj("loanId", p.id, "title", p.title, "borrowerInterest", num(p.borrowerInterest),
                    "platAddInterest", p.platAddInterest > 0 ? num(p.platAddInterest) : "",
                    "aunualInterestRate", num(Payments.rate(p)), "loanPeriod", p.dayCounts + "天",
                    "repayType", repayTypeName(p.repayType), "securityTitle", p.securityTitle,
                    "surplusAmount", State.money(p.remaining()), "recommendReason", p.recommendReason,
                    "limitAmount", p.minMoney + "元起投", "status", s.status(p), "onlineTime", p.onlineTime,
                    "activityMark", p.activityMarkers, "isRookie", p.isRookie));
        }
        return out;
    }

    /** Users now held back by failed logins: many of them force the captcha for everybody. */
    static int recentLoginFailures() {
        int n = 0;
        for (User u : st().users.values()) {
            n += u.loginFailures;
        }
        return n;
    }
}
