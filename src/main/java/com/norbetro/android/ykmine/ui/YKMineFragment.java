package com.norbetro.android.ykmine.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.blueware.agent.android.api.v2.TraceFieldInterface;
import com.blueware.agent.android.instrumentation.Instrumented;
import com.oneapm.agent.android.core.background.ApplicationStateMonitor;
import com.oneapm.agent.android.module.analysis.AnalysisModule;
import com.norbetro.android.R;
import com.norbetro.android.event.FragmentSelectedEvent;
import com.norbetro.android.event.LoginStateEvent;
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykaccount.model.AuthData;
import com.norbetro.android.ykbaselib.ykutils.LogUtil;
import com.norbetro.android.ykmain.ui.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Container that shows either the logged-in or the logged-out child fragment, each under a fixed
 * tag, according to AccountManager.isLogin().
 */
@Instrumented
public class YKMineFragment extends Fragment implements YKMineUnLoginFragment.AuthDataCallback,TraceFieldInterface {

    private static final String TAG = "YKMineFragment";

    private static final String LOGIN_FRAGMENT_TAG = "loginFragment";
    private static final String UNLOGIN_FRAGMENT_TAG = "unloginFragment";

    private YKMineLoginFragment loginFragment;
    private YKMineUnLoginFragment unloginFragment;

    private FragmentManager fragmentManager;
    private boolean registered;

    private AuthData authData;


    public static YKMineFragment newInstance(String param1, String param2) {
        LogUtil.log(TAG, "YKMineFragment newInstance");
        YKMineFragment fragment = new YKMineFragment();
        Bundle args = new Bundle();
        fragment.g(args);
        return fragment;
    }


    public YKMineFragment() {
        registered = false;
        EventBus.getDefault().a(this);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        LogUtil.log(TAG, "YKMineFragment onCreate");
        fragmentManager = t();
        loginFragment = YKMineLoginFragment.newInstance("", "");
        unloginFragment = YKMineUnLoginFragment.newInstance(this);
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        LogUtil.log(TAG, "YKMineFragment onCreateView");
        View rootView = inflater.inflate(R.layout.mine_fragment_container, container, false);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtil.log(TAG, "YKMineFragment onAttach");

    }

    @Override
    public void g() {
        super.g();
        LogUtil.log(TAG, "YKMineFragment onDetach");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.log(TAG, "YKMineFragment onViewCreated");
    }

    @Override
    public void d(@Nullable Bundle savedInstanceState) {
        super.d(savedInstanceState);
        LogUtil.log(TAG, "YKMineFragment onActivityCreated");
    }

    @Override
    public void h() {
        super.h();
        LogUtil.log(TAG, "YKMineFragment onStart");
    }

    @Override
    public void I() {
        super.I();
        LogUtil.log(TAG, "YKMineFragment onResume");
        // The login state is read fresh each time this runs, and the matching child is put into
        // the container.
        if (AccountManager.isLogin()) {
            fragmentManager.beginTransaction().b(R.id.finace_fragment_container,
                    loginFragment, LOGIN_FRAGMENT_TAG).i();
        } else {
            fragmentManager.beginTransaction().b(R.id.finace_fragment_container,
                    unloginFragment, UNLOGIN_FRAGMENT_TAG).i();
        }

    }

    @Override
    public void J() {
        super.J();
        LogUtil.log(TAG, "YKMineFragment onPause");
    }

    @Override
    public void i() {
        super.i();
        LogUtil.log(TAG, "YKMineFragment onStop");
    }

    @Override
    public void j() {
        super.j();
        LogUtil.log(TAG, "YKMineFragment onDestoryView");
    }

    @Override
    public void K() {
        super.K();
    }

    /**
     * Receives events of any type, so each branch filters by class. An event that is both types
     * would run both branches.
     */
    @Subscribe
    public void onEvent(Object event) {
        LogUtil.log(TAG, "onEvent" + event.toString());
        if (event instanceof LoginStateEvent) {
            LogUtil.log(TAG, "ContentHandler.isLogin()" + AccountManager.isLogin());
            // fragmentManager stays null until it is set during creation, so events arriving
            // earlier are ignored.
            if (fragmentManager != null) {
                updateFragment(fragmentManager.beginTransaction());
            }
        }
        // Only a FragmentSelectedEvent with position 2 refreshes the child, and only while the v()
        // check passes.
        if (event instanceof FragmentSelectedEvent && ((FragmentSelectedEvent) event).getPosition() == 2) {
            LogUtil.log(TAG, "YKMineFragment selected");
            if (v() && fragmentManager != null) {
                updateFragment(fragmentManager.beginTransaction());
            }
        }


    }


    /**
     * Hides whichever child references exist, then shows or adds the one matching the login state
     * at the time this runs, not the state carried by the event.
     */
    private void updateFragment(FragmentTransaction transaction) {
        hideFragments(transaction);

        if (AccountManager.isLogin()) {
            // Looking up by tag first reuses a child already held by the manager instead of adding
            // a second one under the same tag.
            loginFragment = (YKMineLoginFragment) fragmentManager.findFragmentByTag(LOGIN_FRAGMENT_TAG);
            if (loginFragment != null) {
                transaction.c(loginFragment);
            } else {
                loginFragment = YKMineLoginFragment.newInstance("", "");
                transaction.b(R.id.finace_fragment_container, loginFragment, LOGIN_FRAGMENT_TAG);
            }
        } else {
            unloginFragment = (YKMineUnLoginFragment) fragmentManager.findFragmentByTag(UNLOGIN_FRAGMENT_TAG);
            if (unloginFragment != null) {
                transaction.c(unloginFragment);
            } else {
                unloginFragment = YKMineUnLoginFragment.newInstance(this);
                transaction.b(R.id.finace_fragment_container, unloginFragment, UNLOGIN_FRAGMENT_TAG);
            }
        }

        transaction.i();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (loginFragment != null) {
            transaction.b(loginFragment);
        }
        if (unloginFragment != null) {
            transaction.b(unloginFragment);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.log(TAG, "YKMineFragment --- onActivityResult ");
        // Only result code 1 is acted on. It saves the AuthData last passed in through
        // onAuthDataReceived, which is null if that callback never ran. The host activity must be
        // a MainActivity, or the cast throws.
        switch (resultCode) {
            case 1:
                AccountManager.getInstance().saveAuthData(authData);
                Toast.makeText(q(), b(R.string.login_success), Toast.LENGTH_SHORT).show();
                q().setResult(1);
                ((MainActivity) q()).selectTab(0);
                break;
        }
    }

    /**
     * Called by the logged-out child. The value is kept until a result with code 1 arrives.
     */
    @Override
    public void onAuthDataReceived(AuthData data) {
        authData = data;
    }

    /**
     * Drops both child references. updateFragment looks them up by tag again, or creates new ones,
     * when it next runs.
     */
    public void release() {
        EventBus.getDefault().c(this);
        loginFragment = null;
        unloginFragment = null;
    }

    public void onPause() {
        super.onPause();
        AnalysisModule.onPause();
    }

    public void onResume() {
        super.onResume();
        AnalysisModule.onResume();
    }

    public void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
