/*
 * Shows the sign-up success screen and hides the soft keyboard once its view is built. Tapping its
 * button asks the host SignUpActivity to open gesture setup.
 */
package com.norbetro.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norbetro.android.R;
import com.norbetro.android.ui.activity.SignUpActivity;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.widget.YKActionBar;
import com.norbetro.android.util.AppUtils;

@Deprecated
public class SignUpSuccessFragment extends BaseFragment implements View.OnClickListener {
    private Button btnSuccess;
    private YKActionBar actionBar;

    public static SignUpSuccessFragment newInstance() {
        SignUpSuccessFragment fragment = new SignUpSuccessFragment();
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.signup_success_fragment, null);
        btnSuccess = (Button) view.findViewById(R.id.signup_btn_sucess);
        btnSuccess.setOnClickListener(this);
        initActionBar();
        // Called with the freshly inflated view, so the keyboard from the previous step is
        // dismissed as soon as this screen is built.
        AppUtils.hideKeyboard(view);
        return view;
    }

    private void initActionBar() {
        actionBar = ((BaseActivity) getActivity()).getYKActionBar();
        // Installs a right text action whose perform is empty, so tapping it has no effect.
        actionBar.setRightTextAction(new YKActionBar.TextAction() {
            @Override
            public void perform() {
            }

        });
    }

    /**
     * Reached on any click, because only btnSuccess registers this listener. The host must be a
     * SignUpActivity for the cast.
     */
    @Override
    public void onClick(View v) {
        ((SignUpActivity) getActivity()).openGestureSetup();
    }

}
