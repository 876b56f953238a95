/*
 * Base fragment for the main tabs. It inflates a layout with a title bar and a content frame, and
 * places the view from the subclass's onCreateContentView in that frame. The title bar views are
 * kept in fields used by setTitleBar, setBackButtonVisible, setRightButton and getLeftImageView;
 * setupHeadView can point those fields at a header view the subclass supplies. Left and right
 * clicks go through onClick to onLeftClick and onRightClick: by default left finishes the activity
 * and right does nothing. The setters need onCreateView or setupHeadView to run first, since the
 * fields start as null.
 */
package com.norbetro.android.ykbaseui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norbetro.android.R;

/**
 * 主页各tab的基类：标题条加内容区，内容由子类的onCreateContentView给出
 */
public abstract class YKMainBaseFragment extends Fragment implements View.OnClickListener {

    private View titleBar;
    private TextView titleText;
    private View backButton;
    private TextView rightButton;
    private View titleLine;
    private FrameLayout contentLayout;

    /**
     * The fields are set before onCreateContentView runs, so subclasses can call the title setters
     * from it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.yk_main_base_fragment, container, false);
        titleBar = rootView.findViewById(R.id.title_layout);
        titleText = (TextView) rootView.findViewById(R.id.title);
        backButton = rootView.findViewById(R.id.left);
        rightButton = (TextView) rootView.findViewById(R.id.actionBar_right_tv);
        titleLine = rootView.findViewById(R.id.horizional_line);
        contentLayout = (FrameLayout) rootView.findViewById(R.id.content);
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // If the subclass has already attached the returned view to the container, addView throws
        // because the view already has a parent.
        View contentView = onCreateContentView(inflater, contentLayout, savedInstanceState);
        if (contentView != null) {
            // -1 is MATCH_PARENT for both width and height.
            contentLayout.addView(contentView, new FrameLayout.LayoutParams(-1, -1));
        }
        return rootView;
    }

    /**
     * 子类的内容视图
     */
    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 自己生成内容视图的子类（首页）用外部的头部view作标题条；showBack为是否显示返回按钮
     */
    public void setupHeadView(View headView, boolean showBack) {
        // Replaces the references taken in onCreateView, so later setters act on headView's bar.
        // The listeners are set again because onClick compares against these fields.
        titleBar = headView.findViewById(R.id.title_layout);
        titleText = (TextView) headView.findViewById(R.id.title);
        backButton = headView.findViewById(R.id.left);
        rightButton = (TextView) headView.findViewById(R.id.actionBar_right_tv);
        titleLine = headView.findViewById(R.id.horizional_line);
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        setBackButtonVisible(showBack);
    }

    /**
     * 设置标题条：是否显示、标题、是否显示底部分隔线
     */
    public void setTitleBar(boolean visible, String title, boolean showLine) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        titleText.setText(title);
        titleLine.setVisibility(showLine ? View.VISIBLE : View.GONE);
    }

    public void setBackButtonVisible(boolean visible) {
        // INVISIBLE keeps the button's space in the layout, while GONE would give it up.
        backButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 右侧按钮；entry为点击后打开页面的入口码
     */
    public void setRightButton(boolean visible, int entry) {
        rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The entry code is stored as the view's tag, so click handling can read it back with
        // getTag.
        rightButton.setTag(entry);
        // 273：设置，274：注册
        rightButton.setText(entry == 273 ? "设置" : "注册");
    }

    /**
     * 标题条左侧的图片："我的"页登录后显示头像
     */
    public YKCircleImageView getLeftImageView() {
        // Returns the same view that onClick treats as backButton, so clicks on the avatar still
        // reach onLeftClick.
        return (YKCircleImageView) backButton;
    }

    @Override
    public void onClick(View v) {
        // Compares object identity with the current fields; after setupHeadView only the header's
        // views match.
        if (v == backButton) {
            onLeftClick();
        } else if (v == rightButton) {
            onRightClick();
        }
    }

    protected void onLeftClick() {
        // By default, closes the hosting activity.
        getActivity().finish();
    }

    protected void onRightClick() {
    }
}
