package backend;

import backend.State.Sms;
import backend.State.User;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.util.Base64;

/**
 * Accounts (newer root): login, image captchas, SMS codes, register, find/modify password, password
 * check, logout, account status, profile and avatar. Paths of the three builders the first commit
 * lacks (named after their job): userCenter/getAccountStatus, personalProfile/getMyInfo,
 * personalProfile/uploadHeadPortrait.
 */
public final class Accounts {
    static final String MOBILE = "1\\d{10}";
    static final String DIGEST = "[0-9A-Fa-f]{32}";
    /** The code screen lets the user ask again after its 59 s countdown. */
    static final long RESEND_WAIT = 59_000L;
    static final int CODES_PER_DAY = 10;
    static final int FAILURES_BEFORE_CAPTCHA = 3;

    private Accounts() {
    }

    private static State st() {
        return BackendServer.state();
    }

    static void register(Router r) {
        r.app("login", q -> loginData(login(q.str("username"), q.str("password"), q.str("loginCaptcha"))));
        r.app("captcha/getLoginCaptcha", q -> Resp.png(st().newCaptcha("login", q.str("username", ""))));
        r.app("captcha/getRegisterCaptcha", q -> Resp.png(st().newCaptcha("register", q.str("username", ""))));
        r.app("captcha/getFindPasswordCaptcha", q -> Resp.png(st().newCaptcha("findpwd", q.str("username", ""))));
        r.app("getRegisterSMSCaptcha", q -> {
            sendRegisterCode(q.str("mobile"), q.integer("captchaType", 1) == 2, q.str("inviteCode"), q.str("registerCaptcha"));
            return null;
        });
        r.app("register", q -> {
            User u = registerUser(q.str("mobile"), q.str("password"), q.str("registerSMSCaptcha"), q.str("inviteCode"));
            return loginData(u);
        });
        r.app("personalProfile/getFindPasswordSMSCaptcha", q -> {
            sendFindPasswordCode(q.str("mobile"), q.integer("captchaType", 1) == 2, q.str("imageCaptcha"));
            return null;
        });
        r.app("personalProfile/verifyFindPasswordCaptcha", q ->
                Json.obj("findPasswordToken", verifyFindPasswordCode(q.str("mobile"), q.str("smsCaptcha"))));
        r.app("personalProfile/findPassword", q ->
                loginData(resetPassword(q.str("mobile"), q.str("password"), q.str("findPasswordToken"))));
        r.app("personalProfile/modifyPassword", q -> {
            User u = st().requireUser(q);
            changePassword(u, q.str("oldPassword"), q.str("newPassword"));
            return loginData(u);
        });
        r.app("validateUserPwd", q -> {
            User u = st().requireUser(q);
            if (!u.pwd.equalsIgnoreCase(q.str("pwd", ""))) {
                throw new ApiError(1, "密码错误");
            }
            return null;
        });
        r.app("logout", q -> {
            User u = st().optUser(q);
            if (u != null) {
                u.token = null;
            }
            return null;
        });
        r.app("userCenter/getAccountStatus", q -> accountStatus(st().requireUser(q)));
        r.app("personalProfile/getMyInfo", q -> myInfo(st().requireUser(q)));
        r.app("personalProfile/uploadHeadPortrait", q -> {
            User u = st().requireUser(q);
            byte[] image = null;
            String b64 = q.any("headPortrait", "portrait", "image");
            if (b64 != null) {
                image = Base64.getMimeDecoder().decode(b64.replace(' ', '+').replace('-', '+').replace('_', '/'));
            } else if (q.body.length > 2 && (q.body[0] & 0xff) == 0xFF && (q.body[1] & 0xff) == 0xD8) {
                image = q.body;
            }
            if (image == null || image.length == 0) {
                throw new ApiError(1, "请选择头像图片");
            }
            u.portrait = image;
            u.portraitVersion++;
            return Json.obj("headPortraitUrl", portraitUrl(u));
        });
        r.app("portrait/*", q -> {
            User u = st().user(q.tailInt());
            if (u == null || u.portrait == null) {
                throw new ApiError(1, "头像不存在");
            }
            boolean png = u.portrait.length > 1 && (u.portrait[0] & 0xff) == 0x89;
            return Resp.bytes(png ? "image/png" : "image/jpeg", u.portrait);
        });
    }

    // ---------------------------------------------------------------- rules (both generations)
    static User find(String username) {
        if (username == null) {
            return null;
        }
        for (User u : st().users.values()) {
            if (username.equals(u.mobile) || username.equals(u.nickName)) {
                return u;
            }
        }
        return null;
    }

