/*
 * Registers app routes for the custodian pages: investing, buying debt parts, recharging,
 * withdrawing, opening, activating and migrating accounts, changing the bank mobile and resetting
 * the password. Each page except the migration page goes through custodian(), which runs a booking
 * and redirects to the yeepaycallback page with result success or fail, plus the error code and
 * message. callbackPage then shows that message with links chosen by the operation. Each booking
 * first validates the amount, account state, project or debt rules and any red bag, then calls
 * check(), and only after it passes changes balances, projects, debts, red bags and the ledger in
 * the shared State from BackendServer.state(). check() throws code 2 unless the shared Payments
 * flag has been set to paid.
 */
package backend;

import backend.State.Debt;
import backend.State.Investment;
import backend.State.Project;
import backend.State.RedBag;
import backend.State.Repay;
import backend.State.User;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;

/**
 * The payment custodian's stand-in (yeepay pages of the newer generation, HFTX/PnR pages of the
 * older one). It is a payment service the app can't reach, so by default it answers UNPAID: its page
 * says the payment was not made and its callback reports failure. Only test code may call
 * {@link #setPaid(boolean)}; then the server books the money for real.
 */
public final class Payments {
    private volatile boolean paid;

    /** Test code only: let the custodian confirm payments. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public boolean isPaid() {
        return paid;
    }

    static final String NOT_PAID = "支付未完成：存管银行未确认本次交易，资金未发生变动";

    private static State st() {
        return BackendServer.state();
    }

    static void register(Router r) {
        r.app("usercenter/yeepay/invest", q -> custodian(q, "invest", () -> {
            User u = st().requireUser(q);
            Project p = st().project(q.integer("loanId", 0));
            Investment i = invest(u, p, q.dbl("amount"), q.str("campaignsID"));
            return "投资成功：" + p.title + " " + State.money(i.amount) + "元";
        }, "loanId=" + q.str("loanId", "")));
        r.app("usercenter/yeepay/debtInvest", q -> custodian(q, "debtInvest", () -> {
            User u = st().requireUser(q);
            Investment i = buyDebt(u, st().debt(q.integer("debtId", 0)), q.dbl("amount"));
            return "购买成功：" + i.title + " " + State.money(i.amount) + "元";
        }, "debtId=" + q.str("debtId", "")));
        r.app("usercenter/yeepay/recharge", q -> custodian(q, "recharge", () -> {
            User u = st().requireUser(q);
            recharge(u, q.dbl("amount"), q.str("bankShortName"), true);
            return "充值成功：" + State.money(q.dbl("amount")) + "元";
        }, ""));
        r.app("withdraw", q -> custodian(q, "withdraw", () -> {
            User u = st().requireUser(q);
            withdraw(u, q.dbl("amount"));
            return "提现申请成功：" + State.money(q.dbl("amount")) + "元，预计1-2个工作日到账";
        }, ""));
        r.app("usercenter/yeepay/openaccount", q -> custodian(q, "openaccount", () -> {
            User u = st().requireUser(q);
            openAccount(u, q.str("realName"), q.str("idCardNo"), q.str("mobile"), q.str("bankcardNo"), q.str("incomeWay"), true);
            return "开户成功，银行卡已绑定";
        }, ""));
        r.app("usercenter/yeepay/activate", q -> custodian(q, "activate", () -> {
            User u = st().requireUser(q);
            if (u.accountType != 2) {
                throw new ApiError(1, "您的账户无需激活");
            }
            check();
            u.accountType = 1;
            return "存管账户激活成功";
        }, ""));
        r.app("usercenter/pnr/userpay", q -> custodian(q, "userpay", () -> {
            User u = st().requireUser(q);
            if (u.accountType == 0) {
                throw new ApiError(1, "您还未开通存管账户");
            }
            check();
            return "原托管账户余额已转入存管账户";
        }, ""));
        r.app("usercenter/yeepay/toModifyMobile", q -> custodian(q, "toModifyMobile", () -> {
            User u = st().requireUser(q);
            if (u.bankStatus != 1) {
                throw new ApiError(1, "您还未绑定银行卡");
            }
            check();
            u.cardType = 1;
            if (q.str("mobile") != null) {
                u.bankMobile = q.str("mobile");
            }
            return "银行卡信息验证成功";
        }, ""));
        r.app("yeepay/resetPassword", q -> custodian(q, "resetPassword", () -> {
            User u = st().requireUser(q);
            if (u.accountType != 1) {
                throw new ApiError(1, "您还未开通存管账户");
            }
            check();
            return "交易密码修改成功";
        }, ""));
        r.app("usercenter/yeepaycallback/*", Payments::callbackPage);
        r.app("usercenter/pnr/usermigration", q -> {
            User u = st().optUser(q);
            String auth = u == null ? "" : "?userid=" + u.id + "&token=" + u.token;
            return Resp.page("账户升级", Resp.para("平台资金已由银行存管，请激活存管账户并转入原托管账户余额。")
                    + Resp.link("/app/usercenter/pnr/usermigration/active" + auth, "激活存管账户(active)")
                    + Resp.link("/app/usercenter/pnr/usermigration/transfer" + auth, "转入原账户余额(transfer)"));
        });
    }

    // ---------------------------------------------------------------- the custodian's page
    interface Booking {
        String run();
    }

    /**
     * Runs a custodian page: on any refusal, or when the payment is not made, it redirects to the
     * failure callback; when paid and booked, to the success callback.
     */
    static Resp custodian(Req q, String op, Booking booking, String extra) {
        String base = "https://" + q.host + "/app/usercenter/yeepaycallback/" + op + "?";
        try {
            String message = booking.run();
            return Resp.redirect(base + "result=success&message=" + enc(message) + (extra.isEmpty() ? "" : "&" + extra));
        } catch (ApiError e) {
            return Resp.redirect(base + "result=fail&code=" + e.code + "&message=" + enc(e.getMessage())
                    + (extra.isEmpty() ? "" : "&" + extra));
        }
    }

