package backend;

import backend.State.Debt;
import backend.State.Investment;
import backend.State.MoneyRecord;
import backend.State.Notice;
import backend.State.Order;
import backend.State.Project;
import backend.State.RedBag;
import backend.State.Repay;
import backend.State.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Older generation (/openService/...) over the same state: flat JSON {"error":0,"message":"",...}
 * (error 0 is success; a token error carries State.TOKEN_ERROR), CodeParser endpoints (*.json) also
 * with "code", ControlParser/ApiResponse endpoints in the control/data envelope, and the HFTX (PnR)
 * custodian pages, which answer unpaid like the newer ones. Paths of the classes the first commit
 * lacks: loan/repayMonthPlan (RepayMonthPlanRequest), mobile/uploadClientId (ClientIdRequest),
 * v19/app_bao_invest_details.json (BAO_INVEST_RECORD_DETAILS_URL), pages mobileApps/ykbIntro,
 * mobileApps/borrowerInfo?, mobileApps/loanGrade? (YKB_PAGE_URL, USER_INFO_DETAIL_URL, LOAN_GRADE_INFO_URL).
 */
public final class OldRoutes {
    /** Message of an unknown nickname at login (the older code compares it with R.string.error_no_nickName). */
    public static final String NO_NICKNAME = "用户名不存在";
    static final String TEL_KEYS = "tel,mobile,phone,mobilenum,phonenumber,mobilePhone";

    private OldRoutes() {
    }

    private static State st() {
        return BackendServer.state();
    }

    private static String tel(Req q) {
        return q.any(TEL_KEYS.split(","));
    }

