/*
 * Shows one project's details, loaded by the id in the fragment arguments. The first load is
 * posted to a Handler; the fragment is the Volley listener, so success goes to bindProject and
 * failure to the loading overlay. bindProject fills the header, sets the action button by status
 * code, and rebuilds the tab list handed to the pager adapter. Status 200 starts a server-time
 * request and a countdown that reloads the project when it ends. EventBus events and
 * refreshProject reload by projectId, and onDestroy cancels the timer and every request tagged
 * TAG, then unregisters from the bus.
 */
package com.norbetro.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.request.AddNoticeRequest;
import com.norbetro.android.request.ProjectDetailRequest;
import com.norbetro.android.request.ServerTimeRequest;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.model.Project;
import com.norbetro.android.support.Event.ProjectChangedEvent;
import com.norbetro.android.support.Event.UserChangedEvent;
import com.norbetro.android.support.errors.ErrorMessages;
import com.norbetro.android.ui.activity.InvestActivity;
import com.norbetro.android.ui.adapter.ProjectPagerAdapter;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.base.SwipeBackActivity;
import com.norbetro.android.ui.dialog.ReserveDialog;
import com.norbetro.android.ui.callback.LoginListener;
import com.norbetro.android.ykbaseui.widget.PagerSlidingTabStrip;
import com.norbetro.android.ui.widget.YKActionBar;
import com.norbetro.android.util.DateUtils2;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import de.greenrobot.event.EventBus;

/**
 * The same instance gets the Volley success and error callbacks for both the detail request and
 * the notice request it queues, and also gets the reserve dialog's callbacks.
 */
public class ProjectFragment extends BaseFragment implements Response.ErrorListener, Response.Listener, LoginListener {

	/**
	 * Tag for every request this fragment queues, so onDestroy can cancel them as a group; also
	 * the reserve dialog's fragment tag.
	 */
	public static final String TAG = BaseFragment.class.getSimpleName();
	/**
	 * The host activity's support FragmentManager, captured in onAttach and passed to the pager
	 * adapter on the first bind.
	 */
	private FragmentManager fragmentManager;
	/**
	 * Read from the arguments in onCreate and replaced by refreshProject; every reload, event and
	 * countdown finish uses it.
	 */
	private int projectId;
	private Request request;
	/**
	 * Null until the first non-null bind; onErrorResponse uses this to pick between the full error
	 * overlay and just hiding it. openInvestActivity and onSubmit dereference it, so they assume a
	 * project has been bound.
	 */
	private Project project;
	private View loadingContainer;
	private ProgressBar loadingProgressBar;
	private ImageView loadingErrorImage;
	private TextView loadingText;
	private TextView titleText;
	private TextView subheadText;
	private View transferIcon;
	private View completeItem;
	private TextView typeText;
	private ProgressBar progressBar;
	private TextView progressText;
	private View forecastItem;
	private TextView timeText;
	private TextView remainTimeText;
	/**
	 * The status-200 branch replaces it after cancelling the old one, so at most one countdown
	 * updates remainTimeText.
	 */
	private CountDownTimer countDownTimer;
	private ViewPager contentPager;
	private PagerSlidingTabStrip tabStrip;
	private View operationContainer;
	private Button operationButton;
	private ProjectInfoFragment infoFragment;
	private ProjectRepayFragment loanPhaseFragment;
	private ProjectEntryFragment statusFragment;
	private ReserveDialog reserveDialog;
	private YKActionBar actionBar;
	private ProjectPagerAdapter pagerAdapter;
	/**
	 * Cleared at the start of each bind and refilled with two or three tabs before it goes to the
	 * adapter.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a FragmentActivity.
		fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must exist; if the UNIQUEID key is absent getInt returns 0 and that id is
		// requested.
		projectId = getArguments().getInt(ParamName.UNIQUEID.toString());
		// Needed for the onEvent methods to be called; balanced by the unregister in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.project_fragment, null);

		// init views
		loadingContainer = view.findViewById(R.id.loading_container);
		loadingProgressBar = (ProgressBar) view.findViewById(R.id.loading_progressbar);
		loadingErrorImage = (ImageView) view.findViewById(R.id.loading_error_image);
		loadingText = (TextView) view.findViewById(R.id.loading_content);

		titleText = (TextView) view.findViewById(R.id.project_title);
		subheadText = (TextView) view.findViewById(R.id.project_other_subhead);

		transferIcon = view.findViewById(R.id.project_iv_transfer);
		completeItem = view.findViewById(R.id.project_item_complete);
		typeText = (TextView) view.findViewById(R.id.project_type);
		progressBar = (ProgressBar) view.findViewById(R.id.project_progressbar);
		progressText = (TextView) view.findViewById(R.id.project_tv_progress);

		forecastItem = view.findViewById(R.id.project_item_forecast);
		timeText = (TextView) view.findViewById(R.id.project_tv_time);
		remainTimeText = (TextView) view.findViewById(R.id.project_tv_remain_time);

		contentPager = (ViewPager) view.findViewById(R.id.project_content_viewpager);
		// With at most three tabs, a limit of 3 keeps every tab page alive, so the tab fragments
		// reused across binds are not torn down by paging.
		contentPager.setOffscreenPageLimit(3);
		tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.project_tabStrip);
		operationContainer = view.findViewById(R.id.project_operation_container);
		operationButton = (Button) view.findViewById(R.id.project_btn_operation);

		// Needs getActivity() to be a BaseActivity, so this runs only while attached.
		initActionBar();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		(new Handler()).postDelayed(new Runnable() {
			@Override
			public void run() {
				loadProject(projectId);
			}
		}, 100);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops onFinish from calling loadProject after the fragment is gone.
		if (countDownTimer != null)
			countDownTimer.cancel();

		// Cancels detail, server-time and notice requests alike, since all are queued with TAG.
		YKApp.getInstance().cancelPendingRequests(TAG);
		EventBus.getDefault().unregister(this);
	}

	private void initActionBar() {
		actionBar = ((BaseActivity) getActivity()).getYKActionBar();
		actionBar.setTitle(getString(R.string.project_detail));
		actionBar.setLeftAction(new YKActionBar.Action() {
			@Override
			public int getBackgroundRes() {
				return R.drawable.ic_action_back;
			}

			@Override
			public void perform() {
				getActivity().onBackPressed();
			}
		});
	}

	/**
	 * Each call builds a new request and overwrites the field without cancelling the previous one,
	 * so several detail responses can arrive and each triggers a bind.
	 */
	private void loadProject(int id) {
		request = new ProjectDetailRequest(id, this, this);
		YKApp.getInstance().addToRequestQueue(request, TAG);
	}

