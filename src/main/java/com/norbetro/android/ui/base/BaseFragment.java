/*
 * Fragment base that keeps a reference to its hosting BaseActivity and forwards each fragment and
 * dialog helper to the activity method of the same signature, which queues the operation as a
 * message. The reference is stored in onAttach, read again from getActivity() in onViewCreated,
 * onActivityCreated and onResume, and dropped in onDetach. Most lifecycle callbacks also write a
 * log line under TAG.
 */
package com.norbetro.android.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类
 *
 * 该Fragment实现了onAttach方法，在Fragment内调用BaseFragment的addFragment, removeFragment, detachFragment等方法，
 * 其实际是由所关联的BaseActivity来处理的.
 *
 * 也可以通过getBaseActivity()方法得到对应的BaseActivity，然后使用BaseActivity内的addFragment等方法
 * 来添加fragment.
 *
 * 由于使用sendFragmentMessage方法来操作Fragment，某些Fragment Transaction可能会有异步机制的影响
 */
public class BaseFragment extends Fragment {

    /**
     * Subclasses log under this same tag, with their runtime simple name prefixed to the message
     * and no space: "DetailFragmentfragment onCreateView" for a subclass named DetailFragment.
     */
    public final static String TAG = BaseFragment.class.getSimpleName();

    /**
     * This is set in onAttach, refreshed from getActivity() in later callbacks and cleared in onDetach(). While it
     * is null, every helper below does nothing.
     */
    private BaseActivity activity;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a BaseActivity; any other host makes this cast throw
        // ClassCastException.
        this.activity = (BaseActivity)activity;
    }

    // 清空对BaseActivity的引用
    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    /**
     * Both accessors lock on this fragment instance.
     */
    public synchronized BaseActivity getBaseActivity() {
        return activity;
    }

    public synchronized void setBaseActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Forwarded with the caller's tag as given; the activity applies no class-name fallback for
     * dialogs.
     */
    public void showDialog(DialogFragment dialog, String tag) {
        if (getBaseActivity() != null) {
            getBaseActivity().showDialog(dialog, tag);
        }
    }

    public void dismissDialog(DialogFragment dialog, String tag) {
        if (getBaseActivity() != null) {
            getBaseActivity().dismissDialog(dialog, tag);
        }
    }

    /**
     * Without a tag, the activity uses the new fragment's simple class name.
     */
    public void replaceFragmentInContainer(int layoutId, Fragment newFragment) {
        if (getBaseActivity() != null) {
            getBaseActivity().replaceFragmentInContainer(layoutId, newFragment);
        }
    }

    public void replaceFragmentInContainer(int layoutId, Fragment newFragment, String tag) {
        if (getBaseActivity() != null) {
            getBaseActivity().replaceFragmentInContainer(layoutId, newFragment, tag);
        }
    }

    /**
     * Reaches the activity's container-0 add, so the fragment joins no view and an empty tag
     * becomes its class name.
     */
    public void addFragment(Fragment newFragment, String tag){
        if (getBaseActivity() != null) {
            getBaseActivity().addFragment(newFragment, tag);
        }
    }

    public void addFragmentToContainer(int layoutId, Fragment fragment) {
        if (getBaseActivity() != null) {
            getBaseActivity().addFragmentToContainer(layoutId, fragment);
        }
    }

    public void addFragmentToContainer(int layoutId, Fragment fragment, String tag) {
        if (getBaseActivity() != null) {
            getBaseActivity().addFragmentToContainer(layoutId, fragment, tag);
        }
    }

    /**
     * Tagless variant: the activity sends MSG_ADD with the class name as the tag.
     */
    public void addFragment(Fragment newFragment) {
        if (getBaseActivity() != null) {
            getBaseActivity().addFragment(newFragment);
        }
    }

    public void removeFragment(Fragment fragment) {
        if (getBaseActivity() != null) {
            getBaseActivity().removeFragment(fragment);
        }
    }

    /**
     * Detaching keeps the fragment in the manager but tears down its view hierarchy.
     */
    public void detachFragment(Fragment fragment) {
        if (getBaseActivity() != null) {
            getBaseActivity().detachFragment(fragment);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, getClass().getSimpleName() + "fragment onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When getActivity() is non-null, its result is cast to BaseActivity and stored, so the same cast
        // rule as in onAttach applies.
        if (getActivity() != null) {
            this.activity = (BaseActivity) getActivity();
            Log.i(TAG, getClass().getSimpleName() + "fragment onViewCreated");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            this.activity = (BaseActivity) getActivity();
            Log.i(TAG, getClass().getSimpleName() + "fragment onActivityCreated");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // This is the only callback that writes the reference through the synchronized setter.
            setBaseActivity((BaseActivity) getActivity());
            Log.i(TAG, getClass().getSimpleName() + "fragment onResume");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, getClass().getSimpleName() + "fragment onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, getClass().getSimpleName() + "fragment onDestoryView");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(TAG, "fragment SaveInstanceState");
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.i(TAG, getClass().getSimpleName() + "fragment onViewStateRestored");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.i(TAG, "fragment onLowMemory");
    }
}
