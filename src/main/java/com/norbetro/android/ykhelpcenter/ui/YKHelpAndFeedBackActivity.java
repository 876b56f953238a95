/*
 * The help and feedback screen. onCreate queues a request for the help catalog, sets the layout
 * and wires the listeners. When the response arrives, onResponse decompresses the body if it needs
 * to and hands the JSON to loadHelpItems. That method fills the list and keeps a parallel url
 * array. Tapping a row opens its url in the in-app web view, and tapping the feedback row opens
 * the customer-service robot. onDestroy releases the customer-service SDK.
 */
package com.norbetro.android.ykhelpcenter.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.udesk.UdeskSDKManager;

import com.norbetro.android.R;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkCallback;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkError;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkManager;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkRequest;
import com.norbetro.android.ykbaselib.ykutils.CompressUtil;
import com.norbetro.android.ykbaselib.ykutils.EventStatUtils;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykbaseui.YKBaseSwipBackActivity;
import com.norbetro.android.ykbaseui.widget.YKToast;
import com.norbetro.android.ykhelpcenter.adapter.YKHelpCenterAdapter;
import com.norbetro.android.ykhelpcenter.model.YKHelpCenterBuilder;
import com.norbetro.android.ykhelpcenter.model.YKHelpCenterItem;
import com.norbetro.android.ykhelpcenter.model.YKHelpCenterParser;
import com.norbetro.android.ykwebview.ui.YKShowWebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class YKHelpAndFeedBackActivity extends YKBaseSwipBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener, NetworkCallback {
    private static final String TAG = "YKHelpAndFeedBackActivity";
    private ListView listView;
    private RelativeLayout feedBackLayout;
    private YKHelpCenterAdapter adapter;
    private List<YKHelpCenterItem> items = new ArrayList<>();
    /**
     * This array starts empty and is replaced together with items, so a row's position always
     * indexes its own url.
     */
    private String[] itemUrls = new String[]{};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
        bindListeners();
    }

    private void initData() {
        YKHelpCenterBuilder builder = new YKHelpCenterBuilder();
        NetworkRequest request = new NetworkRequest();
        // The body has to be built before the builder is given to setPostData.
        builder.buildPostData();
        request.init(builder, this);
        request.setPostData(builder);
        // The code 516 is attached to the request. onResponse does not check it.
        request.setRequestCode(516);
        NetworkManager.getInstance().addRequest(request);
    }

    private void initView() {
        setContentView(R.layout.help_feedback);
        setTitleText("帮助与反馈");
        listView = (ListView) findViewById(R.id.help_center_lv);
        feedBackLayout = (RelativeLayout) findViewById(R.id.help_center_feed_back_rl);
    }

    private void bindListeners() {
        feedBackLayout.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EventStatUtils.onEvent(this, "mine001");
        // The position comes from the adapter built from the same parser as itemUrls, so it stays
        // in range.
        String url = itemUrls[position];
        // The feedback flag is set statically before launch, so the opened page starts with
        // feedback enabled.
        YKShowWebViewActivity.setFeedbackEnabled(true);
        // Catalog urls are paths added to a fixed base address.
        YKShowWebViewActivity.launch(YKHelpAndFeedBackActivity.this, "https://mobile.example/app"+ url, null);
    }

    @Override
    public void onClick(View v) {
        // The base activity gets to handle its own clicks before the feedback row is checked.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.help_center_feed_back_rl://意见与反馈
                initCustomerService();
                UdeskSDKManager.getInstance().showRobot(YKHelpAndFeedBackActivity.this);
                break;
        }
    }

    @Override
    public void onResponse(NetworkError error, NetworkRequest request) {
        if (error != null) {
            YKToast.makeText(this, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
        } else {
            try {
                byte[] body = request.getResponseData();
                // Compressed bodies are expanded first, so the parser always sees plain JSON text.
                if (CompressUtil.isCompressed(body)) {
                    body = CompressUtil.decompress(body);
                }
                // An empty body is skipped and the list keeps whatever it showed before.
                if (body.length > 0) {
                    loadHelpItems(new String(body));
                }
            } catch (Exception e) {
                // Any failure in decompression or parsing is only logged, and the screen stays
                // unchanged.
                LogUtils.debug("TAG", e.toString());
            }
        }
    }

    private void loadHelpItems(String json) {
        YKHelpCenterParser parser = new YKHelpCenterParser();
        parser.parseJsonData(json);
        if (parser.isSuccess()) {
            // Each successful response replaces the rows, the urls and the adapter together.
            items = parser.getItemsList();
            itemUrls = parser.getItemUrl();
            adapter = new YKHelpCenterAdapter(this);
            adapter.setItems(items);
            listView.setAdapter(adapter);
        } else {
            // If the parser reports failure, the server's message is shown instead.
            YKToast.makeText(this, parser.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开客服前的准备; 客服(Udesk)为替身, 不登记用户信息, 只记日志
     */
    private void initCustomerService() {
        LogUtils.info(TAG, "customer service");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug("YKHelpAndFeedBackActivity", "onDestroy");
        // The customer-service connection and its local database are released when the screen
        // closes.
        UdeskSDKManager.getInstance().disConnectXmpp();
        UdeskSDKManager.getInstance().releaseDB();
    }


}
