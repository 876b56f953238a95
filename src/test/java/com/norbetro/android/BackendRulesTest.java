package com.norbetro.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Rules of the backend stand-in that the jobs rest on: tokens and texted codes expire, and the
 * payment custodian answers unpaid unless test code switches it.
 *
 * Runs under Robolectric like the other tests, so that all of them share one server.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendRulesTest {
    private static final String APP = "https://mobile.app.example/app/";

    @org.junit.Before
    public void start() {
        BackendServer.start();
    }

    private static String call(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        if (c.getResponseCode() == 302) {
            return URLDecoder.decode(c.getHeaderField("Location"), "UTF-8");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        return out.toString("UTF-8");
    }

    private static State state() {
        return BackendServer.state();
    }

    @Test
    public void tokenExpiresAfterAWeek() throws Exception {
        State.User u = state().register("13600000101", State.digest("secret1"), null);
        String login = call(APP + "login", "username=13600000101&password=" + State.digest("secret1") + "&loginCaptcha=");
        assertTrue(login, login.contains("\"error\":0"));
        String auth = "userid=" + u.id + "&token=" + u.token;
        assertTrue(call(APP + "userCenter/getUserData", auth).contains("\"error\":0"));
        state().advanceClock(8 * State.DAY);
        try {
            assertTrue(call(APP + "userCenter/getUserData", auth).contains("\"error\":9005"));
        } finally {
            state().advanceClock(-8 * State.DAY);
        }
        assertTrue(call(APP + "userCenter/getUserData", "userid=" + u.id + "&token=null").contains("\"error\":9002"));
    }

    @Test
    public void registerCodeExpiresAndResendAsksForPicture() throws Exception {
        String mobile = "13600000102";
        String send = "mobile=" + mobile + "&captchaType=1&inviteCode=&registerCaptcha=";
        assertTrue(call(APP + "getRegisterSMSCaptcha", send).contains("\"error\":0"));
        String code = state().lastSmsCode(mobile);
        String register = "mobile=" + mobile + "&password=" + State.digest("secret2") + "&inviteCode=&registerSMSCaptcha=";
        state().advanceClock(11 * State.MINUTE);
        try {
            assertTrue(call(APP + "register", register + code).contains("\"error\":7"));
            assertTrue(call(APP + "getRegisterSMSCaptcha", send).contains("\"error\":11"));
            call(APP + "captcha/getRegisterCaptcha", "username=" + mobile);
            String withPicture = send + state().captchaCode("register", mobile);
            assertTrue(call(APP + "getRegisterSMSCaptcha", withPicture).contains("\"error\":0"));
            assertTrue(call(APP + "register", register + state().lastSmsCode(mobile)).contains("\"error\":0"));
        } finally {
            state().advanceClock(-11 * State.MINUTE);
        }
        assertEquals(3, state().redBagsOf(state().userByMobile(mobile)).size());
    }

    @Test
    public void custodianBooksOnlyWhenPaid() throws Exception {
        State.User u = state().register("13600000103", State.digest("secret3"), null);
        state().issueToken(u);
        u.accountType = 1;
        u.bankStatus = 1;
        u.bankShortName = "ICBC";
        u.cardNo = "6222020200112233";
        u.cash = 500;
        String url = APP + "usercenter/yeepay/invest?userid=" + u.id + "&token=" + u.token + "&amount=200.0&campaignsID=&loanId=103";
        double before = state().project(103).invested;
        String unpaid = call(url, null);
        assertTrue(unpaid, unpaid.contains("yeepaycallback/invest?result=fail"));
        assertEquals(500, u.cash, 0.001);
        assertEquals(before, state().project(103).invested, 0.001);
        state().payments().setPaid(true);
        try {
            assertTrue(call(url, null).contains("yeepaycallback/invest?result=success"));
        } finally {
            state().payments().setPaid(false);
        }
        assertEquals(300, u.cash, 0.001);
        assertEquals(before + 200, state().project(103).invested, 0.001);
        assertEquals(1, state().investmentsOf(u).size());
    }
}