    /** Login by mobile (or nickname) and password digest; after 3 failures an image captcha is asked (3 none, 4 wrong). */
    static User login(String username, String pwdDigest, String captcha) {
        State s = st();
        if (username == null || pwdDigest == null) {
            throw new ApiError(1, "请输入用户名和密码");
        }
        User u = find(username);
        if (u == null) {
            throw new ApiError(1, "用户名或密码错误");
        }
        if (u.loginFailures >= FAILURES_BEFORE_CAPTCHA) {
            if (captcha == null) {
                throw new ApiError(3, "请输入图形验证码");
            }
            if (!s.checkCaptcha("login", username, captcha)) {
                throw new ApiError(4, "图形验证码错误");
            }
        }
        if (!u.pwd.equalsIgnoreCase(pwdDigest)) {
            u.loginFailures++;
            if (u.loginFailures == FAILURES_BEFORE_CAPTCHA) {
                throw new ApiError(3, "密码错误次数过多，请输入图形验证码");
            }
            throw new ApiError(1, "用户名或密码错误");
        }
        u.loginFailures = 0;
        s.issueToken(u);
        return u;
    }

    static String portraitUrl(User u) {
        return u.portrait == null ? "" : "https://mobile.app.example/app/portrait/" + u.id + "?v=" + u.portraitVersion;
    }

    /** What login, register, find/modify password answer (YKLoginParser). */
    static JsonObject loginData(User u) {
        return Json.obj("userId", String.valueOf(u.id), "token", u.token, "email", u.email, "cash", State.money(u.cash),
                "mobile", u.mobile, "headPortraitUrl", portraitUrl(u), "accountType", u.accountType,
                "bankStatus", u.bankStatus, "cardType", u.cardType);
    }

    /** Image captcha demanded from the second code of the day on: 'none' and 'wrong' are the codes to answer. */
    static void codeRules(String mobile, String purpose, String imageCaptcha, String kind, int none, int wrong) {
        State s = st();
        Sms last = s.lastCode(mobile, purpose);
        if (last != null && s.now() - last.time < RESEND_WAIT) {
            throw new ApiError(5, "验证码发送过于频繁，请稍后再试");
        }
        int sent = s.codesSentToday(mobile, purpose);
        if (sent >= CODES_PER_DAY) {
            throw new ApiError(5, "今日验证码发送次数已达上限");
        }
        if (sent >= 1 && kind != null) {
            if (imageCaptcha == null) {
                throw new ApiError(none, "请输入图形验证码");
            }
            if (!s.checkCaptcha(kind, mobile, imageCaptcha)) {
                throw new ApiError(wrong, "图形验证码错误");
            }
        }
    }

    static void validMobile(String mobile) {
        if (mobile == null || !mobile.matches(MOBILE)) {
            throw new ApiError(1, "请输入正确的手机号码");
        }
    }

    static void sendRegisterCode(String mobile, boolean voice, String inviteCode, String imageCaptcha) {
        validMobile(mobile);
        if (find(mobile) != null) {
            throw new ApiError(2, "该手机号已注册");
        }
        if (inviteCode != null && st().byInviteCode(inviteCode) == null) {
            throw new ApiError(3, "邀请码不存在");
        }
        codeRules(mobile, "register", imageCaptcha, "register", 11, 12);
        st().sendCode(mobile, "register", voice);
    }

    static User registerUser(String mobile, String pwdDigest, String smsCode, String inviteCode) {
        State s = st();
        validMobile(mobile);
        if (find(mobile) != null) {
            throw new ApiError(10, "该手机号已注册，请直接登录");
        }
        if (pwdDigest == null || !pwdDigest.matches(DIGEST)) {
            throw new ApiError(1, "密码格式不正确");
        }
        if (inviteCode != null && s.byInviteCode(inviteCode) == null) {
            throw new ApiError(3, "邀请码不存在");
        }
        codeResult(s.checkCode(mobile, "register", smsCode), 6, 7, 11);
        User u = s.register(mobile, pwdDigest, inviteCode);
        s.issueToken(u);
        return u;
    }

    /** Maps a code check to the endpoint's error codes. */
    static void codeResult(int result, int wrong, int expired, int tooMany) {
        if (result == 1) {
            throw new ApiError(wrong, "短信验证码错误");
        }
        if (result == 2) {
            throw new ApiError(expired, "短信验证码已失效，请重新获取");
        }
        if (result == 3) {
            throw new ApiError(tooMany, "验证码错误次数过多，请输入图形验证码后重新获取");
        }
    }

