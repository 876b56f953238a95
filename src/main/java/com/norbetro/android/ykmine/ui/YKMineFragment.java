/*
 * Hosts the "mine" tab and switches the content of R.id.finace_fragment_container between a
 * logged-in and a logged-out child fragment. onResume replaces the container outright, while
 * event-driven updates hide the held children and then show or add the one that matches the
 * current login state. Each instance subscribes to the default EventBus in its constructor and
 * unsubscribes in release, which onDestroy calls. The logged-out child reports AuthData through
 * onAuthDataReceived, and a later activity result of 1 stores that data as the active login.
 */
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
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykmain.ui.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Container that shows either the logged-in or the logged-out child fragment, each under a fixed
 * tag, according to AccountManager.getInstance().isLogin().
 */
@Instrumented
public class YKMineFragment extends Fragment implements YKMineUnLoginFragment.AuthDataCallback,TraceFieldInterface {

    private static final String TAG = "YKMineFragment";

    private static final String LOGIN_FRAGMENT_TAG = "loginFragment";
    private static final String UNLOGIN_FRAGMENT_TAG = "unloginFragment";

    /**
     * Created in onCreate; updateFragment replaces it with the child found under its tag in the
     * child manager, or with a new instance when none is found.
     */
    private YKMineLoginFragment loginFragment;
    private YKMineUnLoginFragment unloginFragment;

    private FragmentManager fragmentManager;
    private boolean registered;

    /**
     * Set only by onAuthDataReceived; stays null until the logged-out child calls back, and is
     * saved to AccountManager on result code 1.
     */
    private AuthData authData;


    /**
     * Both parameters are ignored, and the arguments Bundle is left empty.
     */
    public static YKMineFragment newInstance(String param1, String param2) {
        LogUtils.debug(TAG, "YKMineFragment newInstance");
        YKMineFragment fragment = new YKMineFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    public YKMineFragment() {
        registered = false;
        // The subscription starts at construction, before onCreate, so events can arrive while
        // fragmentManager is still null.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "YKMineFragment onCreate");
        // Uses the child manager, so the tagged children live inside this fragment and
        // findFragmentByTag only searches among them.
        fragmentManager = getChildFragmentManager();
        loginFragment = YKMineLoginFragment.newInstance("", "");
        // Passes this fragment, which implements AuthDataCallback, so the logged-out child can
        // report login data to onAuthDataReceived.
        unloginFragment = YKMineUnLoginFragment.newInstance(this);
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        LogUtils.debug(TAG, "YKMineFragment onCreateView");
        View rootView = inflater.inflate(R.layout.mine_fragment_container, container, false);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.debug(TAG, "YKMineFragment onAttach");

    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.debug(TAG, "YKMineFragment onDetach");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.debug(TAG, "YKMineFragment onViewCreated");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.debug(TAG, "YKMineFragment onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports start to ApplicationStateMonitor; onStop makes the matching activityStopped
        // call.
        ApplicationStateMonitor.getInstance().activityStarted();
        LogUtils.debug(TAG, "YKMineFragment onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalysisModule.onResume();
        LogUtils.debug(TAG, "YKMineFragment onResume");
        // Each resume replaces the container with the child that matches the login state;
        // commitAllowingStateLoss lets the commit go through even after state has been saved, but
        // the change can be lost on restore.
        if (AccountManager.getInstance().isLogin()) {
            fragmentManager.beginTransaction().replace(R.id.finace_fragment_container,
                    loginFragment, LOGIN_FRAGMENT_TAG).commitAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction().replace(R.id.finace_fragment_container,
                    unloginFragment, UNLOGIN_FRAGMENT_TAG).commitAllowingStateLoss();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        AnalysisModule.onPause();
        LogUtils.debug(TAG, "YKMineFragment onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
        LogUtils.debug(TAG, "YKMineFragment onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.debug(TAG, "YKMineFragment onDestoryView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    @Subscribe
    public void onEvent(Object event) {
        LogUtils.debug(TAG, "onEvent" + event.toString());
        if (event instanceof LoginStateEvent) {
            LogUtils.debug(TAG, "ContentHandler.isLogin()" + AccountManager.getInstance().isLogin());
            // The null check covers events that arrive before onCreate has set the manager.
            if (fragmentManager != null) {
                updateFragment(fragmentManager.beginTransaction());
            }
        }
        // Only a FragmentSelectedEvent with position 2 refreshes the child, and only while the isAdded()
        // check passes.
        if (event instanceof FragmentSelectedEvent && ((FragmentSelectedEvent) event).getIndex() == 2) {
            LogUtils.debug(TAG, "YKMineFragment selected");
            if (isAdded() && fragmentManager != null) {
                updateFragment(fragmentManager.beginTransaction());
            }
        }


    }


    private void updateFragment(FragmentTransaction transaction) {
        // Hides both held children first, then shows or adds the one for the current state; e.g.
        // after logout the logged-in child is hidden and the logged-out one is shown.
        hideFragments(transaction);

        if (AccountManager.getInstance().isLogin()) {
            // Looks the child up by tag, so an instance already added by onResume or an earlier
            // update is reused instead of being added a second time.
            loginFragment = (YKMineLoginFragment) fragmentManager.findFragmentByTag(LOGIN_FRAGMENT_TAG);
            if (loginFragment != null) {
                transaction.show(loginFragment);
            } else {
                loginFragment = YKMineLoginFragment.newInstance("", "");
                transaction.add(R.id.finace_fragment_container, loginFragment, LOGIN_FRAGMENT_TAG);
            }
        } else {
            unloginFragment = (YKMineUnLoginFragment) fragmentManager.findFragmentByTag(UNLOGIN_FRAGMENT_TAG);
            if (unloginFragment != null) {
                transaction.show(unloginFragment);
            } else {
                unloginFragment = YKMineUnLoginFragment.newInstance(this);
                transaction.add(R.id.finace_fragment_container, unloginFragment, UNLOGIN_FRAGMENT_TAG);
            }
        }

        transaction.commitAllowingStateLoss();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (loginFragment != null) {
            transaction.hide(loginFragment);
        }
        if (unloginFragment != null) {
            transaction.hide(unloginFragment);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug(TAG, "YKMineFragment --- onActivityResult ");
        // Only result code 1 is handled: it saves the AuthData from the logged-out child, shows
        // the login toast, sets result 1 on the host and switches to tab 0, so the host must be a
        // MainActivity for the cast to succeed.
        switch (resultCode) {
            case 1:
                AccountManager.getInstance().setAuthData(authData);
                Toast.makeText(getActivity(), getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                getActivity().setResult(1);
                ((MainActivity) getActivity()).selectTab(0);
                break;
        }
    }

    @Override
    public void onAuthDataReceived(AuthData data) {
        authData = data;
    }

    /**
     * Ends the EventBus subscription made in the constructor and drops both child references.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        loginFragment = null;
        unloginFragment = null;
    }
}
