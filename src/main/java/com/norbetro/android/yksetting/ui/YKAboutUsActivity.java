/*
 * Shows the about screen with the app version and tappable rows. onCreate inflates the layout,
 * looks up the views, registers this activity as click listener on three rows, then fills in the
 * version label. A tap on the intro row opens a fixed web page in YKShowWebViewActivity. A tap on
 * the encourage row opens the app's own store listing through a market intent, or shows a toast
 * when nothing can handle it.
 */
package com.norbetro.android.yksetting.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbetro.android.R;
import com.norbetro.android.ykbaselib.ykutils.PhoneUtils;
import com.norbetro.android.ykbaseui.YKBaseSwipBackActivity;
import com.norbetro.android.ykwebview.ui.YKShowWebViewActivity;

public class YKAboutUsActivity extends YKBaseSwipBackActivity implements View.OnClickListener {
    private TextView versionInfoText = null;
    private RelativeLayout introLayout = null;
    private RelativeLayout encourageLayout = null;
    private RelativeLayout wechatLayout = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Order matters: the fields start null, and setListeners and setVersionText both
        // dereference what initViews looks up.
        initViews();
        setListeners();
        setVersionText();
    }

    private void setVersionText() {
        // For a version name of 2.1.0 the label reads 版本号V2.1.0.
        versionInfoText.setText(String.format("版本号V%s", PhoneUtils.getVersionName(this)));
    }

    private void setListeners() {
        introLayout.setOnClickListener(this);
        encourageLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
    }

    private void initViews() {
        setTitleText("关于示例");
        versionInfoText = findViewById(R.id.about_us_version_info);
        introLayout = findViewById(R.id.about_us_intro_rl);
        encourageLayout = findViewById(R.id.about_us_give_me_encourage_rl);
        wechatLayout = findViewById(R.id.about_us_official_wchat_rl);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.about_us_intro_rl:
                YKShowWebViewActivity.launch(this,
                        "https://mobile.appvendor.example/app/static/app_about.shtml", "");
                break;
            case R.id.about_us_give_me_encourage_rl:
                openMarket();
                break;
            default:
                break;
        }
    }

    private void openMarket(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        // resolveActivity returns null when no installed app handles the market URI; checking
        // first avoids the ActivityNotFoundException that startActivity would throw.
        if(intent.resolveActivity(getPackageManager()) != null){
            startActivity(intent);
        } else{
            Toast.makeText(this,"抱歉，您手机尚未安装应用市场类应用",Toast.LENGTH_SHORT).show();
        }
    }
}
