/*
 * Callback that performs logout; SettingsFragment implements it to end the session.
 */
package com.norbetro.android.ui.callback;

public interface LogoutListener {

    void onLogout();

}