    static void sendFindPasswordCode(String mobile, boolean voice, String imageCaptcha) {
        validMobile(mobile);
        if (find(mobile) == null) {
            throw new ApiError(2, "该手机号未注册");
        }
        codeRules(mobile, "findpwd", imageCaptcha, "findpwd", 7, 8);
        st().sendCode(mobile, "findpwd", voice);
    }

    static String verifyFindPasswordCode(String mobile, String smsCode) {
        State s = st();
        validMobile(mobile);
        codeResult(s.checkCode(mobile, "findpwd", smsCode), 2, 3, 9);
        String ticket = new BigInteger(120, State.RANDOM).toString(32);
        s.findPasswordTokens.put(ticket, new Object[]{mobile, s.now()});
        return ticket;
    }

    static User resetPassword(String mobile, String pwdDigest, String ticket) {
        State s = st();
        Object[] t = ticket == null ? null : s.findPasswordTokens.get(ticket);
        if (t == null || !t[0].equals(mobile) || s.now() - (Long) t[1] > 30 * State.MINUTE) {
            throw new ApiError(1, "操作超时，请重新验证手机号");
        }
        if (pwdDigest == null || !pwdDigest.matches(DIGEST)) {
            throw new ApiError(1, "密码格式不正确");
        }
        s.findPasswordTokens.remove(ticket);
        User u = find(mobile);
        u.pwd = pwdDigest.toUpperCase();
        u.loginFailures = 0;
        s.issueToken(u);
        return u;
    }

    static void changePassword(User u, String oldDigest, String newDigest) {
        changePassword(u, oldDigest, newDigest, true);
    }

    /** newSession: the newer generation gets a new token with the new password; the older keeps its token. */
    static void changePassword(User u, String oldDigest, String newDigest, boolean newSession) {
        if (oldDigest == null || !u.pwd.equalsIgnoreCase(oldDigest)) {
            throw new ApiError(1, "原密码错误");
        }
        if (newDigest == null || !newDigest.matches(DIGEST)) {
            throw new ApiError(1, "密码格式不正确");
        }
        if (newDigest.equalsIgnoreCase(oldDigest)) {
            throw new ApiError(2, "新密码不能与原密码相同");
        }
        u.pwd = newDigest.toUpperCase();
        if (newSession) {
            st().issueToken(u);
        }
    }

    static JsonObject bankCard(User u) {
        JsonObject b = u.bankStatus == 1 ? Payments.bank(u.bankShortName) : null;
        if (b == null) {
            return Json.obj("bankName", "", "bankShortName", "", "imgurl", "", "bankCardTailNum", "", "oneTimeLimit", "",
                    "oneDayLimit", "", "oneTimeLimitDouble", 0, "hotline", "", "toUnbundFlag", 0, "limitDesc", "");
        }
        return Json.obj("bankName", Json.str(b, "bankName", ""), "bankShortName", u.bankShortName,
                "imgurl", Content.img(Json.str(b, "img", "")), "bankCardTailNum", Payments.tail(u.cardNo),
                "oneTimeLimit", Json.str(b, "oneTimeLimit", ""), "oneDayLimit", Json.str(b, "oneDayLimit", ""),
                "oneTimeLimitDouble", Json.dbl(b, "oneTimeLimit", 0), "hotline", Json.str(b, "hotline", ""),
                "toUnbundFlag", 0, "limitDesc", Json.str(b, "limitDesc", ""));
    }

    /** Account and card status (the gate before invest, recharge and withdraw). */
    static JsonObject accountStatus(User u) {
        return Json.obj("accountType", u.accountType, "bankStatus", u.bankStatus, "cardType", u.cardType,
                "userRealName", u.realName, "userIdCard", u.idCard, "cash", State.money(u.cash), "bankCard", bankCard(u));
    }

    static String maskName(String name) {
        return name == null || name.isEmpty() ? "" : "*" + name.substring(1);
    }

    static String maskIdCard(String id) {
        return id == null || id.length() < 8 ? "" : id.substring(0, 4) + "**********" + id.substring(id.length() - 4);
    }

    static JsonObject myInfo(User u) {
        JsonObject b = u.bankStatus == 1 ? Payments.bank(u.bankShortName) : null;
        return Json.obj("headPortraitUrl", portraitUrl(u), "nickName", u.nickName == null ? "" : u.nickName,
                "mobile", State.maskMobile(u.mobile), "userName", maskName(u.realName), "idCard", maskIdCard(u.idCard),
                "bankCardIcon", b == null ? "" : Content.img(Json.str(b, "img", "")),
                "accountBankName", b == null ? "" : Json.str(b, "bankName", ""),
                "cardNo", u.bankStatus == 1 ? "**** **** **** " + Payments.tail(u.cardNo) : "");
    }
}
