/*
 * Shows a paged list of investments that loads more when scrolled, filtered by a project type
 * taken from the arguments. Requests are queued under TAG so they can be cancelled together.
 * Results arrive through onSelected, which replaces the list, and onDeselected, which appends to
 * it; request errors arrive through onErrorResponse. The list reloads from page one on
 * pull-to-refresh, on confirm, or on any String posted to EventBus. A change to the alarm
 * preferences redraws the rows.
 */
package com.norbetro.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.model.Investment;
import com.norbetro.android.model.InvestmentModel;
import com.norbetro.android.request.InvestmentListRequest;
import com.norbetro.android.support.errors.ErrorMessages;
import com.norbetro.android.support.storage.PrefsFile;
import com.norbetro.android.support.refresh.PullRefreshHelper;
import com.norbetro.android.ui.activity.DefaultWebActivity;
import com.norbetro.android.ui.activity.MainActivity;
import com.norbetro.android.ui.activity.ProjectActivity;
import com.norbetro.android.ui.adapter.InvestmentListAdapter2;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.callback.ConfirmListener;
import com.norbetro.android.ui.callback.ValueListener;
import com.norbetro.android.ui.widget.LoadMoreListView;
import com.norbetro.android.ui.widget.ShareMenu;
import com.norbetro.android.ui.widget.YKActionBar;

