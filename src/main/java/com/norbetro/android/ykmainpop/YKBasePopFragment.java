/*
 * Abstract base for pop-up fragments. A subclass supplies a layout id and an initView hook.
 * onCreateView inflates that layout, binds its annotated fields with ButterKnife and calls
 * initView once for each newly inflated view. The view is held only through a weak reference, so a
 * later onCreateView reuses it while it is still alive. Each lifecycle override calls super first
 * and then forwards the event to ApplicationStateMonitor or AnalysisModule.
 */
package com.norbetro.android.ykmainpop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.blueware.agent.android.api.v2.TraceFieldInterface;
import com.blueware.agent.android.instrumentation.Instrumented;
import com.oneapm.agent.android.core.background.ApplicationStateMonitor;
import com.oneapm.agent.android.module.analysis.AnalysisModule;

import io.github.bunnyblue.droidfix.AntilazyLoad;

import java.lang.ref.WeakReference;

/**
 * Description:基础弹层fragment
 */
@Instrumented
public abstract class YKBasePopFragment extends Fragment implements TraceFieldInterface {

    /**
     * 视图内容
     */
    private WeakReference<View> contentViewRef;

    public YKBasePopFragment() {
        // 仅引用 AntilazyLoad，该分支不会执行
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation happens only when nothing is cached or the cached view has been garbage
        // collected. A reused view skips binding and initView, so it keeps the state it already
        // had.
        if (contentViewRef == null || contentViewRef.get() == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            View contentView = inflater.inflate(getLayoutId(), container, false);
            ButterKnife.bind(this, contentView);
            contentViewRef = new WeakReference<>(contentView);
            // 初始化布局
            initView(contentView, savedInstanceState);
        } else {
            // A view can have only one parent. Adding a reused view that is still attached to its
            // previous container would throw IllegalStateException, so it is detached first.
            ViewGroup viewParent = (ViewGroup) contentViewRef.get().getParent();
            if (viewParent != null) {
                viewParent.removeView(contentViewRef.get());
            }
        }
        return contentViewRef.get();
    }

    /**
     * 初始化布局
     *
     * @param contentView        布局视图
     * @param savedInstanceState 缓存数据
     */
    protected abstract void initView(View contentView, Bundle savedInstanceState);

    /**
     * 获取布局id
     *
     * @return 布局
     */
    protected abstract int getLayoutId();

    @Override
    public void onStart() {
        super.onStart();

        ApplicationStateMonitor.getInstance().activityStarted();

    }

    @Override
    public void onStop() {
        super.onStop();

        ApplicationStateMonitor.getInstance().activityStopped();
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalysisModule.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        AnalysisModule.onPause();
    }
}
