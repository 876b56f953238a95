/*
 * Switches the password field between plain and masked text as the check box changes.
 */
package com.norbetro.android.ykregist.ui;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

/**
 * 密码明文/密文切换
 */
class PwdVisibleListener implements CompoundButton.OnCheckedChangeListener {

    private final YKRegistActivity activity;

    PwdVisibleListener(YKRegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.pwdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            activity.pwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor back after the last character, since swapping the transformation method
        // can move it.
        activity.pwdEditText.setSelection(activity.pwdEditText.getText().length());
    }
}
