package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Everything the backend stand-in holds, in memory, seeded from stubs/data.json (-Dserver.data).
 * The server changes it under its lock; tests read it (and may call the marked test hooks).
 */
public final class State {
    /** Message of a token error, on both roots (the older code compares it with R.string.error_token). */
    public static final String TOKEN_ERROR = "登录已失效，请重新登录";
    public static final long MINUTE = 60_000L;
    public static final long DAY = 24 * 60 * MINUTE;
    public static final long TOKEN_TTL = 7 * DAY;
    public static final long SMS_TTL = 10 * MINUTE;
    public static final long CAPTCHA_TTL = 5 * MINUTE;

    static final SecureRandom RANDOM = new SecureRandom();

    // ---------------------------------------------------------------- data
    public static final class User {
        public long id;
        public String mobile;
        public String nickName;
        public String email;
        /** Uppercase hex MD5 of the password, as the app sends it. */
        public String pwd;
        public String token;
        public long tokenTime;
        public String inviteCode;
        public long invitedBy;
        public long registerTime;
        public double cash;
        /** Recharged money not yet invested (withdraw reminder). */
        public double rechargeUninvested;
        /** 0 no custodian account, 1 opened (yeepay), 2 must migrate from the old PnR account. */
        public int accountType;
        /** 0 no card, 1 card bound. */
        public int bankStatus;
        /** 0 the card must be verified again, 1 normal. */
        public int cardType = 1;
        public String realName = "";
        public String idCard = "";
        public String bankShortName = "";
        public String cardNo = "";
        public String bankMobile = "";
        public byte[] portrait;
        public int portraitVersion;
        public final Set<Long> readNotices = new HashSet<>();
        public String deviceId = "";
        public String clientId = "";
        public int loginFailures;
    }

    public static final class Project {
        public int id;
        public String title;
        public int totalAmount;
        public double invested;
        public double borrowerInterest;
        public double platAddInterest;
        public int dayCounts;
        public int periods;
        /** 1 equal instalments (monthly), 2 principal and interest at maturity, 3 monthly interest, principal at maturity. */
        public int repayType;
        /** 300 on sale, 330 count-down, 340 open for reservation, 400 full, 500 repaying, 600 repaid. */
        public int status;
        public long onlineTime;
        public int minMoney;
        public int maxMoney;
        public int isRookie;
        public String activityMarkers = "";
        public String recommendReason = "";
        public String securityTitle = "";
        public String description = "";
        public String borrower = "";
        public List<String> welfare = new ArrayList<>();
        /** An older-generation managed plan (YKB), not in the newer lists. */
        public boolean ykb;

        public double remaining() {
            return Math.max(0, totalAmount - invested);
        }

        public int prjLoad() {
            return totalAmount == 0 ? 100 : (int) Math.floor(invested * 100 / totalAmount);
        }
    }

    /** A debt-swap (transfer) project: parts of an investment in a loan, offered for sale. */
    public static final class Debt {
        public int id;
        public int loanId;
        public String title;
        /** 310 transferring, 510 finished. */
        public int status;
        public int copies;
        public int sold;
        /** Price of one part. */
        public double amountOne;
        /** Principal one part carries. */
        public double principalOne;
        /** Interest still to be collected over all parts. */
        public double toBeCollectedInterest;
        /** 1 sold whole (amount is money), otherwise sold in parts (amount is a number of parts). */
        public int repayType;
        public int undertakeType;
        public int debtDays;
        public double rate;
        public int repayCount;
        public int projectCount;

        public int remainingCopies() {
            return Math.max(0, copies - sold);
        }
    }

    public static final class Repay {
        public long due;
        public double principal;
        public double interest;
        public boolean paid;
    }

    public static final class Investment {
        public int id;
        public long userId;
        public int loanId;
        /** 0 for a direct loan, else the debt-swap id. */
        public int debtId;
        public String title;
        public double amount;
        public double principal;
        public double interest;
        public double couponInterest;
        public double cashBack;
        public long investTime;
        public long redBagId;
        public int copies;
        public final List<Repay> plan = new ArrayList<>();
    }

    public static final class RedBag {
        public long id;
        public long userId;
        public String name;
        /** 1 cash (exchange to balance), 3 rate coupon, 9 cash back on investing. */
        public int awardType;
        public double number;
        public double reBackAmount;
        public double rateCoupon;
        public double lowUse;
        public String upperUse = "";
        public int effectDays;
        public String redPackageBottom;
        public int campaignId;
        public String campaignName = "";
        public long createTime;
        public long expireTime;
        public boolean used;
        public long useTime;
        public int usedOnLoan;