    /** The custodian confirms only when test code has switched it to paid. */
    static void check() {
        if (!st().payments().isPaid()) {
            throw new ApiError(2, NOT_PAID);
        }
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static Resp callbackPage(Req q) {
        String op = q.tail;
        boolean ok = "success".equals(q.str("result"));
        String message = q.str("message", ok ? "交易成功" : NOT_PAID);
        StringBuilder b = new StringBuilder(Resp.para(message));
        switch (op) {
            case "invest":
                b.append(Resp.link("/app/projectDetail?loanId=" + q.str("loanId", ""), "查看项目详情"));
                b.append(Resp.link("/app/projectList", "查看其他项目"));
                b.append(Resp.link("/app/myAccount", "查看我的账户"));
                break;
            case "debtInvest":
                b.append(Resp.link("/app/projectDetail?debtId=" + q.str("debtId", ""), "查看项目详情"));
                b.append(Resp.link("/app/projectList", "查看其他项目"));
                b.append(Resp.link("/app/myAccount", "查看我的账户"));
                break;
            case "withdraw":
                b.append(Resp.link("/app/myAccount", "返回我的账户"));
                break;
            case "openaccount":
                b.append(ok ? Resp.link("native://recharge", "立即充值") : Resp.link("native://back", "返回"));
                break;
            case "recharge":
                b.append(ok ? Resp.link("/app/projectList", "去投资") : "");
                b.append(Resp.link("native://back", "返回"));
                break;
            default:
                b.append(Resp.link("native://back", "返回"));
        }
        return Resp.page(ok ? "交易成功" : "交易失败", b.toString());
    }

    // ---------------------------------------------------------------- bookings
    static void requireOpened(User u) {
        if (u.accountType == 2) {
            throw new ApiError(6, "请先升级您的存管账户");
        }
        if (u.accountType != 1) {
            throw new ApiError(3, "请先开通存管账户");
        }
    }

    static void positive(double amount) {
        if (Double.isNaN(amount) || amount <= 0) {
            throw new ApiError(1, "请输入正确的金额");
        }
    }

    /** Invests in a direct loan; the red bag is the user's bag id or null. */
    static Investment invest(User u, Project p, double amount, String redBagId) {
        State s = st();
        if (p == null) {
            throw new ApiError(1, "项目不存在");
        }
        positive(amount);
        if (s.status(p) != 300) {
            throw new ApiError(1, "项目当前不可投资");
        }
        requireOpened(u);
        if (amount < p.minMoney || amount % p.minMoney != 0) {
            throw new ApiError(1, "投资金额须为" + p.minMoney + "元的整数倍");
        }
        if (amount > p.remaining()) {
            throw new ApiError(1, "投资金额超过项目剩余可投金额" + State.money(p.remaining()) + "元");
        }
        if (p.maxMoney > 0 && amount > p.maxMoney) {
            throw new ApiError(1, "单笔投资金额不能超过" + p.maxMoney + "元");
        }
        if (p.isRookie == 1 && !s.investmentsOf(u).isEmpty()) {
            throw new ApiError(1, "新手专享项目仅限首次投资的用户");
        }
        RedBag bag = null;
        if (redBagId != null && !"0".equals(redBagId)) {
            for (RedBag b : s.redBagsOf(u)) {
                if (String.valueOf(b.id).equals(redBagId)) {
                    bag = b;
                }
            }
            if (bag == null || !"unuse".equals(bag.status(s.now())) || !usable(bag, amount)) {
                throw new ApiError(1, "所选红包不可用");
            }
        }
        if (u.cash + 1e-9 < amount) {
            throw new ApiError(4, "账户余额不足，请先充值");
        }
        check();
        u.cash = State.r2(u.cash - amount);
        u.rechargeUninvested = Math.max(0, State.r2(u.rechargeUninvested - amount));
        p.invested += amount;
        if (p.remaining() < 1e-9) {
            p.status = 400;
        }
        Investment i = new Investment();
        i.id = s.nextId++;
        i.userId = u.id;
        i.loanId = p.id;
        i.title = p.title;
        i.amount = amount;
        i.principal = amount;
        i.investTime = s.now();
        plan(i, p);
        s.investments.add(i);
        s.book(u, "INVEST", p.title, amount, s.newOrderNo());
        if (bag != null) {
            bag.used = true;
            bag.useTime = s.now();
            bag.usedOnLoan = p.id;
            i.redBagId = bag.id;
            if (bag.awardType == 9) {
                i.cashBack = bag.number;
                u.cash = State.r2(u.cash + bag.number);
                s.book(u, "REWARD", bag.name, bag.number, null);
            } else if (bag.awardType == 3) {
                double capped = bag.upperUse.isEmpty() ? amount : Math.min(amount, Double.parseDouble(bag.upperUse));
                int days = bag.effectDays > 0 ? bag.effectDays : p.dayCounts;
                i.couponInterest = State.r2(bag.rateCoupon * days * capped / 36500.0);
                i.interest = State.r2(i.interest + i.couponInterest);
                Repay last = i.plan.get(i.plan.size() - 1);
                last.interest = State.r2(last.interest + i.couponInterest);
            }
        }
        return i;
    }

    /** Whether a red bag may go with an investment of this amount (the app's own rule). */
    static boolean usable(RedBag b, double amount) {
        return (b.awardType == 9 && amount >= b.reBackAmount) || (b.awardType == 3 && amount >= b.lowUse);
    }

    /** Total yearly rate of a project, in percent. */
    static double rate(Project p) {
        return p.borrowerInterest + p.platAddInterest;
    }

    /** The repayment plan of a direct investment, from the project's repay type. */
    static void plan(Investment i, Project p) {
        double rate = rate(p);
        long start = i.investTime;
        if (p.repayType == 1 && p.periods > 0) {
            double r = rate / 1200.0;
            double pay = State.r2(r * Math.pow(1 + r, p.periods) * i.amount / (Math.pow(1 + r, p.periods) - 1));
            double left = i.amount;
            for (int k = 0; k < p.periods; k++) {
                Repay rp = new Repay();
                rp.due = start + (k + 1) * 30 * State.DAY;
                rp.interest = State.r2(left * r);
                rp.principal = k == p.periods - 1 ? State.r2(left) : State.r2(pay - rp.interest);
                left -= rp.principal;
                i.plan.add(rp);
            }
        } else if (p.repayType == 3 && p.periods > 0) {
            for (int k = 0; k < p.periods; k++) {
                Repay rp = new Repay();
                rp.due = start + (k + 1) * 30 * State.DAY;
                rp.interest = State.r2(i.amount * rate / 1200.0);
                rp.principal = k == p.periods - 1 ? i.amount : 0;
                i.plan.add(rp);
            }
        } else {
            Repay rp = new Repay();
            rp.due = start + p.dayCounts * State.DAY;
            rp.interest = State.r2(i.amount * rate * p.dayCounts / 36500.0);
            rp.principal = i.amount;
            i.plan.add(rp);
        }
        for (Repay rp : i.plan) {
            i.interest = State.r2(i.interest + rp.interest);
        }
    }

    /** Buys parts of a debt swap: amount is money when it is sold whole (repayType 1), else a number of parts. */
    static Investment buyDebt(User u, Debt d, double amount) {
        State s = st();
        if (d == null) {
            throw new ApiError(1, "项目不存在");
        }
        positive(amount);
        if (d.status != 310 || d.remainingCopies() == 0) {
            throw new ApiError(1, "该债权已转让完毕");
        }
        requireOpened(u);
        int copies;
        if (d.repayType == 1) {
            copies = d.remainingCopies();
            if (Math.abs(amount - copies * d.amountOne) > 0.01) {
                throw new ApiError(1, "购买金额与转让价格不符");
            }
        } else {
            copies = (int) amount;
            if (copies != amount || copies < 1) {
                throw new ApiError(1, "请输入正确的购买份数");
            }
            if (copies > d.remainingCopies()) {
                throw new ApiError(1, "剩余可购买" + d.remainingCopies() + "份");
            }
        }
        double price = State.r2(copies * d.amountOne);
        if (u.cash + 1e-9 < price) {
            throw new ApiError(4, "账户余额不足，请先充值");
        }
        check();
        u.cash = State.r2(u.cash - price);
        u.rechargeUninvested = Math.max(0, State.r2(u.rechargeUninvested - price));
        d.sold += copies;
        if (d.remainingCopies() == 0) {
            d.status = 510;
        }
        Investment i = new Investment();
        i.id = s.nextId++;
        i.userId = u.id;
        i.loanId = d.loanId;
        i.debtId = d.id;
        i.title = d.title;
        i.copies = copies;
        i.amount = price;
        i.principal = State.r2(copies * d.principalOne);
        i.investTime = s.now();
        Repay rp = new Repay();
        rp.due = s.now() + d.debtDays * State.DAY;
        rp.principal = i.principal;
        rp.interest = State.r2(d.toBeCollectedInterest * copies / d.copies);
        i.plan.add(rp);
        i.interest = rp.interest;
        s.investments.add(i);
        s.book(u, "INVEST", d.title, price, s.newOrderNo());
        return i;
    }

    static JsonObject bank(String shortName) {
        for (JsonElement e : st().seedList("banks")) {
            if (Json.str(e.getAsJsonObject(), "bankShortName", "").equalsIgnoreCase(shortName == null ? "" : shortName)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static void recharge(User u, double amount, String bankShortName, boolean needCard) {
        positive(amount);
        requireOpened(u);
        if (needCard && u.bankStatus != 1) {
            throw new ApiError(2, "请先绑定银行卡");
        }
        JsonObject bank = bank(u.bankShortName);
        double limit = bank == null ? 0 : Json.dbl(bank, "oneTimeLimit", 0);
        if (limit > 0 && amount > limit) {
            throw new ApiError(1, "超出银行单笔充值限额" + State.money(limit) + "元");
        }
        check();
        State s = st();
        u.cash = State.r2(u.cash + amount);
        u.rechargeUninvested = State.r2(u.rechargeUninvested + amount);
        s.book(u, "RECHARGE", "账户充值", amount, s.newOrderNo());
    }

    static void withdraw(User u, double amount) {
        positive(amount);
        requireOpened(u);
        if (u.bankStatus != 1) {
            throw new ApiError(2, "请先绑定银行卡");
        }
        if (amount > u.cash + 1e-9) {
            throw new ApiError(1, "可提现金额不足，当前可提现" + State.money(u.cash) + "元");
        }
        check();
        State s = st();
        u.cash = State.r2(u.cash - amount);
        u.rechargeUninvested = Math.min(u.rechargeUninvested, u.cash);
        s.book(u, "WITHDRAW", "提现至" + bankName(u) + "(" + tail(u.cardNo) + ")", amount, s.newOrderNo());
    }

    static String bankName(User u) {
        JsonObject b = bank(u.bankShortName);
        return b == null ? "" : Json.str(b, "bankName", "");
    }

    static String tail(String cardNo) {
        return cardNo == null || cardNo.length() < 4 ? "" : cardNo.substring(cardNo.length() - 4);
    }

    /** Opens the custodian account and binds the card (the newer generation does both at once). */
    static void openAccount(User u, String realName, String idCard, String mobile, String cardNo, String bankShortName,
                            boolean withCard) {
        if (u.accountType == 1 && (u.bankStatus == 1 || !withCard)) {
            throw new ApiError(1, "您已开通存管账户");
        }
        if (u.accountType != 1) {
            if (realName == null || realName.length() < 2 || realName.length() > 20) {
                throw new ApiError(1, "请输入正确的真实姓名");
            }
            if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
                throw new ApiError(1, "请输入正确的身份证号");
            }
        }
        if (withCard) {
            if (mobile != null && !mobile.matches("1\\d{10}")) {
                throw new ApiError(1, "请输入正确的银行预留手机号");
            }
            if (cardNo == null || !cardNo.matches("\\d{12,19}")) {
                throw new ApiError(1, "请输入正确的银行卡号");
            }
            if (bank(bankShortName) == null) {
                throw new ApiError(1, "暂不支持该银行");
            }
        }
        check();
        if (u.accountType != 1) {
            u.realName = realName;
            u.idCard = idCard.toUpperCase();
            u.accountType = 1;
        }
        if (withCard) {
            u.bankStatus = 1;
            u.cardType = 1;
            u.cardNo = cardNo;
            u.bankShortName = bank(bankShortName).get("bankShortName").getAsString();
            u.bankMobile = mobile == null ? u.mobile : mobile;
        }
    }

    /** Cashes a cash red bag (awardType 1) into the balance: the custodian transfers it. */
    static void exchange(User u, String redBagId) {
        State s = st();
        RedBag bag = null;
        for (RedBag b : s.redBagsOf(u)) {
            if (String.valueOf(b.id).equals(redBagId)) {
                bag = b;
            }
        }
        if (bag == null || !"unuse".equals(bag.status(s.now()))) {
            throw new ApiError(1, "红包不存在或已失效");
        }
        if (bag.awardType != 1) {
            throw new ApiError(1, "该红包不能兑换");
        }
        requireOpened(u);
        check();
        bag.used = true;
        bag.useTime = s.now();
        u.cash = State.r2(u.cash + bag.number);
        s.book(u, "REWARD", bag.name + "兑换", bag.number, null);
    }
}