	/**
	 * 请求错误回调
	 *
	 * @param error
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		// The toast is shown only while attached; the overlay text uses the application context so
		// it works either way.
		if (getBaseActivity() != null)
			Toast.makeText(getBaseActivity(), ErrorMessages.getErrorMessage(error, getBaseActivity()), Toast.LENGTH_SHORT).show();

		// No project bound yet: hide the spinner and show the error image and message. Otherwise
		// the last bound data stays and the overlay, e.g. shown by refreshProject, is hidden.
		if (project == null) {
			loadingContainer.setVisibility(View.VISIBLE);
			loadingProgressBar.setVisibility(View.GONE);
			loadingErrorImage.setVisibility(View.VISIBLE);
			loadingText.setText(ErrorMessages.getErrorMessage(error, YKApp.getInstance()));
		} else {
			loadingContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * 请求成功回调
	 */
	@Override
	public void onResponse(Object response) {
		// Every success response is cast to Project and bound.
		bindProject((Project) response);
	}

	/**
	 * 添加到提醒名单请求成功回调
	 */
	@Override
	public void onReserveSuccess() {
		Toast.makeText(getActivity(), getString(R.string.reserve_success), Toast.LENGTH_SHORT).show();
	}

	private void showReserveDialog() {
		reserveDialog = ReserveDialog.newInstance(this);
		reserveDialog.show(getActivity().getSupportFragmentManager(), TAG);
	}

	private void openInvestActivity() {
		// Uses the project's cash unless it is exactly 0, then falls back to the logged-in user's
		// cash. Nothing opens when requireLogin returns false.
		double cash = project.getCash();
		if (UserSession.requireLogin(YKApp.getInstance())) {
			if (cash == 0)
				cash = new Double(UserSession.getInstance().getAuthData().getCash()).doubleValue();

			Intent i = new Intent(getActivity(), InvestActivity.class);
			i.putExtra(ParamName.PROJECT.toString(), project);
			i.putExtra(ParamName.CASH.toString(), cash);
			getActivity().startActivity(i);
		}
	}

	@Override
	public void onSubmit(String mobile, String email) {
		// Queues a notice for the bound project with the contact details, with this fragment as
		// its listener.
		AddNoticeRequest addNoticeRequest = new AddNoticeRequest(project.getId(), mobile, email, this, this);
		YKApp.getInstance().addToRequestQueue(addNoticeRequest, TAG);
	}

