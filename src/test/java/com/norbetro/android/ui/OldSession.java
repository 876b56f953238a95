package com.norbetro.android.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norbetro.android.R;

import com.norbetro.android.TestSupport;
import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.ui.activity.MainActivity;
import com.norbetro.android.ui.activity.ProjectActivity;
import com.norbetro.android.ykaccount.model.AuthData;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;

/**
 * The older generation's session for the tests of its screens: as a rule, each test starts with
 * the server up, logged out and the app in use (no gesture lock), and ends logged out with the
 * main screen it hosted closed.
 */
final class OldSession extends ExternalResource {

    private ActivityController<MainActivity> host;

    @Override
    protected void before() {
        TestSupport.startServer();
        UserSession.getInstance().logout();
        YKApp.getInstance().setActive(true);
    }

    @Override
    protected void after() {
        // answers still on their way belong to this test's screens: none reaches the next test
        YKApp.getRequestQueue().cancelAll((com.android.volley.RequestQueue.RequestFilter) request -> true);
        if (host != null) {
            // the main screen closes, so later tests see the app not running
            host.pause().stop().destroy();
        }
        UserSession.getInstance().logout();
    }

    /**
     * The older main screen showing this content fragment: nothing in that shell adds the older
     * content screens (they call its sliding menu), so the tests add each one.
     */
    MainActivity host(Fragment fragment) {
        host = Robolectric.buildActivity(MainActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host.get();
    }

    /** The older project screen of this id, once it shows the project's name from the server. */
    static ProjectActivity openProject(int id, final String name) {
        Intent intent = new Intent(YKApp.getInstance(), ProjectActivity.class);
        intent.putExtra(ParamName.UNIQUEID.toString(), id);
        final ProjectActivity activity = Robolectric.buildActivity(ProjectActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> TestSupport.visibleTexts(activity.getWindow().getDecorView()).contains(name));
        return activity;
    }

    /** The 抢购 button of the list row showing this title. */
    static View buyButton(View v, String title) {
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (TestSupport.visibleTexts(list.getChildAt(i)).contains(title)) {
                    return list.getChildAt(i).findViewById(R.id.button);
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = buyButton(((ViewGroup) v).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens a page of the server's custodian with the custodian set to paid (tests only). */
    static void paid(String url) throws Exception {
        BackendServer.state().payments().setPaid(true);
        try {
            assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        } finally {
            BackendServer.state().payments().setPaid(false);
        }
    }

    /** Invests through the custodian's tender page, paid. */
    static void investPaid(State.User user, int project, int amount) throws Exception {
        paid("https://www.lender.example/openService/mobileApps/initiativeTender/" + project + "?userid=" + user.id
                + "&token=" + user.token + "&investMoney=" + amount);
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
