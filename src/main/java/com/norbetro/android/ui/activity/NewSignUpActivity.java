/*
 * Runs the phone sign-up flow in one container. onCreate puts a MobileSignUpFragment into
 * R.id.new_signup_activity and seeds it with the phone and password from the launching intent.
 * onBackPressed sends the back key to SignUpVerifyFragment whenever that fragment is the one in
 * the container.
 */
package com.norbetro.android.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norbetro.android.R;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.fragment.MobileSignUpFragment;
import com.norbetro.android.ui.fragment.SignUpVerifyFragment;

/**
 * 手机注册页：先填手机号、密码（MobileSignUpFragment），收到验证码后进入验证页（SignUpVerifyFragment），
 * 两页轮流放在 R.id.new_signup_activity 中。
 */
public class NewSignUpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_signup_activity);

        // LoginFragment passes what was typed there: the user id as phone, and the password.
        String phone = getIntent().getStringExtra(ParamName.NICKNAME.toString());
        String password = getIntent().getStringExtra(ParamName.PASSWORD.toString());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.new_signup_activity, MobileSignUpFragment.newInstance(phone, password, ""))
                .commit();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.new_signup_activity);
        // Only the verify page decides what back does, through handleBack. Any other page, or an
        // empty container, gets the default back behaviour.
        if (fragment instanceof SignUpVerifyFragment) {
            ((SignUpVerifyFragment) fragment).handleBack();
        } else {
            super.onBackPressed();
        }
    }
}