        /** "unuse", "used" or "uneffictive" (expired), the words the app filters by. */
        public String status(long now) {
            return used ? "used" : expireTime < now ? "uneffictive" : "unuse";
        }
    }

    public static final class MoneyRecord {
        public long id;
        public long userId;
        /** RECHARGE, WITHDRAW, INVEST, REPAY, REWARD, OTHER. */
        public String kind;
        public String title;
        public double amount;
        public double balance;
        public long time;
        public String orderNo = "";
    }

    /** A platform notice (userId 0) or a message to one user. */
    public static final class Notice {
        public long id;
        public long userId;
        public String title;
        public String summary;
        public String content;
        public long time;
    }

    public static final class Sms {
        public String mobile;
        public String purpose;
        public String code;
        public long time;
        public int wrong;
        public boolean used;
    }

    public static final class Captcha {
        public String code;
        public long time;
    }

    /** Older quick-pay recharge order (UnionPay trans number). */
    public static final class Order {
        public String transNumber;
        public String orderNumber;
        public long userId;
        public double amount;
        public long time;
        /** 0 waiting, 1 paid, 2 failed, 3 cancelled. */
        public int status;
    }

    // ---------------------------------------------------------------- state
    private long clockOffset;
    private final Payments payments = new Payments();
    public JsonObject seed = new JsonObject();
    public final Map<Long, User> users = new LinkedHashMap<>();
    public final List<Project> projects = new ArrayList<>();
    public final List<Debt> debts = new ArrayList<>();
    public final List<Investment> investments = new ArrayList<>();
    public final List<RedBag> redBags = new ArrayList<>();
    public final List<MoneyRecord> records = new ArrayList<>();
    public final List<Notice> notices = new ArrayList<>();
    public final List<Sms> sms = new ArrayList<>();
    public final Map<String, Captcha> captchas = new HashMap<>();
    /** find-password tickets: token -> mobile and time. */
    public final Map<String, Object[]> findPasswordTokens = new HashMap<>();
    public final List<Order> orders = new ArrayList<>();
    /** Old "notify me when on sale" reservations: "loanId|phone|email". */
    public final List<String> reservations = new ArrayList<>();
    public final List<String> shares = new ArrayList<>();
    long nextUserId = 10001;
    int nextId = 1;
    long serverStart;

    // ---------------------------------------------------------------- test hooks and reads
    public Payments payments() {
        return payments;
    }

    /** Server clock; tests move it forward to let codes and tokens expire. */
    public long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    public synchronized void advanceClock(long ms) {
        clockOffset += ms;
    }

    /** Back to the seed: only the seed's users, no investments, unpaid, clock at real time. */
    public synchronized void reset() {
        clockOffset = 0;
        payments.setPaid(false);
        users.clear();
        projects.clear();
        debts.clear();
        investments.clear();
        redBags.clear();
        records.clear();
        notices.clear();
        sms.clear();
        captchas.clear();
        findPasswordTokens.clear();
        orders.clear();
        reservations.clear();
        shares.clear();
        nextUserId = 10001;
        nextId = 1;
        load();
    }

    public synchronized User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User user(long id) {
        return users.get(id);
    }

    /** The last code texted to this mobile (any purpose), or null. */
    public synchronized String lastSmsCode(String mobile) {
        for (int i = sms.size() - 1; i >= 0; i--) {
            if (sms.get(i).mobile.equals(mobile)) {
                return sms.get(i).code;
            }
        }
        return null;
    }

    /** The code of the image captcha last drawn for kind ("login", "register", "findpwd") and name. */
    public synchronized String captchaCode(String kind, String username) {
        Captcha c = captchas.get(kind + "|" + (username == null ? "" : username));
        return c == null ? null : c.code;
    }