@Deprecated
public class ProjectListFragment2
  extends BaseFragment
  implements SharedPreferences.OnSharedPreferenceChangeListener, AdapterView.OnItemClickListener, Response.ErrorListener, PullRefreshHelper.OnRefreshListener, ValueListener<InvestmentModel>, ConfirmListener
{
  public static final String TAG = ProjectListFragment2.class.getSimpleName();
  /**
   * Last page that was loaded. Appending a non-empty page advances it, and replacing the list
   * resets it to 1, so loadNextPage always asks for the page after the newest one held.
   */
  private int currentPage = 1;
  private InvestmentListAdapter2 investmentAdapter;
  private InvestmentListRequest investmentRequest;
  private LoadMoreListView listView;
  private TextView loadingContent;
  private ImageView loadingErrorImage;
  private ProgressBar loadingProgress;
  private View loadingContainer;
  /**
   * Defaults to 1 when the arguments have no type or a type of 0.
   */
  private int projectType = 1;
  private ShareMenu shareHelper;
  
  private void attachListView()
  {
    if (getActivity() != null) {
      getBaseActivity().attachToActionBar(this.listView, this);
    }
  }
  
  private void loadFirstPage()
  {
    requestPage(1);
  }
  
  private void loadNextPage()
  {
    requestPage(this.currentPage + 1);
  }
  
  public static ProjectListFragment2 newInstance(int type)
  {
    ProjectListFragment2 fragment = new ProjectListFragment2();
    Bundle bundle = new Bundle();
    bundle.putInt(ParamName.TYPE.toString(), type);
    fragment.setArguments(bundle);
    return fragment;
  }
  
  private void requestPage(int page)
  {
    // Each call makes a new request for the given page and type, with this fragment handling both
    // the result and the error.
    this.investmentRequest = new InvestmentListRequest(page, this.projectType, this, this);
    // Tagging with TAG lets onConfirm and onDestroy cancel every request still in flight.
    YKApp.getInstance().addToRequestQueue(this.investmentRequest, TAG);
  }
  
  private void startProjectActivity(Context context, int uniqueId)
  {
    if ((context instanceof Activity))
    {
      Intent intent = new Intent(context, ProjectActivity.class);
      intent.putExtra(ParamName.UNIQUEID.toString(), uniqueId);
      // Passes -1 as the type, unlike startProjectActivityWithType, which forwards a real status.
      intent.putExtra(ParamName.TYPE.toString(), -1);
      context.startActivity(intent);
    }
  }
  
  private void startProjectActivityWithType(Context context, int uniqueId, int type)
  {
    if ((context instanceof Activity))
    {
      Intent intent = new Intent(context, ProjectActivity.class);
      intent.putExtra(ParamName.UNIQUEID.toString(), uniqueId);
      intent.putExtra(ParamName.TYPE.toString(), type);
      context.startActivity(intent);
    }
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // Matched by the unregister call in onDestroyView.
    getActivity().getSharedPreferences(PrefsFile.ALARM.getValue(), 0).registerOnSharedPreferenceChangeListener(this);
    // The check avoids registering twice; on EventBus 2, register finds the onEvent methods by
    // their parameter type.
    if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
      de.greenrobot.event.EventBus.getDefault().register(this);
    }
    this.listView.setOnItemClickListener(this);
    // Type 1 selects adapter mode 1, and any other type selects mode 2.
    this.investmentAdapter = new InvestmentListAdapter2(getBaseActivity(), 1 != this.projectType ? 2 : 1);
    this.listView.setAdapter(this.investmentAdapter);
    this.listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener()
    {
      @Override
      public void onLoadMore()
      {
        ProjectListFragment2.this.loadNextPage();
      }
    });
    loadFirstPage();
  }
  
  @Override
  public void onConfirm()
  {
    setupActionBar();
    attachListView();
    // Cancels any page still loading before reloading, so a stale response cannot overwrite the
    // fresh first page.
    YKApp.getInstance().cancelPendingRequests(TAG);
    loadFirstPage();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Bundle arguments = getArguments();
    if ((arguments != null) && (arguments.getInt(ParamName.TYPE.toString()) != 0)) {
      this.projectType = arguments.getInt(ParamName.TYPE.toString());
    }
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    super.onCreateView(inflater, container, savedInstanceState);
    return inflater.inflate(R.layout.projects_list_fragment, null);
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    de.greenrobot.event.EventBus.getDefault().unregister(this);
    YKApp.getInstance().cancelPendingRequests(TAG);
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // Stops the adapter's timers along with the view; the adapter is created in onActivityCreated,
    // so it must exist by now.
    this.investmentAdapter.cancelTimers();
    getActivity().getSharedPreferences(PrefsFile.ALARM.getValue(), 0).unregisterOnSharedPreferenceChangeListener(this);
  }
  
  @Override
  public void onErrorResponse(VolleyError error)
  {
    if (getBaseActivity() != null)
    {
      Toast.makeText(getBaseActivity(), ErrorMessages.getErrorMessage(error, getBaseActivity()), Toast.LENGTH_SHORT).show();
      getBaseActivity().hideActionBar();
    }
    // When rows are already shown, the error only ends the load-more footer, and the existing list
    // stays visible. An empty list gets the full error overlay with the message.
    if ((this.investmentAdapter != null) && (!this.investmentAdapter.isEmpty()))
    {
      this.loadingContainer.setVisibility(View.GONE);
      this.listView.onLoadFailed();
      return;
    }
    this.loadingContainer.setVisibility(View.VISIBLE);
    this.loadingProgress.setVisibility(View.GONE);
    this.loadingErrorImage.setVisibility(View.VISIBLE);
    this.loadingContent.setText(ErrorMessages.getErrorMessage(error, getBaseActivity()));
  }
  
  /**
   * Any String posted to the default EventBus reloads the first page; the content of the event is
   * only logged.
   */
  public void onEvent(String event)
  {
    Log.i(TAG, "onEvent" + event);
    loadFirstPage();
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    Object item;
    // the first item is a link opened in the web view
    if (position == 0)
    {
      // Row 0 is treated as a URL string and opened in the web activity. The method then goes on
      // to the Investment check below, which does nothing for a String.
      item = (String)this.investmentAdapter.getItem(position);
      DefaultWebActivity.start(view.getContext(), (String)item, "");
    }
    item = this.investmentAdapter.getItem(position);
    if ((item != null) && ((item instanceof Investment)))
    {
      Investment investment = (Investment)item;
      // Opens the project screen with the investment's status passed as the type.
      startProjectActivityWithType(getActivity(), investment.getUniqueId(), investment.getStatus());
    }
  }
  
  @Override
  public void onDeselected(InvestmentModel model)
  {
    if (this.loadingContainer != null) {
      this.loadingContainer.setVisibility(View.GONE);
    }
    // A null or empty page stops further loading, and currentPage stays the same, so no empty page
    // is counted.
    if ((model != null) && (model.getInvestments().size() > 0))
    {
      this.investmentAdapter.appendInvestments(model.getInvestments());
      this.investmentAdapter.notifyDataSetChanged();
      this.currentPage += 1;
      this.listView.onLoadComplete();
      return;
    }
    this.listView.onNoMoreData();
  }
  
  @Override
  public void onSelected(InvestmentModel model)
  {
    // Only acts once the view exists. A null model still completes the load but leaves the adapter
    // unchanged.
    if (this.loadingContainer != null)
    {
      this.loadingContainer.setVisibility(View.GONE);
      if (model != null)
      {
        this.investmentAdapter.setInvestments(model.getInvestments());
        this.investmentAdapter.notifyDataSetChanged();
        this.currentPage = 1;
        if (getBaseActivity() != null) {
          getBaseActivity().hideActionBar();
        }
      }
      this.listView.onLoadComplete();
    }
  }
  
  @Override
  public void onRefreshStarted(View view)
  {
    loadFirstPage();
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    if (getActivity() != null) {
      setBaseActivity((BaseActivity)getActivity());
    }
  }
  
  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
  {
    // Any change to the alarm preferences file redraws the rows, whatever key changed.
    if (this.investmentAdapter != null) {
      this.investmentAdapter.notifyDataSetChanged();
    }
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    this.loadingContainer = view.findViewById(R.id.loading_container);
    this.loadingProgress = ((ProgressBar)view.findViewById(R.id.loading_progressbar));
    this.loadingErrorImage = ((ImageView)view.findViewById(R.id.loading_error_image));
    this.loadingContent = ((TextView)view.findViewById(R.id.loading_content));
    this.listView = ((LoadMoreListView)view.findViewById(R.id.invest_list));
    // The view fields are bound here, before onActivityCreated, which uses listView.
    this.shareHelper = new ShareMenu(getActivity());
  }
  
  protected void setupActionBar()
  {
    if (getActivity() != null)
    {
      YKActionBar actionBar = ((BaseActivity)getActivity()).getYKActionBar();
      actionBar.showLogo();
      actionBar.setLeftAction(new YKActionBar.Action()
      {
        @Override
        public int getBackgroundRes()
        {
          return R.drawable.ic_action_left_nav;
        }
        
        @Override
        public void perform()
        {
          ((MainActivity)ProjectListFragment2.this.getActivity()).toggle();
        }
      });
      actionBar.setRightAction(new YKActionBar.Action()
      {
        @Override
        public int getBackgroundRes()
        {
          return R.drawable.ic_action_share;
        }
        
        @Override
        public void perform()
        {
          ProjectListFragment2.this.shareHelper.show();
        }
      });
    }
  }
}
