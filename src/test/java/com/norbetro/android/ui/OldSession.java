package com.norbetro.android.ui;

import com.norbetro.android.TestSupport;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.ykaccount.model.AuthData;

import org.junit.rules.ExternalResource;

import backend.BackendServer;
import backend.State;

/**
 * The older generation's session for the tests of its screens: as a rule, each test starts with
 * the server up and logged out, and ends logged out.
 */
final class OldSession extends ExternalResource {

    @Override
    protected void before() {
        TestSupport.startServer();
        UserSession.getInstance().logout();
    }

    @Override
    protected void after() {
        UserSession.getInstance().logout();
    }

    /**
     * Logs the server's user of this mobile in (registered with password pass1234 when new), as the
     * older login leaves the session; more fields of the login answer go in as name/value pairs.
     */
    static State.User login(String mobile, String... fields) {
        State s = BackendServer.state();
        State.User user = s.userByMobile(mobile);
        if (user == null) {
            user = s.register(mobile, State.digest("pass1234"), null);
        }
        com.google.gson.JsonObject json = new com.google.gson.JsonObject();
        json.addProperty("userid", String.valueOf(user.id));
        json.addProperty("token", s.issueToken(user));
        for (int i = 0; i + 1 < fields.length; i += 2) {
            json.addProperty(fields[i], fields[i + 1]);
        }
        UserSession.getInstance().setAuthData(AuthData.instanceFromJsonElement(json));
        return user;
    }
}