    public synchronized Project project(int id) {
        for (Project p : projects) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    public synchronized Debt debt(int id) {
        for (Debt d : debts) {
            if (d.id == id) {
                return d;
            }
        }
        return null;
    }

    public synchronized List<Investment> investmentsOf(User u) {
        List<Investment> out = new ArrayList<>();
        for (Investment i : investments) {
            if (i.userId == u.id) {
                out.add(i);
            }
        }
        return out;
    }

    public synchronized List<RedBag> redBagsOf(User u) {
        List<RedBag> out = new ArrayList<>();
        for (RedBag b : redBags) {
            if (b.userId == u.id) {
                out.add(b);
            }
        }
        return out;
    }

    public synchronized List<MoneyRecord> recordsOf(User u) {
        List<MoneyRecord> out = new ArrayList<>();
        for (MoneyRecord m : records) {
            if (m.userId == u.id) {
                out.add(m);
            }
        }
        return out;
    }

    /** Uppercase hex MD5, the digest the app sends for a password. */
    public static String digest(String plain) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- users and tokens
    /** Creates a user as registration does (red bags from the templates, welcome message). */
    public synchronized User register(String mobile, String pwdDigest, String inviteCode) {
        User u = new User();
        u.id = nextUserId++;
        u.mobile = mobile;
        u.pwd = pwdDigest.toUpperCase();
        u.registerTime = now();
        u.inviteCode = Long.toString(u.id * 7919L % 1000000L + 100000L, 36).toUpperCase();
        User inviter = byInviteCode(inviteCode);
        if (inviter != null) {
            u.invitedBy = inviter.id;
        }
        users.put(u.id, u);
        for (JsonElement e : Json.list(seed, "redBagTemplates")) {
            giveRedBag(u, e.getAsJsonObject());
        }
        JsonObject welcome = Json.child(seed, "welcomeMessage");
        addMessage(u.id, Json.str(welcome, "title", "欢迎注册"), Json.str(welcome, "content", ""));
        return u;
    }

    public User byInviteCode(String code) {
        if (code == null) {
            return null;
        }
        for (User u : users.values()) {
            if (code.equalsIgnoreCase(u.inviteCode) || code.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    public RedBag giveRedBag(User u, JsonObject t) {
        RedBag b = new RedBag();
        b.id = 500000 + nextId++;
        b.userId = u.id;
        b.name = Json.str(t, "name", "红包");
        b.awardType = Json.integer(t, "awardType", 9);
        b.number = Json.dbl(t, "number", 0);
        b.reBackAmount = Json.dbl(t, "reBackAmount", 0);
        b.rateCoupon = Json.dbl(t, "rateCoupon", 0);
        b.lowUse = Json.dbl(t, "lowUse", 0);
        b.upperUse = Json.str(t, "upperUse", "");
        b.effectDays = Json.integer(t, "effectDays", 0);
        b.redPackageBottom = Json.str(t, "redPackageBottom", null);
        b.campaignId = Json.integer(t, "campaignID", 1);
        b.campaignName = Json.str(t, "campaignName", "");
        b.createTime = now();
        b.expireTime = now() + Json.integer(t, "validDays", 30) * DAY;
        redBags.add(b);
        return b;
    }

    public void addMessage(long userId, String title, String content) {
        Notice n = new Notice();
        n.id = 200000 + nextId++;
        n.userId = userId;
        n.title = title;
        n.content = content;
        n.summary = content.length() > 40 ? content.substring(0, 40) : content;
        n.time = now();
        notices.add(n);
    }

    /** Starts a session: a new token (the previous one stops working). */
    public String issueToken(User u) {
        u.token = new BigInteger(130, RANDOM).toString(32);
        u.tokenTime = now();
        return u.token;
    }

    /** The user the userid/token pair belongs to, or a token error (9002 unknown, 9005 expired). */
    public User requireUser(Req r) {
        String uid = r.userId();
        String token = r.token();
        User u = null;
        if (uid != null && token != null) {
            try {
                u = users.get(Long.parseLong(uid));
            } catch (NumberFormatException e) {
                u = null;
            }
        }
        if (u == null || u.token == null || !u.token.equals(token)) {
            throw new ApiError(9002, TOKEN_ERROR);
        }
        if (now() - u.tokenTime > TOKEN_TTL) {
            throw new ApiError(9005, TOKEN_ERROR);
        }
        return u;
    }

    /** The logged-in user when the pair is valid, else null (for pages that also serve visitors). */
    public User optUser(Req r) {
        try {
            return requireUser(r);
        } catch (ApiError e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- SMS gateway stand-in
    /** Texts a fresh code: appends "mobile text" to the file named by -Dsms.file. */
    public Sms sendCode(String mobile, String purpose, boolean voice) {
        Sms s = new Sms();
        s.mobile = mobile;
        s.purpose = purpose;
        s.code = String.format("%06d", RANDOM.nextInt(1000000));
        s.time = now();
        for (Sms old : sms) {
            if (old.mobile.equals(mobile) && old.purpose.equals(purpose)) {
                old.used = true;
            }
        }
        sms.add(s);
        String what = "register".equals(purpose) ? "注册" : "findpwd".equals(purpose) ? "找回密码" : "手机验证";
        text(mobile, (voice ? "[语音] " : "") + "【诺贝投资】您的" + what + "验证码为" + s.code + "，" + (SMS_TTL / MINUTE)
                + "分钟内有效，请勿泄露。");
        return s;
    }

    public void text(String mobile, String text) {
        String file = System.getProperty("sms.file");
        if (file == null) {
            System.err.println("SMS " + mobile + " " + text);
            return;
        }
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            w.write(mobile + " " + text + "\n");
        } catch (Exception e) {
            throw new IllegalStateException("sms file " + file + ": " + e, e);
        }
    }

    /** The last code sent for this purpose, or null. */
    public Sms lastCode(String mobile, String purpose) {
        for (int i = sms.size() - 1; i >= 0; i--) {
            Sms s = sms.get(i);
            if (s.mobile.equals(mobile) && s.purpose.equals(purpose)) {
                return s;
            }
        }
        return null;
    }

    /** How many codes for this purpose went to this mobile in the last day. */
    public int codesSentToday(String mobile, String purpose) {
        int n = 0;
        for (Sms s : sms) {
            if (s.mobile.equals(mobile) && s.purpose.equals(purpose) && now() - s.time < DAY) {
                n++;
            }
        }
        return n;
    }

    /**
     * Checks a texted code: 0 right (the code is used up), 1 wrong, 2 none or expired, 3 wrong too
     * often (the code is dropped).
     */
    public int checkCode(String mobile, String purpose, String code) {
        Sms s = lastCode(mobile, purpose);
        if (s == null || s.used || now() - s.time > SMS_TTL) {
            return 2;
        }
        if (code == null || !code.equals(s.code)) {
            s.wrong++;
            if (s.wrong >= 3) {
                s.used = true;
                return 3;
            }
            return 1;
        }
        s.used = true;
        return 0;
    }

    // ---------------------------------------------------------------- image captchas
    /** Draws a new captcha for kind|username and keeps its code. */
    public byte[] newCaptcha(String kind, String username) {
        String alphabet = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        Captcha c = new Captcha();
        c.code = sb.toString();
        c.time = now();
        captchas.put(kind + "|" + (username == null ? "" : username), c);
        return Images.captcha(c.code);
    }

    /** True when the given text matches the captcha; any check uses the captcha up. */
    public boolean checkCaptcha(String kind, String username, String text) {
        Captcha c = captchas.remove(kind + "|" + (username == null ? "" : username));
        return c != null && text != null && now() - c.time <= CAPTCHA_TTL && c.code.equalsIgnoreCase(text.trim());
    }

    // ---------------------------------------------------------------- money
    public static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    public static String money(double v) {
        return String.format("%.2f", r2(v));
    }

    public MoneyRecord book(User u, String kind, String title, double amount, String orderNo) {
        MoneyRecord m = new MoneyRecord();
        m.id = 300000 + nextId++;
        m.userId = u.id;
        m.kind = kind;
        m.title = title;
        m.amount = r2(amount);
        m.balance = r2(u.cash);
        m.time = now();
        m.orderNo = orderNo == null ? "" : orderNo;
        records.add(m);
        return m;
    }

    public static boolean income(String kind) {
        return "RECHARGE".equals(kind) || "REPAY".equals(kind) || "REWARD".equals(kind);
    }

    public static String kindName(String kind) {
        switch (kind) {
            case "RECHARGE":
                return "充值";
            case "WITHDRAW":
                return "提现";
            case "INVEST":
                return "投资";
            case "REPAY":
                return "回款";
            case "REWARD":
                return "奖励";
            default:
                return "其他";
        }
    }

    /** Effective status: a reservation or count-down project is on sale once its online time is past. */
    public int status(Project p) {
        if ((p.status == 330 || p.status == 340) && now() >= p.onlineTime) {
            return 300;
        }
        return p.status;
    }

    public String newOrderNo() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now())) + (1000 + nextId++);
    }

    public static String date(long ms, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(ms));
    }

    public static String time(long ms) {
        return date(ms, "yyyy-MM-dd HH:mm:ss");
    }

    /** Hides the middle of a mobile number: 138****0000. */
    public static String maskMobile(String m) {
        return m != null && m.length() >= 11 ? m.substring(0, 3) + "****" + m.substring(m.length() - 4) : m;
    }

    // ---------------------------------------------------------------- seed
    /** Reads the seed file (-Dserver.data, else stubs/data.json). */
    public synchronized void load() {
        String file = System.getProperty("server.data", "stubs/data.json");
        try {
            seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("seed data " + file + ": " + e, e);
        }
        serverStart = now();
        for (JsonElement e : Json.list(seed, "projects")) {
            JsonObject o = e.getAsJsonObject();
            Project p = new Project();
            p.id = Json.integer(o, "id", 0);
            p.title = Json.str(o, "title", "");
            p.totalAmount = Json.integer(o, "totalAmount", 0);
            p.borrowerInterest = Json.dbl(o, "borrowerInterest", 0);
            p.platAddInterest = Json.dbl(o, "platAddInterest", 0);
            p.dayCounts = Json.integer(o, "dayCounts", 30);
            p.periods = Json.integer(o, "periods", 1);
            p.repayType = Json.integer(o, "repayType", 2);
            p.status = Json.integer(o, "status", 300);
            p.onlineTime = serverStart + Json.integer(o, "onlineMinutes", -DAY_MINUTES) * MINUTE;
            p.minMoney = Json.integer(o, "minMoney", 100);
            p.maxMoney = Json.integer(o, "maxMoney", p.totalAmount);
            p.isRookie = Json.integer(o, "isRookie", 0);
            p.activityMarkers = Json.str(o, "activityMarkers", "");
            p.recommendReason = Json.str(o, "recommendReason", "");
            p.securityTitle = Json.str(o, "securityTitle", "");
            p.description = Json.str(o, "description", "");
            p.borrower = Json.str(o, "borrower", "");
            p.ykb = o.has("ykb") && o.get("ykb").getAsBoolean();
            p.invested = p.status >= 400 ? p.totalAmount : Json.dbl(o, "invested", 0);
            for (JsonElement w : Json.list(o, "welfare")) {
                p.welfare.add(w.getAsString());
            }
            projects.add(p);
        }
        for (JsonElement e : Json.list(seed, "debts")) {
            JsonObject o = e.getAsJsonObject();
            Debt d = new Debt();
            d.id = Json.integer(o, "id", 0);
            d.loanId = Json.integer(o, "loanId", 0);
            Project p = project(d.loanId);
            d.title = Json.str(o, "title", p == null ? "" : p.title + "-转让");
            d.status = Json.integer(o, "status", 310);
            d.copies = Json.integer(o, "copies", 1);
            d.sold = Json.integer(o, "sold", 0);
            d.amountOne = Json.dbl(o, "amountOne", 100);
            d.principalOne = Json.dbl(o, "principalOne", d.amountOne);
            d.toBeCollectedInterest = Json.dbl(o, "toBeCollectedInterest", 0);
            d.repayType = Json.integer(o, "repayType", 2);
            d.undertakeType = Json.integer(o, "undertakeType", d.repayType == 1 ? 1 : 2);
            d.debtDays = Json.integer(o, "debtDays", 30);
            d.rate = Json.dbl(o, "rate", p == null ? 0 : p.borrowerInterest);
            d.repayCount = Json.integer(o, "repayCount", 0);
            d.projectCount = Json.integer(o, "projectCount", p == null ? 1 : p.periods);
            if (d.status == 510) {
                d.sold = d.copies;
            }
            debts.add(d);
        }
        for (JsonElement e : Json.list(seed, "users")) {
            JsonObject o = e.getAsJsonObject();
            User u = register(Json.str(o, "mobile", ""), digest(Json.str(o, "password", "")), null);
            u.accountType = Json.integer(o, "accountType", 0);
            u.cash = Json.dbl(o, "cash", 0);
        }
        for (JsonElement e : Json.list(seed, "notices")) {
            JsonObject o = e.getAsJsonObject();
            Notice n = new Notice();
            n.id = Json.integer(o, "id", 0);
            n.title = Json.str(o, "title", "");
            n.content = Json.str(o, "content", "");
            n.summary = Json.str(o, "summary", n.content.length() > 40 ? n.content.substring(0, 40) : n.content);
            n.time = serverStart - Json.integer(o, "daysAgo", 0) * DAY;
            notices.add(n);
        }
    }

    private static final int DAY_MINUTES = 24 * 60;

    public JsonArray seedList(String key) {
        return Json.list(seed, key);
    }
}
