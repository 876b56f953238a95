/*
 * Shows announcements and personal messages in a pull-to-refresh list, 20 at a time, and opens a
 * tapped message in a web view. loadPage records the page in pageNo and queues a list request with
 * this activity as callback. onResponse reads pageNo to replace the list on page 1 or append
 * otherwise, and turns off pull-up once a page comes back short. A first page with any unread item
 * triggers one read-all request whose reply is ignored.
 */
package com.norbetro.android.ykannouncement.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norbetro.android.R;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykannouncement.adapter.YKAnnouncementAdapter;
import com.norbetro.android.ykannouncement.model.YKAllReadMsgBuilder;
import com.norbetro.android.ykannouncement.model.YKAnnounceListBuilder;
import com.norbetro.android.ykannouncement.model.YKAnnounceListParser;
import com.norbetro.android.ykannouncement.model.YKAnnouncement;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkCallback;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkError;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkManager;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkRequest;
import com.norbetro.android.ykbaselib.ykutils.CompressUtil;
import com.norbetro.android.ykbaseui.YKBaseSwipBackActivity;
import com.norbetro.android.ykwebview.ui.YKShowWebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息：平台公告和个人消息，每页20条，下拉刷新、上拉加载更多，未读的带圆点。
 * 第一页到达后把全部消息标为已读；点一条打开它的页面。
 */
public class YKAnnounecmentActivity extends YKBaseSwipBackActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<ListView>, NetworkCallback {

    /** messageType 0：公告(1)和个人消息(2)都要 */
    public static final int MESSAGE_TYPE_ALL = 0;
    private static final int PAGE_SIZE = 20;
    /**
     * Request codes let the single onResponse tell list replies from read-all replies.
     */
    private static final int REQUEST_LIST = 1;
    private static final int REQUEST_READ_ALL = 2;

    private PullToRefreshListView listView;
    private TextView noMoreDataTv;
    private YKAnnouncementAdapter adapter;
    /**
     * Shared with the adapter by reference; each change here needs notifyDataSetChanged.
     */
    private List<YKAnnouncement> announcements = new ArrayList<>();
    /** 1 第一页（替换列表），其它为加载更多（追加） */
    private int pageNo = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yk_announcement_activity);
        setTitleText("我的消息");

        listView = (PullToRefreshListView) findViewById(R.id.announcement_ptrlv);
        // BOTH allows pull-down refresh and pull-up load-more until a short page narrows it.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.assets_record_empty, null);
        ((TextView) emptyView.findViewById(R.id.has_no_data_tv)).setText(R.string.no_message);
        listView.setEmptyView(emptyView);
        // Hidden so the no-message text does not show before the first reply arrives.
        listView.getRefreshableView().getEmptyView().setVisibility(View.GONE);
        noMoreDataTv = (TextView) LayoutInflater.from(this).inflate(R.layout.list_no_more_data, null);
        // Setting even a null listener makes the footer clickable, so a tap on it is consumed
        // rather than reported as an item click.
        noMoreDataTv.setOnClickListener(null);
        noMoreDataTv.setText(R.string.no_more_data);

        adapter = new YKAnnouncementAdapter(this, announcements);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);

        loadPage(1);
    }

    private void loadPage(int page) {
        // onResponse reads pageNo to know which page its reply belongs to, so it holds the page of
        // the latest call.
        pageNo = page;
        YKAnnounceListBuilder builder = new YKAnnounceListBuilder();
        builder.buildPostData(MESSAGE_TYPE_ALL, pageNo, PAGE_SIZE);
        NetworkRequest request = new NetworkRequest();
        request.init(builder, this);
        // setPostData takes the builder's body at this moment, so it must come after
        // buildPostData.
        request.setPostData(builder);
        request.setRequestCode(REQUEST_LIST);
        NetworkManager.getInstance().addRequest(request);
    }

    private void readAll() {
        YKAllReadMsgBuilder builder = new YKAllReadMsgBuilder();
        builder.buildPostData();
        NetworkRequest request = new NetworkRequest();
        request.init(builder, this);
        request.setPostData(builder);
        request.setRequestCode(REQUEST_READ_ALL);
        // Runs with no loading dialog, and onResponse drops its reply.
        request.setShowLoading(false);
        NetworkManager.getInstance().addRequest(request);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The footer is removed before every load so a later short page does not add it a second
        // time.
        listView.getRefreshableView().removeFooterView(noMoreDataTv);
        if (PullToRefreshBase.Mode.PULL_FROM_END == refreshView.getCurrentMode()) {
            // Pull-up stays on only while every loaded page was full, so the count is a multiple
            // of 20: with 40 items, 40 / 20 + 1 asks for page 3.
            loadPage(announcements.size() / PAGE_SIZE + 1);
        } else {
            loadPage(1);
        }
    }

    @Override
    public void onResponse(NetworkError error, NetworkRequest request) {
        if (request.getRequestCode() == REQUEST_READ_ALL) {
            // The read-all reply belongs to no pull gesture, so it returns before
            // onRefreshComplete, any toast or any parsing.
            return;
        }
        listView.onRefreshComplete();
        if (error != null) {
            Toast.makeText(this, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            byte[] result = request.getResponseData();
            // CompressUtil decides whether the reply is compressed and decompresses it before the
            // JSON is parsed.
            if (CompressUtil.isCompressed(result)) {
                result = CompressUtil.decompress(result);
            }
            YKAnnounceListParser parser = new YKAnnounceListParser();
            parser.parseJsonData(new String(result));
            if (!parser.isSuccess()) {
                Toast.makeText(this, parser.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
            List<YKAnnouncement> page = parser.getAnnouncements();
            // Page 1 replaces the list, which covers both the first load and a pull-down refresh.
            if (pageNo == 1) {
                announcements.clear();
            }
            announcements.addAll(page);
            adapter.notifyDataSetChanged();
            // 不满一页即已全部加载
            if (page.size() < PAGE_SIZE) {
                // For example, 13 items on page 2 show the footer, while a short first page shows
                // none.
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                if (pageNo != 1) {
                    listView.getRefreshableView().addFooterView(noMoreDataTv);
                }
            } else {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            // Only the first page triggers read-all, and only once even when several items are
            // unread; the items' isread flags are not changed here.
            if (pageNo == 1) {
                for (YKAnnouncement announcement : page) {
                    if (!announcement.isread) {
                        readAll();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while decoding or parsing is only logged.
            LogUtils.debug("YKAnnounecmentActivity", e.toString());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from parent's adapter because the position given here counts any header
        // rows of the list; a row that is not an announcement yields null, hence the check.
        YKAnnouncement announcement = (YKAnnouncement) parent.getAdapter().getItem(position);
        if (announcement != null) {
            // Marks the item read on this screen so its dot disappears at once; this method sends
            // no request for it.
            announcement.isread = true;
            adapter.notifyDataSetChanged();
            YKShowWebViewActivity.launch(this, announcement.url, announcement.title);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests still running for this activity will not call back after it is destroyed,
        // though their loading dialogs are still dismissed.
        NetworkManager.getInstance().cancelRequests(this);
    }
}
