package backend;

import backend.State.Investment;
import backend.State.MoneyRecord;
import backend.State.Project;
import backend.State.RedBag;
import backend.State.Repay;
import backend.State.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Money (newer root): the "Mine" overview, withdraw pre-check, fund-flow and investment records, red
 * bags and their exchange, bank list, home red-bag reminder, repayment calendar page. Money itself
 * only moves through the custodian's pages ({@link Payments}).
 */
public final class Money {
    private Money() {
    }

    private static State st() {
        return BackendServer.state();
    }

    static void register(Router r) {
        r.app("userCenter/getUserData", q -> mine(st().requireUser(q)));
        r.app("towithdraw", q -> withdrawInfo(st().requireUser(q)));
        r.app("tread/getMoneyRecordByUserId", q -> {
            User u = st().requireUser(q);
            int type = q.integer("typeNum", -1);
            List<JsonObject> rows = new ArrayList<>();
            List<MoneyRecord> list = st().recordsOf(u);
            for (int i = list.size() - 1; i >= 0; i--) {
                MoneyRecord m = list.get(i);
                int typeNum = State.income(m.kind) ? 1 : 0;
                if (type == -1 || type == typeNum) {
                    rows.add(Json.obj("businessTitle", m.title, "amount", State.money(m.amount), "tradeTime", State.time(m.time),
                            "accountBalance", State.money(m.balance), "typeNum", typeNum, "typeName", State.kindName(m.kind)));
                }
            }
            JsonObject out = Json.obj("userBalanceCash", State.money(u.cash), "rows", page(rows, q));
            out.addProperty("total", rows.size());
            return out;
        });
        r.app("useraccount/treadrecords", q -> {
            User u = st().requireUser(q);
            int status = q.integer("status", -1);
            List<JsonObject> rows = new ArrayList<>();
            List<Investment> list = st().investmentsOf(u);
            for (int i = list.size() - 1; i >= 0; i--) {
                Investment inv = list.get(i);
                if (status == -1 || status == status(inv)) {
                    rows.add(investRecord(inv));
                }
            }
            return Json.obj("apiPage", Json.obj("result", pageFromZero(rows, q), "totalCount", rows.size()));
        });
        r.app("appredpackage/myredpackageV2", q -> {
            User u = st().requireUser(q);
            String sel = q.str("selParam", "unuse");
            int awardType = q.integer("awardType", -1);
            List<JsonObject> rows = new ArrayList<>();
            for (RedBag b : st().redBagsOf(u)) {
                if (sel.equals(b.status(st().now())) && (awardType == -1 || awardType == b.awardType)) {
                    rows.add(redBag(b));
                }
            }
            return Json.obj("apiPage", Json.obj("result", pageFromZero(rows, q), "totalCount", rows.size()));
        });
        r.app("usercenter/yeepay/exchangeRedpacket", q -> {
            Payments.exchange(st().requireUser(q), q.str("id"));
            return null;
        });
        r.app("usercenter/yeepay/getbanklistinfo", q -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : st().seedList("banks")) {
                JsonObject b = e.getAsJsonObject();
                list.add(Json.obj("hotline", Json.str(b, "hotline", ""), "bankShortName", Json.str(b, "bankShortName", ""),
                        "oneMonthLimit", Json.str(b, "oneMonthLimit", ""), "oneDayLimit", Json.str(b, "oneDayLimit", ""),
                        "bankName", Json.str(b, "bankName", ""), "oneTimeLimit", Json.str(b, "oneTimeLimit", ""),
                        "limitDesc", Json.str(b, "limitDesc", ""), "imgurl", Content.img(Json.str(b, "img", "")),
                        "bankCode", Json.str(b, "bankCode", "")));
            }
            return Json.obj("banklist", list);
        });
        r.app("indexUserRedPack", q -> {
            User u = st().requireUser(q);
            int unused = 0;
            int soon = 0;
            for (RedBag b : st().redBagsOf(u)) {
                if ("unuse".equals(b.status(st().now()))) {
                    unused++;
                    if (b.expireTime - st().now() < 3 * State.DAY) {
                        soon++;
                    }
                }
            }
            String msg = soon > 0 ? "您有" + soon + "个红包即将过期，快去使用吧" : unused > 0 ? "您有" + unused + "个红包未使用" : "";
            return Json.obj("remindMsg", msg, "iconPath", unused > 0 ? Content.img("redbag_remind.png") : "");
        });
        r.app("usercenter/calendar", q -> {
            User u = st().requireUser(q);
            StringBuilder b = new StringBuilder();
            List<Object[]> dues = new ArrayList<>();
            for (Investment i : st().investmentsOf(u)) {
                for (Repay rp : i.plan) {
                    if (!rp.paid) {
                        dues.add(new Object[]{rp.due, i.title, rp});
                    }
                }
            }
            dues.sort((a, c) -> Long.compare((Long) a[0], (Long) c[0]));
            for (Object[] d : dues) {
                Repay rp = (Repay) d[2];
                b.append(Resp.para(State.date(rp.due, "yyyy-MM-dd") + " " + d[1] + " 本金" + State.money(rp.principal)
                        + "元 利息" + State.money(rp.interest) + "元"));
            }
            return Resp.page("回款日历", dues.isEmpty() ? Resp.para("暂无待回款") : b.toString());
        });
    }

    // ---------------------------------------------------------------- helpers
    static List<JsonObject> page(List<JsonObject> rows, Req q) {
        int pageNo = Math.max(1, q.integer("pageNo", 1));
        int size = Math.max(1, q.integer("pageSize", 20));
        int from = Math.min(rows.size(), (pageNo - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    /** The invest-record and red-bag lists count their pages from 0. */
    static List<JsonObject> pageFromZero(List<JsonObject> rows, Req q) {
        int size = Math.max(1, q.integer("pageSize", 20));
        int from = Math.min(rows.size(), Math.max(0, q.integer("pageNo", 0)) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    /** 300 raising (not yet released), 500 repaying, 600 repaid. */
    static int status(Investment i) {
        boolean allPaid = true;
        for (Repay rp : i.plan) {
            allPaid &= rp.paid;
        }
        if (allPaid) {
            return 600;
        }
        if (i.debtId != 0) {
            return 500;
        }
        Project p = st().project(i.loanId);
        int s = p == null ? 500 : st().status(p);
        return s < 500 ? 300 : s;
    }

    static Repay next(Investment i) {
        for (Repay rp : i.plan) {
            if (!rp.paid) {
                return rp;
            }
        }
        return null;
    }

    static JsonObject investRecord(Investment i) {
        Project p = st().project(i.loanId);
        Repay next = next(i);
        int paid = 0;
        for (Repay rp : i.plan) {
            paid += rp.paid ? 1 : 0;
        }
        double rate = i.debtId != 0 ? st().debt(i.debtId).rate : p == null ? 0 : Payments.rate(p);
        return Json.obj("loanId", i.loanId, "title", i.title, "investTime", State.time(i.investTime), "amount", i.amount,
                "biddingAmount", i.amount, "aunualInterestRate", Projects.num(rate),
                "nextRepayAmount", next == null ? "0.00" : State.money(next.principal + next.interest),
                "nextRepayDate", next == null ? 0L : next.due, "instatus", 0, "debtDesc", i.debtId != 0 ? 1 : 0,
                "totalTerm", i.plan.size(), "repayTerm", paid, "id", i.id, "investAmount", i.principal,
                "endTime", i.plan.get(i.plan.size() - 1).due, "jumpflag", "0", "applyId", i.debtId,
                "transDesc", i.debtId != 0 ? "债权转让" : "");
    }

    static JsonObject redBag(RedBag b) {
        boolean cash = b.awardType == 1;
        return Json.obj("name", b.name, "reBackAmount", b.reBackAmount, "redPackageBottom", b.redPackageBottom,
                "reBackAmountdisp", Projects.num(b.awardType == 3 ? b.rateCoupon : b.number) + (b.awardType == 3 ? "%" : "元"),
                "number", b.number, "effectiveDate", State.date(b.expireTime, "yyyy-MM-dd"), "rateCoupon", b.rateCoupon,
                "lowUse", Projects.num(b.awardType == 9 ? b.reBackAmount : b.lowUse),
                "lowUsedisp", cash ? "可兑换为账户余额" : "单笔投资满" + Projects.num(b.awardType == 9 ? b.reBackAmount : b.lowUse) + "元可用",
                "awardType", b.awardType, "ID", String.valueOf(b.id), "useClientScope", 1, "companyList", "",
                "upperUse", b.upperUse, "upperUsedisp", b.upperUse.isEmpty() ? "" : "最高" + b.upperUse + "元",
                "applyToLow", "", "applyToUpper", "", "status", b.status(st().now()));
    }

    /** Sums over a user's investments: {unpaid principal, unpaid interest, principal still bidding, paid interest}. */
    static double[] sums(User u) {
        double[] s = new double[4];
        for (Investment i : st().investmentsOf(u)) {
            boolean bidding = status(i) == 300;
            for (Repay rp : i.plan) {
                if (rp.paid) {
                    s[3] += rp.interest;
                } else {
                    s[0] += rp.principal;
                    s[1] += rp.interest;
                    if (bidding) {
                        s[2] += rp.principal;
                    }
                }
            }
        }
        return s;
    }

    static JsonObject mine(User u) {
        State s = st();
        double[] sums = sums(u);
        double rewards = 0;
        for (MoneyRecord m : s.recordsOf(u)) {
            if ("REWARD".equals(m.kind)) {
                rewards += m.amount;
            }
        }
        Repay next = null;
        for (Investment i : s.investmentsOf(u)) {
            Repay n = next(i);
            if (n != null && (next == null || n.due < next.due)) {
                next = n;
            }
        }
        int welfare = 0;
        for (RedBag b : s.redBagsOf(u)) {
            welfare += "unuse".equals(b.status(s.now())) ? 1 : 0;
        }
        JsonObject share = Json.child(s.seed, "share");
        String registerUrl = Content.abs("/static/page/register") + "?inviteCode=" + u.inviteCode;
        return Json.obj("smallPortrait", Accounts.portraitUrl(u), "totalAmount", State.money(u.cash + sums[0] + sums[1]),
                "availableAmount", State.money(u.cash), "userTotalInterest", State.money(sums[3] + rewards),
                "nextRepayDateStr", next == null ? "暂无" : State.date(next.due, "yyyy-MM-dd"),
                "nextEarnings", next == null ? "0.00" : State.money(next.principal + next.interest),
                "userName", State.maskMobile(u.mobile), "welfareNum", String.valueOf(welfare),
                "frozenBiddingCash", State.money(sums[2]), "sumPrincipal", State.money(sums[0]),
                "sumInterest", State.money(sums[1]),
                "inviteFriendUrl", Content.abs("/activity/getInvitationPage") + "?inviteCode=" + u.inviteCode,
                "inviteFriendRulesUrl", "/static/page/inviteRules", "calendarUrl", "/usercenter/calendar",
                "shareTitle", Json.str(share, "title", ""), "shareContent", Json.str(share, "content", ""),
                "sharePicUrl", Content.img(Json.str(share, "image", "")), "shareUrl", registerUrl, "registerUrl", registerUrl,
                "accountType", u.accountType, "transDesc", u.accountType == 2 ? "您的资金将由银行存管，请激活存管账户" : "");
    }

    static JsonObject withdrawInfo(User u) {
        if (u.accountType == 2) {
            throw new ApiError(6, "请先升级您的存管账户");
        }
        if (u.accountType != 1) {
            throw new ApiError(2, "您还未开通存管账户");
        }
        if (u.bankStatus != 1) {
            throw new ApiError(3, "您还未绑定银行卡");
        }
        JsonObject b = Payments.bank(u.bankShortName);
        String img = b == null ? "" : Content.img(Json.str(b, "img", ""));
        String bankName = b == null ? "" : Json.str(b, "bankName", "");
        double recharge = Math.min(u.rechargeUninvested, u.cash);
        return Json.obj("handleCardNo", Payments.tail(u.cardNo), "bankShortName", u.bankShortName, "bankImg", img,
                "bankName", bankName, "withdrawcode", recharge > 0 ? 1 : 3, "rechargeCash", State.r2(recharge),
                "amount", State.r2(u.cash),
                "message", recharge > 0 ? "可提现金额中含近期充值未投资的资金" + State.money(recharge) + "元" : "",
                "canwithdraw", u.cash > 0 ? 1 : 0, "cardNoShort", Payments.tail(u.cardNo), "imgurl", img);
    }
}
