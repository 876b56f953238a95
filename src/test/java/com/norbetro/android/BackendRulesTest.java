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
 * A rule of the backend stand-in that registration rests on: a texted code expires, and a second
 * code asks for the image captcha. (Token expiry and the unpaid custodian are tested through the
 * screens: YKLoginTest, DirectInvestTest.)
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
}