    static void register(Router r) {
        // ------------------------------------------------------------ accounts
        r.old("mobile/login", q -> {
            User u = Accounts.find(q.str("nickName"));
            if (u == null) {
                throw new ApiError(1, NO_NICKNAME);
            }
            if (!u.pwd.equalsIgnoreCase(q.str("password", ""))) {
                throw new ApiError(2, "密码错误");
            }
            st().issueToken(u);
            return authData(u);
        });
        r.old("mobile/refreshPortrait", q -> authData(st().requireUser(q)));
        r.old("mobile/checkPassword", q -> {
            User u = Accounts.find(q.str("nickName"));
            if (u == null || !u.pwd.equalsIgnoreCase(q.str("password", ""))) {
                throw new ApiError(2, "密码错误");
            }
            return null;
        });
        r.old("mobileNew/register", q -> {
            String nick = q.str("nickName");
            String mobile = q.str("mobilenum");
            if (nick == null || nick.length() < 4 || nick.length() > 16 || nick.matches("\\d+")) {
                throw new ApiError(1, "用户名须为4-16位字符，且不能全为数字");
            }
            if (Accounts.find(nick) != null) {
                throw new ApiError(1, "用户名已存在");
            }
            if (mobile != null && (!mobile.matches(Accounts.MOBILE) || Accounts.find(mobile) != null)) {
                throw new ApiError(1, "手机号无效或已注册");
            }
            String pwd = q.str("password");
            if (pwd == null || !pwd.matches(Accounts.DIGEST)) {
                throw new ApiError(1, "密码格式不正确");
            }
            User u = st().register(mobile == null ? "" : mobile, pwd, null);
            u.nickName = nick;
            st().issueToken(u);
            return authData(u);
        });
        r.old("mobileNew/isnameexists", q -> {
            if (Accounts.find(q.str("nickName")) != null) {
                throw new ApiError(1, "用户名已存在");
            }
            return null;
        });
        r.old("mobileNew/ismobileexists", q -> {
            User u = st().requireUser(q);
            if (u.mobile == null || u.mobile.isEmpty()) {
                throw new ApiError(1, "您还未绑定手机号");
            }
            return null;
        });
        r.old("mobileNew/sendcode", q -> {
            User u = st().requireUser(q);
            String mobile = q.str("mobilenum");
            Accounts.validMobile(mobile);
            User owner = Accounts.find(mobile);
            // the number given at sign-up is the user's own until verified
            if (owner != null && owner != u) {
                throw new ApiError(-10, "该手机号已被使用");
            }
            Accounts.codeRules(mobile, "bindmobile", null, null, 0, 0);
            st().sendCode(mobile, "bindmobile", false);
            return null;
        });
        r.old("mobileNew/verifycode", q -> {
            User u = st().requireUser(q);
            String mobile = q.str("mobilenum");
            Accounts.validMobile(mobile);
            int result = st().checkCode(mobile, "bindmobile", q.str("verify_pwd"));
            if (result == 1) {
                // the older screens tell the chances left by the code: 15 two, 16 one
                throw new ApiError(st().lastCode(mobile, "bindmobile").wrong == 1 ? 15 : 16, "短信验证码错误");
            }
            Accounts.codeResult(result, 2, 3, 17);
            u.mobile = mobile;
            return null;
        });
        r.oldCode("v19/sign_up_verify_code.json", q -> {
            String mobile = tel(q);
            Accounts.validMobile(mobile);
            if (Accounts.find(mobile) != null) {
                throw new ApiError(-10, "该手机号已注册");
            }
            if (q.str("inviteCode") != null && st().byInviteCode(q.str("inviteCode")) == null) {
                throw new ApiError(3, "邀请码不存在");
            }
            Accounts.codeRules(mobile, "register", null, null, 0, 0);
            boolean voice = !"1".equals(q.any("platform", "sendType"));
            st().sendCode(mobile, "register", voice);
            return Json.obj("sign_up_verify_info", Json.obj("verify_describe",
                    (voice ? "语音验证码将致电" : "验证码已发送至") + State.maskMobile(mobile)));
        });
        Router.Handler signUp = q -> {
            User u = Accounts.registerUser(tel(q), q.str("password"), q.str("verify_code"), q.str("inviteCode"));
            JsonArray presents = new JsonArray();
            for (RedBag b : st().redBagsOf(u)) {
                presents.add(Json.obj("present_describe", "获得" + b.name));
            }
            return Json.obj("user_info", authData(u), "present_list", presents);
        };
        r.oldCode("v19/sign_up_action.json", signUp);
        r.oldCode("sign_up_action.json", signUp);
        r.old("rest/v2/user/changePwd", q -> {
            Accounts.changePassword(st().requireUser(q), q.str("oldPwd"), q.str("newPwd"), false);
            return null;
        });
        r.oldControl("user/password/nocompression/v1/sendAuthCode.json", q -> {
            q.type = 129;
            Accounts.validMobile(q.str("phonenumber"));
            if (Accounts.find(q.str("phonenumber")) == null) {
                throw new ApiError(2, "该手机号未注册");
            }
            Accounts.codeRules(q.str("phonenumber"), "findpwd", null, null, 0, 0);
            st().sendCode(q.str("phonenumber"), "findpwd", "2".equals(q.str("platform")));
            return null;
        });
        r.oldControl("user/password/nocompression/v1/chkSmsAuthCode.json", q -> {
            q.type = 130;
            String mobile = q.str("phonenumber");
            Accounts.validMobile(mobile);
            Accounts.codeResult(st().checkCode(mobile, "findpwd", q.str("verify_code")), 2, 3, 4);
            st().findPasswordTokens.put("old|" + mobile, new Object[]{mobile, st().now()});
            return null;
        });
        r.oldControl("user/password/nocompression/v1/findpwd.json", q -> {
            q.type = 131;
            String mobile = q.str("phonenumber");
            Accounts.resetPassword(mobile, q.str("newpwd"), "old|" + mobile);
            return null;
        });
        r.old("mobile/uploadDeviceId", q -> {
            User u = st().user(parseId(q.userId()));
            if (u != null) {
                u.deviceId = q.str("deviceToken", "");
                u.clientId = q.str("clientId", "");
            }
            return null;
        });
        r.old("mobile/uploadClientId", q -> {
            User u = st().user(parseId(q.userId()));
            if (u != null) {
                u.deviceId = q.str("deviceId", u.deviceId);
                u.clientId = q.str("clientId", "");
            }
            return null;
        });

        // ------------------------------------------------------------ account overview
        r.old("loan/v19/accountcenter", q -> {
            User u = st().requireUser(q);
            double[] sums = Money.sums(u);
            return Json.obj("cash", State.r2(u.cash), "totalAmount", State.r2(u.cash + sums[0] + sums[1]),
                    "awaitInterest", State.r2(sums[1]), "awaitPrincipal", State.r2(sums[0]), "frozenInvest", State.r2(sums[2]),
                    "frozenWithdraw", 0, "totalEarnedInterest", State.r2(sums[3]), "redBagCount", unusedBags(u),
                    "rechargeSwitch", rechargeLeft(u) > 0 ? 1 : 0, "isExperienceGold", 0);
        });
        r.old("account/accountParams", q -> {
            User u = st().requireUser(q);
            return Json.obj("loanCount", st().investmentsOf(u).size(), "notOpenRedPackageCount", unusedBags(u));
        });

        // ------------------------------------------------------------ projects
        r.old("hg/loan/investListV19", q -> {
            List<JsonObject> rows = new ArrayList<>();
            if (q.integer("queryType", 1) == 2) {
                for (Debt d : st().debts) {
                    rows.add(debtInvestment(d));
                }
            } else {
                for (Project p : Projects.listed()) {
                    rows.add(investment(p));
                }
            }
            boolean ykbOnSale = false;
            for (Project p : st().projects) {
                ykbOnSale |= p.ykb && st().status(p) == 300;
            }
            return Json.obj("prjList", page(rows, q), "ykbTag", ykbOnSale ? 1 : 0);
        });
        r.old("mobileinvest/v1.0/prodetailV19", q -> {
            int id = q.integer("uniqueId", 0);
            User u = st().optUser(q);
            Project p = st().project(id);
            Debt d = st().debt(id);
            if (p == null && d == null) {
                throw new ApiError(1, "项目不存在");
            }
            return d != null ? debtProject(d, u) : project(p, u);
        });
        r.old("mobileinvest/investorList", q -> {
            int id = q.integer("uniqueId", 0);
            List<JsonObject> rows = new ArrayList<>();
            int index = 0;
            for (Investment i : st().investments) {
                if ((i.debtId == 0 && i.loanId == id) || i.debtId == id) {
                    User u = st().user(i.userId);
                    rows.add(Json.obj("investorNickname", State.maskMobile(u.nickName != null ? u.nickName : u.mobile),
                            "investTime", State.time(i.investTime), "index", ++index, "initInvestAmount", i.amount,
                            "realUndertakeAmount", i.principal, "transUser", "", "buyUser", i.debtId != 0 ? State.maskMobile(u.mobile) : ""));
                }
            }
            return Json.obj("investorList", page(rows, q));
        });
        r.old("mobileNew/serverTime", q -> Json.obj("serverTime", State.time(st().now())));
        r.old("loan/addNotice", q -> {
            if (st().project(q.integer("uniqueId", 0)) == null) {
                throw new ApiError(1, "项目不存在");
            }
            st().reservations.add(q.integer("uniqueId", 0) + "|" + q.str("userPhone", "") + "|" + q.str("userEmail", ""));
            return null;
        });
        r.old("v19/investAction", q -> {
            User u = st().requireUser(q);
            Project p = st().project(q.integer("uniqueId", 0));
            Debt d = st().debt(q.integer("uniqueId", 0));
            if (d != null) {
                // a debt swap's screen reckons per part: the income of a million parts
                return Json.obj("profit_rate", State.r2(Projects.preBeIncome(d) * 1_000_000), "redPackageList", new JsonArray());
            }
            if (p == null) {
                throw new ApiError(1, "项目不存在");
            }
            return Json.obj("profit_rate", Projects.plannedTermInterest(p), "redPackageList", oldBags(Projects.usableBags(u)));
        });
        r.old("redBags/v19/myRedPackage", q -> {
            User u = st().requireUser(q);
            String status = q.str("useStatus", "unuse");
            List<RedBag> bags = new ArrayList<>();
            for (RedBag b : st().redBagsOf(u)) {
                if (status.equals(b.status(st().now()))) {
                    bags.add(b);
                }
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : oldBags(bags)) {
                rows.add(e.getAsJsonObject());
            }
            return Json.obj("redPackageList", page(rows, q));
        });
        r.old("redBags/cash", q -> {
            Payments.exchange(st().requireUser(q), q.str("redBagId"));
            return null;
        });
        r.old("loan/myprojects", q -> myProjects(q, q.integer("zhaiquan", 0)));
        r.oldCode("app_bao_invest_record.json", q -> myProjects(q, 3));
        r.old("loan/mymoneyrecords", q -> {
            User u = st().requireUser(q);
            int type = q.integer("moneyType", 0);
            String[] kinds = {null, "REPAY", "INVEST", "RECHARGE", "WITHDRAW", "OTHER", "REWARD"};
            List<JsonObject> rows = new ArrayList<>();
            List<MoneyRecord> list = st().recordsOf(u);
            for (int i = list.size() - 1; i >= 0; i--) {
                MoneyRecord m = list.get(i);
                if (type <= 0 || type >= kinds.length || kinds[type].equals(m.kind)) {
                    int moneyType = java.util.Arrays.asList(kinds).indexOf(m.kind);
                    boolean in = State.income(m.kind);
                    rows.add(Json.obj("id", (int) m.id, "pnrOrdId", m.orderNo, "pnrTrxId", m.orderNo, "businessId", 0,
                            "businessTitle", m.title, "titleFull", m.title, "tradeType", moneyType, "accountBalance", m.balance,
                            "tradeTime", State.time(m.time), "fromUserNickname", in ? "平台" : State.maskMobile(u.mobile),
                            "toUserNickName", in ? State.maskMobile(u.mobile) : "平台", "pnrStatus", "1",
                            "fromeUserId", in ? 0 : (int) u.id, "toUserId", in ? (int) u.id : 0, "moneyType", moneyType,
                            "amount", m.amount, "tradeComment", State.kindName(m.kind), "disSignal", in ? "+" : "-",
                            "disName", State.kindName(m.kind)));
                }
            }
            return Json.obj("myProjectList", page(rows, q));
        });
        r.old("loan/repayMonthPlan", q -> {
            User u = st().requireUser(q);
            String date = q.str("date", State.date(st().now(), "yyyyMMdd"));
            String month = date.length() >= 6 ? date.substring(0, 6) : date;
            JsonArray list = new JsonArray();
            for (Investment i : st().investmentsOf(u)) {
                for (Repay rp : i.plan) {
                    if (State.date(rp.due, "yyyyMM").equals(month)) {
                        list.add(Json.obj("loanTitle", i.title, "loanInvestorId", String.valueOf(i.id),
                                "plannedTermAmount", State.money(rp.principal + rp.interest),
                                "plannedTermPrincipal", State.money(rp.principal), "isRepaid", rp.paid,
                                "returnDate", State.date(rp.due, "yyyy-MM-dd"), "status", rp.paid ? 1 : 0));
                    }
                }
            }
            return Json.obj("repayPlanList", list);
        });

        // ------------------------------------------------------------ recharge / withdraw
        r.old("loan/newmymoneyrecordscash", q -> {
            User u = st().requireUser(q);
            JsonArray cards = new JsonArray();
            if (u.bankStatus == 1) {
                cards.add(Json.obj("cardUserName", u.realName, "accountBankName", Payments.bankName(u),
                        "openAcctId", u.cardNo));
            }
            return Json.obj("canPick", State.money(u.cash), "cards", cards, "qpRechargeFlag", u.bankStatus == 1 ? 1 : 0);
        });
        r.old("mobileApps/getCashRecord", q -> {
            User u = st().requireUser(q);
            Payments.requireOpened(u);
            if (u.bankStatus != 1) {
                throw new ApiError(2, "请先绑定银行卡");
            }
            return null;
        });
        r.old("recharge/upmp/newmoblieGetCanRechargeAmount", q -> rechargeLimits(st().requireUser(q), q));
        r.old("recharge/upmp/moblieGetTransNum", q -> {
            User u = st().requireUser(q);
            Payments.requireOpened(u);
            double amount = q.dbl("orderAmount");
            Payments.positive(amount);
            Order o = newOrder(u, amount, "TN");
            return Json.obj("transNumber", o.transNumber);
        });
        r.old("recharge/upmp/moblieGetOrderList", q -> {
            User u = st().requireUser(q);
            List<JsonObject> rows = new ArrayList<>();
            // the app reads 1001 as paid, 1002 as in progress, any other code as failed
            String[] codes = {"1002", "1001", "1003", "1004"};
            for (int i = st().orders.size() - 1; i >= 0; i--) {
                Order o = st().orders.get(i);
                if (o.userId == u.id) {
                    rows.add(Json.obj("transNumber", o.transNumber, "orderNumber", o.orderNumber, "orderStatus", codes[o.status],
                            "bankStatus", o.status == 1 ? "已到账" : "未到账", "transTime", State.time(o.time),
                            "settleAmount", State.money(o.amount), "status", o.status));
                }
            }
            return Json.obj("rechargeRecordList", page(rows, q));
        });

        // ------------------------------------------------------------ messages, content
        r.old("loan/messagecenter", q -> {
            User u = st().requireUser(q);
            List<JsonObject> rows = new ArrayList<>();
            for (Notice n : notices(u.id)) {
                rows.add(Json.obj("id", n.id, "mtitle", n.title, "sendtime", State.time(n.time), "data", n.content));
            }
            return Json.obj("messageList", page(rows, q));
        });
        r.old("loan/aboutfif", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (Notice n : notices(0)) {
                rows.add(Json.obj("id", n.id, "title", n.title, "createTime", State.time(n.time)));
            }
            return Json.obj("userNoticeList", page(rows, q));
        });
        Router.Handler adverts = q -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : st().seedList("banners")) {
                JsonObject b = e.getAsJsonObject();
                list.add(Json.obj("verImageurl", Content.img(Json.str(b, "image", "")), "verlink", Content.abs(Json.str(b, "url", ""))));
            }
            return Json.obj("advertlist", list);
        };
        r.oldControl("other/advertisement/v1.0/getadvertisement.json", adverts);
        r.old("operate/getOperatePlace", q -> {
            String place = q.str("operatePlace", "");
            JsonObject places = Json.child(st().seed, "operatePlaces");
            for (java.util.Map.Entry<String, JsonElement> e : places.entrySet()) {
                if (place.startsWith(e.getKey())) {
                    return Json.obj("data", Content.img(e.getValue().getAsString()));
                }
            }
            throw new ApiError(1, "暂无运营位");
        });
        r.old("operate/getInvikeFriend", q -> {
            User u = st().requireUser(q);
            JsonObject invite = Json.child(st().seed, "invite");
            return Json.obj("invikeCode", u.inviteCode, "invikeFriendData", Json.obj("cotent", Json.str(invite, "content", ""),
                    "imgUrl", Content.img(Json.str(invite, "image", "")),
                    "url", Content.abs("/static/page/register"), "id", String.valueOf(u.id)));
        });
        r.old("experienceTwo/judgeActivityOnOff", q -> null);
        r.old("experienceTwo/judgeIsNewUser.shtml", q -> {
            User u = st().requireUser(q);
            boolean invested = !st().investmentsOf(u).isEmpty();
            boolean isNew = st().now() - u.registerTime < 30 * State.DAY;
            throw new ApiError(invested ? 3 : isNew ? 1 : 2, "");
        });

        // ------------------------------------------------------------ managed plans (YKB)
        r.oldCode("experienceTwo/app_bao_list.json", q -> {
            JsonArray now = new JsonArray();
            JsonArray future = new JsonArray();
            User u = st().optUser(q);
            for (Project p : st().projects) {
                if (p.ykb) {
                    (st().status(p) == 340 || st().status(p) == 330 ? future : now).add(ykb(p, u));
                }
            }
            return Json.obj("norbetro_bao", Json.obj("norbetro_bao_now_list", now, "norbetro_bao_future_list", future));
        });
        r.oldCode("v19/app_bao_details.json", q -> {
            Project p = st().project(q.integer("uniqueId", 0));
            if (p == null || !p.ykb) {
                throw new ApiError(1, "项目不存在");
            }
            User u = st().optUser(q);
            return Json.obj("norbetro_bao_details", ykb(p, u), "cash", u == null ? 0 : u.cash,
                    "red_bag_list", oldBags(Projects.usableBags(u)));
        });
        r.oldCode("v19/app_bao_invest_details.json", q -> {
            User u = st().requireUser(q);
            Investment inv = null;
            for (Investment i : st().investmentsOf(u)) {
                if (String.valueOf(i.id).equals(q.any("investId", "investID", "investid"))) {
                    inv = i;
                }
            }
            if (inv == null) {
                throw new ApiError(1, "投资记录不存在");
            }
            Project p = st().project(inv.loanId);
            Repay last = inv.plan.get(inv.plan.size() - 1);
            return Json.obj("investDetails", Json.obj("title", inv.title, "releaseTime", State.time(p.onlineTime),
                    "limit_date", limitDate(p), "amount", p.totalAmount, "investAmount", inv.amount,
                    "aunualInterestRate", Payments.rate(p), "expectedRevenue", inv.interest,
                    "repaymentDate", State.date(last.due, "yyyy-MM-dd"), "totalPro", projectsOf(p), "countTotal", count(p),
                    "autoTotal", p.invested, "project_url", "/openService/plan_details/" + p.id));
        });

        // ------------------------------------------------------------ HFTX (PnR) custodian pages
        r.old("v19/mobileApps/mobileopenUser", q -> oldPage("开通托管账户", () -> {
            User u = st().requireUser(q);
            Payments.openAccount(u, q.str("realName"), q.str("idCardNo"), null, null, null, false);
            return "托管账户开通成功";
        }));
        r.old("mobileApps/initiativeTender/*", q -> oldPage("投资", () -> {
            User u = st().requireUser(q);
            int id = q.tailInt();
            double money = q.dbl("investMoney");
            Debt d = st().debt(id);
            if (d != null) {
                Payments.positive(money);
                double parts = Math.round(money / d.principalOne);
                Investment i = Payments.buyDebt(u, d, d.repayType == 1 ? State.r2(parts * d.amountOne) : parts);
                return "投资成功：" + i.title + " " + State.money(i.amount) + "元";
            }
            Investment i = Payments.invest(u, st().project(id), money, q.str("redBagId"));
            return "投资成功：" + i.title + " " + State.money(i.amount) + "元";
        }));
        r.old("mobileApps/mobilecash", q -> oldPage("提现", () -> {
            User u = st().requireUser(q);
            if (q.str("openAcctId") != null && !q.str("openAcctId").equals(u.cardNo)) {
                throw new ApiError(1, "提现银行卡不存在");
            }
            Payments.withdraw(u, q.dbl("getcash"));
            return "提现申请成功：" + State.money(q.dbl("getcash")) + "元";
        }));
        r.old("mobileApps/mobileuserBindCard", q -> {
            if (q.str("cardNo") == null) {
                StringBuilder banks = new StringBuilder();
                for (JsonElement e : st().seedList("banks")) {
                    JsonObject b = e.getAsJsonObject();
                    banks.append("<option value=\"").append(Json.str(b, "bankShortName", "")).append("\">")
                            .append(Resp.esc(Json.str(b, "bankName", ""))).append("</option>");
                }
                return Resp.page("绑定银行卡", "<form method=\"post\"><input type=\"hidden\" name=\"userId\" value=\""
                        + Resp.esc(q.userId()) + "\"><input type=\"hidden\" name=\"token\" value=\"" + Resp.esc(q.token())
                        + "\"><p><select name=\"bankId\">" + banks + "</select></p><p><input name=\"cardNo\" placeholder=\"银行卡号\"></p>"
                        + "<p><input type=\"submit\" value=\"绑定\"></p></form>");
            }
            return oldPage("绑定银行卡", () -> {
                User u = st().requireUser(q);
                Payments.requireOpened(u);
                Payments.openAccount(u, null, null, null, q.str("cardNo"), q.str("bankId"), true);
                return "银行卡绑定成功";
            });
        });
        r.old("mobileQp", q -> {
            User user = st().user(parseId(q.userId()));
            if (user != null && user.bankStatus != 1 && q.str("cardNo") == null) {
                // the first quick recharge binds the card chosen in the app: the custodian asks its number
                return Resp.page("快捷充值", "<form method=\"post\"><p><input name=\"cardNo\" placeholder=\"银行卡号\"></p>"
                        + "<p><input type=\"submit\" value=\"充值\"></p></form>");
            }
            return oldPage("快捷充值", () -> {
                User u = st().requireUser(q);
                // each quick recharge is a recharge order of the user's: paid, or failed
                Order o = newOrder(u, q.dbl("orderAmount"), "QP");
                o.status = 2;
                if (u.bankStatus != 1) {
                    Payments.openAccount(u, null, null, null, q.str("cardNo"), q.str("openBankId"), true);
                }
                Payments.recharge(u, q.dbl("orderAmount"), null, true);
                o.status = 1;
                return "充值成功：" + State.money(q.dbl("orderAmount")) + "元";
            });
        });
        r.old("pnrHandler/qpRechangeByMobile.shtml", q -> staticPage("rechargeReturn"));

        // ------------------------------------------------------------ older content pages
        r.old("mobileApps/rechargeruleNew", q -> staticPage("feeIntroduction"));
        r.old("mobileApps/tixianguizeNew", q -> staticPage("withdrawRule"));
        r.old("view/page/xieyi.jsp", q -> staticPage("service_agreement"));
        r.old("mobileApps/xieyi/*", q -> staticPage("service_agreement"));
        r.old("mobileApps/xieyi2/*", q -> staticPage("privacy_policy"));
        r.old("mobileApps/protocol/*", q -> staticPage("service_agreement"));
        r.old("mobileAppsHg/details/*", q -> projectPage(q.tailInt()));
        r.old("plan_details/*", q -> projectPage(q.tailInt()));
        r.old("mobileApps/ykbIntro", q -> staticPage("newuser"));
        r.old("mobileApps/borrowerInfo", q -> {
            Project p = st().project(q.integer("uniqueId", 0));
            return Resp.page("借款人信息", Resp.para(p == null ? "" : "借款人：" + p.borrower) + Resp.para(p == null ? "" : p.description));
        });
        r.old("mobileApps/loanGrade", q -> {
            Project p = st().project(q.integer("loanId", 0));
            return Resp.page("风险评级", Resp.para(p == null ? "" : p.title + " 风险评级：" + Projects.rating(p)));
        });
        r.old("mobileApps/notice/*", q -> noticePage(q.tailInt(), 0));
        r.old("mobileApps/messageinfo/*", q -> noticePage(q.tailInt(), st().requireUser(q).id));
        r.old("experienceTwo/experienceGoldIndex", q -> {
            User u = st().requireUser(q);
            JsonObject page = Json.child(Json.child(st().seed, "pages"), "experienceGold");
            String auth = "?token=" + u.token + "&userid=" + u.id;
            return Resp.page(Json.str(page, "title", ""), Resp.para(Json.str(page, "body", ""))
                    + Resp.link("/openService/experienceTwo/toInviteList" + auth, "邀请记录")
                    + Resp.link("/openService/experienceTwo/experienceNotice" + auth, "活动说明"));
        });
        r.old("experienceTwo/toInviteList", q -> Content.invitationList(st().requireUser(q)));
        r.old("experienceTwo/experienceNotice", q -> staticPage("experienceNotice"));
        r.old("/getmypwd.shtml", q -> staticPage("getmypwd"));
    }

    // ---------------------------------------------------------------- helpers
    static long parseId(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static List<JsonObject> page(List<JsonObject> rows, Req q) {
        int pageNo = Math.max(1, q.integer("currentPageNum", 1));
        int size = Math.max(1, q.integer("limtNo", 20));
        int from = Math.min(rows.size(), (pageNo - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    static int unusedBags(User u) {
        int n = 0;
        for (RedBag b : st().redBagsOf(u)) {
            n += "unuse".equals(b.status(st().now())) ? 1 : 0;
        }
        return n;
    }

    static JsonObject authData(User u) {
        boolean opened = u.accountType == 1;
        double[] sums = Money.sums(u);
        return Json.obj("userid", String.valueOf(u.id), "token", u.token, "nickName", u.nickName != null ? u.nickName : u.mobile,
                "email", u.email == null ? "" : u.email, "phone", u.mobile,
                "portraitUrl", u.portrait == null ? "" : "/app/portrait/" + u.id + "?v=" + u.portraitVersion,
                "cash", State.r2(u.cash), "totalAssert", State.r2(u.cash + sums[0] + sums[1]),
                "pnrUserCusId", opened ? "6000" + u.id : "", "pnrUserId", opened ? "yk" + u.id : "",
                "loanCount", st().investmentsOf(u).size(), "notOpenRedPackageCount", unusedBags(u));
    }

    /** Older red-bag kinds: 0 cash, 1 cash back, 2 rate coupon. */
    static JsonArray oldBags(List<RedBag> bags) {
        JsonArray out = new JsonArray();
        long now = st().now();
        for (RedBag b : bags) {
            int type = b.awardType == 1 ? 0 : b.awardType == 9 ? 1 : 2;
            int low = (int) (b.awardType == 9 ? b.reBackAmount : b.lowUse);
            out.add(Json.obj("useClientIds", "", "useClientScope", 1, "number", b.number, "isNotice", "0",
                    "applyToUpper", 0, "applyToLow", 0, "ruleID", String.valueOf(b.campaignId),
                    "upperUse", b.upperUse.isEmpty() ? 0 : (int) Double.parseDouble(b.upperUse), "lowUse", low,
                    "awardType", b.awardType, "rateRuleID", "", "rateCoupon", b.rateCoupon,
                    "validity", State.date(b.expireTime, "yyyy-MM-dd"), "ruleId", String.valueOf(b.campaignId),
                    "ID", String.valueOf(b.id), "campaignID", String.valueOf(b.campaignId), "reBackAmount", b.reBackAmount,
                    "name", b.name, "effectiveDate", State.date(b.expireTime, "yyyy-MM-dd"), "isCash", "used".equals(b.status(now)) ? 1 : 0,
                    "useCondition", low, "companyList", new JsonArray(), "ruleName", b.campaignName,
                    "isOverdue", b.expireTime < now ? "1" : "0", "userName", st().user(b.userId).mobile,
                    "realName", st().user(b.userId).realName, "status", b.status(now), "type", type,
                    "content", type == 0 ? "可提取至账户余额" : "单笔投资满" + low + "元可用"));
        }
        return out;
    }

    static int count(Project p) {
        int n = 0;
        for (Investment i : st().investments) {
            n += i.debtId == 0 && i.loanId == p.id ? 1 : 0;
        }
        return n;
    }

    /** A direct loan as an older list row (Investment model). */
    static JsonObject investment(Project p) {
        int status = st().status(p);
        return Json.obj("repayedTermCount", 0, "prjLoad", (double) p.prjLoad(), "loanid", p.id, "title", p.title, "titleFull", p.title,
                "indexCpName", p.borrower, "status", status, "aunualInterestRate", Payments.rate(p),
                "termCount", p.repayType == 2 ? p.dayCounts : p.periods, "productId", p.isRookie == 1 ? 2 : 1,
                "amount", (double) p.totalAmount, "fullTime", "", "minInvestUnit", p.minMoney,
                "termUnit", p.repayType == 2 ? 1 : 2, "endTime", State.time(p.onlineTime + p.dayCounts * State.DAY),
                "companyid", 0, "title", p.title, "transAmount", 0.0, "realTransAmount", 0.0, "biddingAmount", p.invested,
                "repayType", p.repayType, "debtid", 0, "flag", "", "buinesstype", 1, "borrowType", 1,
                "releaseTime", State.time(p.onlineTime), "investID", 0, "prjstatus", status, "transPreEndDate", "",
                "onlineTime", State.time(p.onlineTime), "notifyTime", State.time(p.onlineTime),
                "createTimeEP", State.time(p.onlineTime - State.DAY), "toBeCollectedInterest", "0",
                "haveCount", String.valueOf(count(p)), "loanProductID", String.valueOf(p.repayType), "finishTime", "",
                "qfqDays", 0, "uniqueId", p.id, "serverTime", State.time(st().now()), "securityMode", p.securityTitle,
                "isRookiePrj", p.isRookie, "marktype", p.activityMarkers, "loanlistComapanyLog", "",
                "isAddInterest", p.platAddInterest > 0 ? 1 : 0, "platAddInterest", p.platAddInterest,
                "borrowerInterest", p.borrowerInterest);
    }

    /** A debt swap as an older list row (buinesstype 2). */
    static JsonObject debtInvestment(Debt d) {
        Project p = st().project(d.loanId);
        JsonObject o = investment(p);
        o.addProperty("prjLoad", (double) (d.copies == 0 ? 100 : d.sold * 100 / d.copies));
        o.addProperty("titleFull", d.title);
        o.addProperty("title", d.title);
        o.addProperty("status", d.status);
        o.addProperty("prjstatus", d.status);
        o.addProperty("aunualInterestRate", d.rate);
        o.addProperty("termCount", d.debtDays);
        o.addProperty("termUnit", 1);
        o.addProperty("amount", State.r2(d.copies * d.principalOne));
        o.addProperty("transAmount", State.r2(d.remainingCopies() * d.amountOne));
        o.addProperty("realTransAmount", State.r2(d.remainingCopies() * d.amountOne));
        o.addProperty("biddingAmount", State.r2(d.sold * d.amountOne));
        o.addProperty("debtid", d.id);
        o.addProperty("buinesstype", 2);
        o.addProperty("haveCount", String.valueOf(d.remainingCopies()));
        // the older lists show it as the transfer's rate (in %)
        o.addProperty("toBeCollectedInterest", State.money(d.rate));
        o.addProperty("uniqueId", d.id);
        o.addProperty("isRookiePrj", 0);
        return o;
    }

    static JsonObject project(Project p, User u) {
        int status = st().status(p) == 330 ? 200 : st().status(p) == 340 ? 100 : st().status(p);
        JsonArray phases = new JsonArray();
        Investment sample = new Investment();
        sample.amount = 10000;
        sample.investTime = Math.max(st().now(), p.onlineTime);
        Payments.plan(sample, p);
        int k = 0;
        for (Repay rp : sample.plan) {
            phases.add(Json.obj("dueDate", State.date(rp.due, "yyyy-MM-dd"), "index", ++k,
                    "plannedTermAmount", State.r2(rp.principal + rp.interest)));
        }
        JsonArray welfare = new JsonArray();
        for (String w : p.welfare) {
            welfare.add(Json.obj("id", ++k, "operateTime", p.onlineTime, "campaignSetName", w, "loanID", p.id,
                    "campaignSetID", k, "operator", 0));
        }
        return Json.obj("id", p.id, "name", p.title, "amount", (double) p.totalAmount, "amountLeave", p.remaining(),
                "aunualInterestRate", Payments.rate(p), "aunualInterestRateDebt", 0.0, "borrowerInterest", p.borrowerInterest,
                "platAddInterest", p.platAddInterest, "isAddInterest", p.platAddInterest > 0 ? 1 : 0,
                "cash", u == null ? 0.0 : u.cash, "countTotal", count(p), "createTimeEP", State.time(p.onlineTime - State.DAY),
                "curPlanCount", 0, "endTime", State.time(p.onlineTime + p.dayCounts * State.DAY), "finishTransAmount", 0.0,
                "guarantors", p.securityTitle, "guarantyway", p.securityTitle, "newGuarantyway", p.securityTitle,
                "haveCount", count(p), "showHaveCount", count(p), "loanHaveCount", count(p), "investLess", p.minMoney,
                "loanProductID", String.valueOf(p.repayType), "notifyNum", st().reservations.stream().filter(r -> r.startsWith(p.id + "|")).count(), "onlineTime", State.time(p.onlineTime),
                "pingji", Projects.rating(p), "preTransAmount", 0.0, "prjLoad", (double) p.prjLoad(),
                "protocolURL", "/openService/mobileApps/protocol/" + p.id, "qfqDays", 0, "realBuyAmount", p.invested,
                "recommendweight", 0, "releaseTime", State.time(p.onlineTime), "repayStatus", status >= 500 ? 1 : 0,
                "repayType", p.repayType, "serverTime", State.time(st().now()), "showAlready", p.invested,
                "showRate", Projects.num(Payments.rate(p)), "showStartTime", State.time(p.onlineTime),
                "stardescription", p.recommendReason, "status", status, "statusType", statusName(status), "supervision", "银行存管",
                "termCount", p.repayType == 2 ? p.dayCounts : p.periods, "termCountUnit", p.repayType == 2 ? 1 : 2,
                "timeType", p.repayType == 2 ? 1 : 2, "toBeIncome", Projects.plannedTermInterest(p) / 100,
                "totalPlancount", sample.plan.size(), "transAmount", 0.0, "transPreEndDate", "", "transUserID", 0,
                "allBuy", 0, "normal", true, "loanWelfare", welfare, "loanphaselistMap", phases);
    }

    static JsonObject debtProject(Debt d, User u) {
        JsonObject o = project(st().project(d.loanId), u);
        o.addProperty("id", d.id);
        o.addProperty("name", d.title);
        o.addProperty("amount", State.r2(d.copies * d.principalOne));
        o.addProperty("amountLeave", State.r2(d.remainingCopies() * d.amountOne));
        o.addProperty("aunualInterestRateDebt", d.rate);
        o.addProperty("status", d.status);
        o.addProperty("statusType", statusName(d.status));
        o.addProperty("termCount", d.debtDays);
        o.addProperty("termCountUnit", 1);
        // the older detail counts parts in principal: transferred, sold, one part (investLess)
        o.addProperty("transAmount", State.r2(d.copies * d.principalOne));
        o.addProperty("preTransAmount", State.r2(d.copies * d.amountOne));
        o.addProperty("finishTransAmount", State.r2(d.sold * d.principalOne));
        o.addProperty("investLess", d.principalOne);
        o.addProperty("repayStatus", d.repayType == 1 ? 1 : 0);
        o.addProperty("normal", false);
        o.addProperty("transPreEndDate", State.time(st().now() + 3 * State.DAY)); // listed for three days
        o.addProperty("prjLoad", (double) (d.copies == 0 ? 100 : d.sold * 100 / d.copies));
        o.addProperty("allBuy", d.repayType == 1 ? 1 : 0);
        o.addProperty("toBeIncome", State.r2(Projects.preBeIncome(d) * d.remainingCopies()));
        return o;
    }

    /** The older detail's name of a status (100 announced, 200 about to go online). */
    static String statusName(int status) {
        switch (status) {
            case 100:
                return "即将发布";
            case 200:
                return "即将上线";
            case 300:
            case 310:
                return "募集中";
            case 400:
                return "募集成功";
            case 500:
                return "还款中";
            case 510:
                return "转让成功";
            default:
                return "已还款";
        }
    }

    static JsonObject ykb(Project p, User u) {
        int status = st().status(p);
        // the plan's state as YKB.getType computes it: status 100 is on sale (open once the server time
        // passes its release), any other is sold out
        int type = status == 300 ? 1 : status < 400 ? 2 : 3;
        boolean invested = false;
        if (u != null) {
            for (Investment i : st().investmentsOf(u)) {
                invested |= i.loanId == p.id;
            }
        }
        return Json.obj("redDotStatus", status == 300 && !invested ? "yes" : "no", "borrowerInterest", p.borrowerInterest,
                "platAddInterest", p.platAddInterest, "invest_release_date", State.time(p.onlineTime), "title", p.title,
                "rate", Payments.rate(p), "status", type < 3 ? 100 : status, "time_limit", p.dayCounts + "天",
                "repayment", Projects.repayTypeName(p.repayType), "uniqueId", String.valueOf(p.id),
                "server_time", State.time(st().now()), "amount", (double) p.totalAmount,
                "invest_protocol_url", "/openService/mobileApps/protocol/" + p.id,
                "per_profit", State.r2(10000 * Payments.rate(p) * p.dayCounts / 36500.0), "limit_date", limitDate(p),
                "min_amount", (double) p.minMoney, "project_info_url", "/openService/plan_details/" + p.id,
                "max_amount", (double) p.maxMoney, "alsoAmount", p.remaining(), "amountLeave", p.remaining(),
                "autoTotal", p.invested, "countTotal", count(p), "totalPro", projectsOf(p), "isRookiePrj", p.isRookie,
                "rookieRemind", "", "type", type, "result", status == 300);
    }

    /** The direct loans a plan has spread over: those that went online during its term so far. */
    static int projectsOf(Project plan) {
        long end = Math.min(st().now(), plan.onlineTime + plan.dayCounts * State.DAY);
        int n = 0;
        for (Project p : st().projects) {
            n += !p.ykb && p.onlineTime >= plan.onlineTime && p.onlineTime <= end ? 1 : 0;
        }
        return n;
    }

    /** A plan's term as the older screens read it: start-end (the start and the end day of the plan). */
    static String limitDate(Project p) {
        return State.date(p.onlineTime, "yyyy.MM.dd") + "-" + State.date(p.onlineTime + p.dayCounts * State.DAY, "yyyy.MM.dd");
    }

    /** zhaiquan 0 bidding, 1 repaying (or repaid), 3 managed plans. */
    static JsonObject myProjects(Req q, int zhaiquan) {
        User u = st().requireUser(q);
        List<Investment> list = new ArrayList<>();
        for (Investment i : st().investmentsOf(u)) {
            Project p = st().project(i.loanId);
            boolean ykb = p != null && p.ykb;
            int status = Money.status(i);
            if (zhaiquan == 3 ? ykb : !ykb && (zhaiquan == 0 ? status == 300 : status != 300)) {
                list.add(i);
            }
        }
        String order = q.str("orderType", "tradeTime");
        if ("nextPayTime".equals(order)) {
            list.sort(Comparator.comparingLong(i -> Money.next(i) == null ? Long.MAX_VALUE : Money.next(i).due));
        } else if ("investAmount".equals(order)) {
            list.sort((a, b) -> Double.compare(b.amount, a.amount));
        } else {
            list.sort((a, b) -> Long.compare(b.investTime, a.investTime));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Investment i : list) {
            rows.add(investRecord(i, zhaiquan));
        }
        return Json.obj("myProjectList", page(rows, q));
    }

    static JsonObject investRecord(Investment i, int zhaiquan) {
        Project p = st().project(i.loanId);
        Repay next = Money.next(i);
        int paid = 0;
        double gotInterest = 0;
        double gotPrincipal = 0;
        double dueInterest = 0;
        double duePrincipal = 0;
        for (Repay rp : i.plan) {
            if (rp.paid) {
                paid++;
                gotInterest += rp.interest;
                gotPrincipal += rp.principal;
            } else {
                dueInterest += rp.interest;
                duePrincipal += rp.principal;
            }
        }
        int status = Money.status(i);
        String statusName = status == 300 ? "投标中" : status == 600 ? "已回款" : "回款中";
        double rate = i.debtId != 0 ? st().debt(i.debtId).rate : Payments.rate(p);
        return Json.obj("id", i.id, "companyid", 0, "paid", paid, "title", i.title, "listatus", p == null ? 0 : st().status(p),
                "unpaid", i.plan.size() - paid, "applyerInvestID", i.id, "companyFullName", p == null ? "" : p.borrower,
                "titleFull", i.title, "investAmount", i.amount, "status", status, "termCount", (double) i.plan.size(),
                "investTime", State.time(i.investTime), "releaseTime", p == null ? "" : State.time(p.onlineTime),
                "collectedInterest", State.r2(gotInterest), "collectedPrincipal", State.r2(gotPrincipal),
                "endTime", State.time(i.plan.get(i.plan.size() - 1).due),
                "nextPhasePrincipal", next == null ? 0.0 : next.principal, "toBeCollectedPrincipal", State.r2(duePrincipal),
                "amount", i.amount, "nextPhaseInterest", next == null ? 0.0 : next.interest,
                "total", State.r2(i.principal + i.interest), "prjLoad", p == null ? 100 : p.prjLoad(),
                "aunualInterestRate", rate, "debtId", i.debtId, "repayType", p == null ? 2 : p.repayType,
                "companyName", p == null ? "" : p.borrower, "productId", p != null && p.ykb ? 3 : 1, "pnrLoansStatus", 1,
                "toBeCollectedInterest", State.r2(dueInterest), "initInvestAmount", i.principal,
                "debtCode", i.debtId == 0 ? "" : "ZQ" + i.debtId, "pnrStatus", 1, "zhaiquan", zhaiquan, "frozenDebtAmount", 0.0,
                "delay", 0, "dstatus", 0, "loanId", i.loanId, "touzistatuscode", status,
                "nextRepayDate", next == null ? "" : State.date(next.due, "yyyy-MM-dd"), "touzistatusname", statusName,
                "investId", i.id, "uniqueId", i.debtId != 0 ? i.debtId : i.loanId, "biddingAmount", i.amount);
    }

    static JsonObject rechargeLimits(User u, Req q) {
        State s = st();
        String tn = q.str("tn");
        for (Order o : s.orders) {
            if (o.userId != u.id || o.status != 0) {
                continue;
            }
            if (tn != null && tn.equals(o.transNumber) && q.str("status") != null) {
                o.status = q.integer("status", 2) == 1 ? 3 : 2;
            } else if (tn == null && s.payments().isPaid()) {
                u.cash = State.r2(u.cash + o.amount);
                u.rechargeUninvested = State.r2(u.rechargeUninvested + o.amount);
                s.book(u, "RECHARGE", "快捷充值", o.amount, o.orderNumber);
                o.status = 1;
            }
        }
        JsonObject bank = Payments.bank(u.bankShortName);
        JsonObject limits = bank != null ? bank : Json.child(s.seed, "rechargeLimit");
        double once = Json.dbl(limits, "oneTimeLimit", 0);
        double day = Json.dbl(limits, "oneDayLimit", 0);
        JsonObject out = Json.obj("error", 0, "canRechargeAmount", rechargeLeft(u), "maxRecharge", day,
                "onceRecharge", once);
        if (u.bankStatus == 1) {
            out.addProperty("qpRechargeFlag", 1);
            out.addProperty("cardNo", "**** " + Payments.tail(u.cardNo));
            out.addProperty("openBankId", u.bankShortName);
            out.addProperty("message", "");
            out.addProperty("bankName", Payments.bankName(u));
            out.addProperty("singleDayLimit", (int) day);
            out.addProperty("singleLimit", (int) once);
        } else {
            JsonArray banks = new JsonArray();
            for (JsonElement e : s.seedList("banks")) {
                JsonObject b = e.getAsJsonObject();
                banks.add(Json.obj("bankName", Json.str(b, "bankName", ""), "bankIcon", Content.img(Json.str(b, "img", "")),
                        "monthLimit", (int) Json.dbl(b, "oneMonthLimit", 0), "openCardId", Json.str(b, "bankShortName", ""),
                        "singleDayLimit", (int) Json.dbl(b, "oneDayLimit", 0), "singleLimit", (int) Json.dbl(b, "oneTimeLimit", 0)));
            }
            out.addProperty("qpRechargeFlag", 0);
            out.addProperty("message", "首次充值将同时绑定银行卡");
            out.add("banklist", banks);
        }
        return out;
    }

    /** A new recharge order of the user's, pending; its transaction number starts with the prefix. */
    static Order newOrder(User u, double amount, String prefix) {
        Order o = new Order();
        o.userId = u.id;
        o.amount = State.r2(amount);
        o.orderNumber = st().newOrderNo();
        o.transNumber = prefix + o.orderNumber;
        o.time = st().now();
        st().orders.add(o);
        return o;
    }

    /** What the user may still recharge today: the day limit of the bound bank (or the platform's) less today's recharges. */
    static double rechargeLeft(User u) {
        State s = st();
        JsonObject bank = Payments.bank(u.bankShortName);
        double day = Json.dbl(bank != null ? bank : Json.child(s.seed, "rechargeLimit"), "oneDayLimit", 0);
        double today = 0;
        for (MoneyRecord m : s.recordsOf(u)) {
            if ("RECHARGE".equals(m.kind) && s.now() - m.time < State.DAY) {
                today += m.amount;
            }
        }
        return State.r2(Math.max(0, day - today));
    }

    static List<Notice> notices(long userId) {
        List<Notice> list = new ArrayList<>();
        for (Notice n : st().notices) {
            if (n.userId == userId) {
                list.add(n);
            }
        }
        list.sort((a, b) -> Long.compare(b.time, a.time));
        return list;
    }

    static Resp noticePage(long id, long userId) {
        Notice n = Content.notice(id);
        if (n == null || n.userId != userId) {
            return Resp.page("很抱歉", Resp.para("内容不存在"));
        }
        if (userId != 0) {
            st().user(userId).readNotices.add(n.id);
        }
        return Resp.page(n.title, Resp.para(State.time(n.time)) + Resp.para(n.content));
    }

    static Resp staticPage(String name) {
        JsonObject page = Json.child(Json.child(st().seed, "pages"), name);
        return Resp.page(Json.str(page, "title", ""), Resp.para(Json.str(page, "body", "")));
    }

    static Resp projectPage(int id) {
        Project p = st().project(id);
        if (p == null) {
            Debt d = st().debt(id);
            p = d == null ? null : st().project(d.loanId);
        }
        return p == null ? Resp.page("很抱歉", Resp.para("项目不存在")) : Projects.projectPage(p);
    }

    /** An HFTX (PnR) page: the custodian's result for the operation, unpaid unless test code switched it. */
    static Resp oldPage(String title, Payments.Booking booking) {
        try {
            String message = booking.run();
            return Resp.page(title + "成功", Resp.para(message)
                    + Resp.link("https://www.lending.example/openService/pnrHandler/qpRechangeByMobile.shtml", "返回商户"));
        } catch (ApiError e) {
            return Resp.page(title + "失败", Resp.para(e.getMessage())
                    + Resp.link("https://www.lending.example/openService/pnrHandler/qpRechangeByMobile.shtml", "返回商户"));
        }
    }
}
