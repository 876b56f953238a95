/*
 * Shows a list of items loaded by YKBSRequest, joining the "now" and "future" lists from the
 * response into YkbListAdapter, with an intro footer under the list. The footer links to a web
 * page when there are items; when there are none, it shows an empty-state message.
 * onActivityCreated registers with EventBus and the BANNER SharedPreferences and calls onConfirm,
 * which sets up the action bar, pull-to-refresh and a load. onDestroyView undoes both
 * registrations and stops the adapter countdowns. Reloads come from ProjectChangedEvent,
 * pull-to-refresh and onConfirm, and every response goes through showProjects.
 */
package com.norbetro.android.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ApiConfig;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.model.YKB;
import com.norbetro.android.model.YKBS;
import com.norbetro.android.request.YKBSRequest;
import com.norbetro.android.support.Event.ProjectChangedEvent;
import com.norbetro.android.support.refresh.PullRefreshHelper;
import com.norbetro.android.support.errors.ErrorMessages;
import com.norbetro.android.support.storage.PrefsFile;
import com.norbetro.android.ui.activity.DefaultWebActivity;
import com.norbetro.android.ui.activity.MainActivity;
import com.norbetro.android.ui.activity.YKBDetailActivity;
import com.norbetro.android.ui.adapter.YkbListAdapter;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.callback.ConfirmListener;
import com.norbetro.android.ui.widget.YKActionBar;
import com.norbetro.android.ui.widget.YKLoadingLayout;

import java.util.ArrayList;

public class YKBListFragment extends BaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener, AdapterView.OnItemClickListener, Response.ErrorListener, Response.Listener<YKBS>, PullRefreshHelper.OnRefreshListener, ConfirmListener {
    public static final String TAG5 = YKBListFragment.class.getSimpleName();
    private View footerView;

    private YKLoadingLayout loadingLayout;
    /**
     * The last response from showProjects, kept as a whole.
     */
    private YKBS projects;

    private ListView listView;
    private YkbListAdapter adapter;

    /**
     * Tagged TAG5 when queued, so these loads can be cancelled as a group.
     */
    private Request request;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The footer is inflated here, before the list exists, and is attached in onViewCreated.
        footerView = inflater.inflate(R.layout.ykb_introduce, null);
        View result = inflater.inflate(R.layout.ykbs_fragment, null);
        return result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadingLayout = (YKLoadingLayout) view.findViewById(R.id.loading_container);
        loadingLayout.initViews();
        listView = (ListView) view.findViewById(R.id.list);
        // Passing false makes the footer unselectable, so taps on it reach only its own click
        // listener and never onItemClick.
        listView.addFooterView(footerView, null, false);

        adapter = new YkbListAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pairs with the unregister in onDestroyView; onEvent(ProjectChangedEvent) receives events
        // only between the two.
        de.greenrobot.event.EventBus.getDefault().register(this);
        loadProjects();
        getActivity().getSharedPreferences(PrefsFile.BANNER.getValue(), Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
        onConfirm();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops adapter countdowns so they do not keep running after the view is gone.
        adapter.cancelCountdowns();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        getActivity().getSharedPreferences(PrefsFile.BANNER.getValue(), Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
    }

    public void onEvent(ProjectChangedEvent event) {
        loadProjects();
    }

    /**
     * Runs only while attached; the left action casts the host to MainActivity, so any other host
     * would throw ClassCastException.
     */
    protected void setupActionBar() {
        if (getBaseActivity() != null) {
            YKActionBar bar = ((BaseActivity) getActivity()).getYKActionBar();
            bar.resetRightAction();

            bar.showLogo();
            bar.setLeftAction(new YKActionBar.Action() {
                @Override
                public int getBackgroundRes() {
                    return R.drawable.ic_action_left_nav;
                }

                @Override
                public void perform() {
                    ((MainActivity) getActivity()).toggle();
                }
            });
        }
    }

    private void setupPullToRefresh() {
        if (listView != null && getBaseActivity() != null) {
            // The activity calls onRefreshStarted when the user pulls the list, which triggers a
            // reload.
            getBaseActivity().attachToActionBar(listView, this);
        }
    }

    @Override
    public void onRefreshStarted(View view) {
        loadProjects();
    }

    @Override
    public void onConfirm() {
        setupActionBar();
        setupPullToRefresh();
        loadProjects();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A detached fragment ignores the error; otherwise it shows a toast and the error text in
        // the loading layout.
        if (getBaseActivity() != null) {
            getBaseActivity().hideActionBar();
            Toast.makeText(getBaseActivity(), ErrorMessages.getErrorMessage(error, getBaseActivity()), Toast.LENGTH_SHORT)
                    .show();
            loadingLayout.showError(ErrorMessages.getErrorMessage(error, YKApp.getInstance()));
        }
    }

    @Override
    public void onResponse(YKBS response) {
        showProjects(response);
    }

    public void showProjects(YKBS projects) {
        this.projects = projects;
        if (adapter != null) {
            // Current items come before future ones; both getters must return non-null lists or
            // addAll throws.
            ArrayList<YKB> items = new ArrayList<YKB>();
            items.addAll(projects.getNorbetro_bao_now_list());
            items.addAll(projects.getNorbetro_bao_future_list());

            // Only a non-empty list gets the footer link; an empty one clears the footer's click
            // listener and shows the rest message.
            if (items.size() > 0) {
                adapter.updateItems(items);
                if (loadingLayout != null) {
                    loadingLayout.hide();
                }
                footerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getActivity(), DefaultWebActivity.class);
                        i.putExtra(ParamName.TITLE.toString(), "云朵宝项目");
                        i.putExtra(ParamName.URL.toString(), ApiConfig.YKB_PAGE_URL);
                        getActivity().startActivity(i);
                    }
                });
            } else {
                footerView.setOnClickListener(null);
                if (loadingLayout != null) {
                    loadingLayout.showErrorWithIcon(
                            "亲，云朵宝今天休息\n\r" +
                                    "<< 看看旁边\"嗷嗷待投\"的小伙伴 >>",
                            R.drawable.ic_zzz
                    );
                }
            }
        }
        if (getBaseActivity() != null) {
            getBaseActivity().hideActionBar();
        }

    }

    private void loadProjects() {
        // A new request is built for each load, because a Volley request is queued only once.
        request = new YKBSRequest(this, this);
        YKApp.getInstance().addToRequestQueue(request, TAG5);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item at position 0 is read as a URL for a web page; every other position is read as
        // an id for YKBDetailActivity. Blank values are ignored.
        if (position == 0) {
            String url = (String) adapter.getItem(position);
            if (!TextUtils.isEmpty(url)) {
                DefaultWebActivity.start(parent.getContext(), url, "");
            }
        } else {
            String id_code = (String) adapter.getItem(position);
            if (!TextUtils.isEmpty(id_code)) {
                Intent i = new Intent(getActivity(), YKBDetailActivity.class);
                i.putExtra(ParamName.UNIQUEID.toString(), id_code);
                getActivity().startActivity(i);
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any key change in the BANNER prefs file redraws the list from the current adapter data.
        adapter.notifyDataSetChanged();
    }
}