	/**
	 * Touches loadingContainer, so call only after onCreateView; the overlay stays until a bind or
	 * an error after a prior bind hides it.
	 */
	public void refreshProject(int projectId) {
		loadingContainer.setVisibility(View.VISIBLE);
		this.projectId = projectId;
		loadProject(projectId);
	}

	/**
	 * The event's contents are ignored; the current projectId is reloaded.
	 */
	public void onEvent(ProjectChangedEvent project) {
		loadProject(projectId);
	}

	/**
	 * A user change reloads the same project too, e.g. so cash and login-dependent data are
	 * refetched.
	 */
	public void onEvent(UserChangedEvent user) {
		loadProject(projectId);
	}

	/**
	 * The list is cleared before the null check, so a null project hides the overlay and empties
	 * the list but leaves the views and pager as they were.
	 */
	public void bindProject(Project project) {
		loadingContainer.setVisibility(View.GONE);
		fragments.clear();

		if (project != null) {
			this.project = project;

			titleText.setText(this.project.getName());
			// The guarantee agency format string gets getGuarantors() as its argument.
			subheadText.setText(String.format(YKApp.getInstance().getString(R.string.guarantee_agency), this.project.getGuarantors()));

			typeText.setText(this.project.getStatusType());

			if (this.project.isNormal()) {
				transferIcon.setVisibility(View.GONE);
			} else {
				transferIcon.setVisibility(View.VISIBLE);
			}
			// getPrjLoad() is used both as the bar progress and the label, e.g. 45 gives progress
			// 45 and text "45" plus the percent string.
			progressBar.setProgress(this.project.getPrjLoad());
			progressText.setText(this.project.getPrjLoad() + YKApp.getInstance().getString(R.string.percent));

			// 300/310：可立即投资
			if (this.project.getStatus() == 300 || this.project.getStatus() == 310) {
				typeText.setBackgroundResource(R.drawable.invest_item_time_red);

				forecastItem.setVisibility(View.INVISIBLE);
				completeItem.setVisibility(View.VISIBLE);

				progressText.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);

				operationContainer.setVisibility(View.VISIBLE);
				operationButton.setBackgroundResource(R.drawable.btn_red);
				operationButton.setText(R.string.invest_right_now);
				operationButton.setEnabled(true);
				operationButton.setTextColor(YKApp.getInstance().getResources().getColor(R.color.white));
				operationButton.setOnClickListener(null);
				operationButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openInvestActivity();
					}
				});
			} else if (this.project.getStatus() == 200) {    // 200：倒计时到上线时间
				// The online time string must have at least 16 characters or substring throws.
				completeItem.setVisibility(View.INVISIBLE);
				forecastItem.setVisibility(View.VISIBLE);
				remainTimeText.setVisibility(View.VISIBLE);

				timeText.setText(this.project.getOnlineTime().substring(0, 16) + " 即将上线");
				remainTimeText.setText("");

				// 获取服务器时间
				ServerTimeRequest serverTimeRequest = new ServerTimeRequest(new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}, new Response.Listener() {

					@Override
					public void onResponse(Object response) {
						// The countdown length is the project's online time minus server time, so
						// device clock skew does not matter. Example: online time 90,000 ms after
						// server time gives a 90,000 ms timer ticking every 1,000 ms.
						Date sd = (java.util.Date) response;
						long serverTime = sd.getTime();
						Date pd = null;
						try {
							pd = DateUtils2.parseDate(ProjectFragment.this.project.getOnlineTime());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						final long projectTime = pd.getTime();
						String time = DateUtils2.formatDuration(projectTime - serverTime);
						// Each status-200 bind issues a new server-time request, so the previous
						// timer is cancelled before a new one replaces it.
						if (countDownTimer != null)
							countDownTimer.cancel();
						countDownTimer = new CountDownTimer(projectTime - serverTime, 1000) {
							@Override
							public void onTick(long millisUntilFinished) {
								remainTimeText.setText(DateUtils2.formatDuration(millisUntilFinished));
							}

							@Override
							public void onFinish() {
								Log.i(TAG, "time down and refresh view");
								// Reloading when the countdown ends rebinds with the new status;
								// if it is still 200, another countdown begins.
								loadProject(projectId);
							}

						};
						countDownTimer.start();
					}
				});
				YKApp.getInstance().addToRequestQueue(serverTimeRequest, TAG);
				timeText.setBackgroundResource(R.drawable.invest_item_time_green);

				operationContainer.setVisibility(View.VISIBLE);
				operationButton.setBackgroundResource(R.drawable.btn_red);
				operationButton.setText(R.string.invest_right_now);
				operationButton.setOnClickListener(null);
				// In the status-200 branch the button has no listener and is disabled, so it
				// cannot be pressed before the online time.
				operationButton.setEnabled(false);
				operationButton.setTextColor(YKApp.getInstance().getResources().getColor(R.color.red_hint));
			} else if (this.project.getStatus() == 100) {    // 100：可预约
				completeItem.setVisibility(View.INVISIBLE);
				forecastItem.setVisibility(View.VISIBLE);
				remainTimeText.setVisibility(View.INVISIBLE);

				// Uses the expected creation time, which must have at least 16 characters like the
				// online time above.
				timeText.setText(this.project.getCreateTimeEP().substring(0, 16) + " 预计上线");
				timeText.setBackgroundResource(R.drawable.invest_item_time_violet);

				operationContainer.setVisibility(View.VISIBLE);
				operationButton.setBackgroundResource(R.drawable.btn_blue);
				operationButton.setText(R.string.reserve_right_now);
				operationButton.setEnabled(true);
				operationButton.setTextColor(YKApp.getInstance().getResources().getColor(R.color.white));
				operationButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showReserveDialog();
					}
				});
			} else if (this.project.getStatus() == 400) {
				typeText.setBackgroundResource(R.drawable.invest_item_time_yellow);

				operationContainer.setVisibility(View.VISIBLE);
				operationButton.setEnabled(false);
				operationButton.setBackgroundResource(R.drawable.btn_red);
				operationButton.setText(R.string.invest_success);
				operationButton.setTextColor(YKApp.getInstance().getResources().getColor(R.color.red_hint));

				completeItem.setVisibility(View.VISIBLE);
				progressText.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				forecastItem.setVisibility(View.INVISIBLE);

			} else {
				// Codes other than 500, 510 and 600 leave typeText with whatever background an
				// earlier bind set.
				if (this.project.getStatus() == 500) {
					typeText.setBackgroundResource(R.drawable.invest_item_time_green);
				} else if (this.project.getStatus() == 510) {
					typeText.setBackgroundResource(R.drawable.invest_item_time_grey);
				} else if (this.project.getStatus() == 600) {
					typeText.setBackgroundResource(R.drawable.invest_item_time_light_grey);
				}
				operationContainer.setVisibility(View.GONE);
				completeItem.setVisibility(View.VISIBLE);
				progressText.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				forecastItem.setVisibility(View.INVISIBLE);
			}

			// init fragments
			// tab1(项目详情)
			if (infoFragment == null)
				infoFragment = ProjectInfoFragment.newInstance(this.project);
			else
				infoFragment.setProject(this.project);
			fragments.add(infoFragment);

			// tab2(还款计划)
			if (loanPhaseFragment == null)
				loanPhaseFragment = ProjectRepayFragment.newInstance(this.project.getLoanphaselistMap());
			else
				loanPhaseFragment.updateRepayPhases(this.project.getLoanphaselistMap());
			fragments.add(loanPhaseFragment);

			// tab3(项目状态)
			switch (this.project.getStatus()) {
				case 400:
				case 300:
				case 310:
				case 500:
				case 510:
				case 600:
					// The status fragment is built once; later binds hand it the project.
					if (statusFragment == null)
						statusFragment = ProjectEntryFragment.newInstance(this.project);
					else
						statusFragment.setProject(this.project);
					fragments.add(statusFragment);
					break;
				default:
					break;
			}

			if (fragments.size() < 1) {
				getActivity().finish();
			} else {
				// 设置适配器，显示界面
				if (pagerAdapter == null) {
					pagerAdapter = new ProjectPagerAdapter(fragmentManager, fragments, this.project);
					contentPager.setAdapter(pagerAdapter);
				} else {
					pagerAdapter.setData(fragments, this.project);
					pagerAdapter.notifyDataSetChanged();
				}

				// Reattached on every bind so the strip's tabs match the current two- or three-tab
				// list.
				tabStrip.setViewPager(contentPager);
				tabStrip.notifyDataSetChanged();

				// Replaced on every bind; the host must be a SwipeBackActivity for the casts
				// below.
				tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int i, float v, int i2) {

					}

					@Override
					public void onPageSelected(int page) {
						// Swipe-back is fully enabled only on the first tab and disabled on the
						// others.
						if (page > 0) {
							((SwipeBackActivity) getActivity()).disableSlidingTouch();
						} else {
							((SwipeBackActivity) getActivity()).enableFullscreenSlide();
						}

						//update project status when slide to 3rd page.
						if (page == 2 && statusFragment != null) {
							statusFragment.refreshPage();
						}
					}

					@Override
					public void onPageScrollStateChanged(int i) {

					}
				});
			}
		}
	}
}
