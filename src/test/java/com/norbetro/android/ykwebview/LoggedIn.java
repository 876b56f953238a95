package com.norbetro.android.ykwebview;

import com.norbetro.android.TestSupport;
import com.norbetro.android.YKApp;
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykaccount.model.AuthData;

import backend.BackendServer;
import backend.State;

/** A server user logged into the app, as after the login screen. */
public final class LoggedIn {

    private LoggedIn() {
    }

    /** A new user with this balance; with a card, the custodian account is open and an ICBC card bound. */
    public static State.User user(String mobile, double cash, boolean withCard) {
        TestSupport.startServer();
        State s = BackendServer.state();
        State.User u = s.register(mobile, State.digest("secret1"), null);
        s.issueToken(u);
        u.cash = cash;
        if (withCard) {
            u.accountType = 1;
            u.bankStatus = 1;
            u.bankShortName = "ICBC";
            u.cardNo = "6222020200118888";
        }
        AuthData auth = new AuthData();
        auth.setUserid(String.valueOf(u.id));
        auth.setToken(u.token);
        auth.setAccountType(u.accountType);
        auth.setBankStatus(u.bankStatus);
        AccountManager.getInstance().setAuthData(auth);
        // the app is in the foreground: no gesture lock
        YKApp.getInstance().setActive(true);
        return u;
    }
}
