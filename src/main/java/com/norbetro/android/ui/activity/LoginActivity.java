/*
 * Shows the login fragment, passing it the source string from the launching intent, and forwards
 * activity results to that fragment.
 */
package com.norbetro.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.fragment.LoginFragment;

public class LoginActivity extends BaseActivity {
    public static final String TAG = LoginActivity.class.getSimpleName();
    public static final String SOURCE_KEY = "source";

    /**
     * Kept as a field so onActivityResult can reach the fragment that onCreate created.
     */
    LoginFragment loginFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        loginFragment = LoginFragment.newInstance(getIntent().getStringExtra(SOURCE_KEY));
        getSupportFragmentManager().beginTransaction().replace(R.id.login_activity, loginFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment handles the result before YKApp's finishBaseActivities runs.
        loginFragment.onActivityResult(requestCode, resultCode, data);
        YKApp.getInstance().finishBaseActivities();
    }
}
