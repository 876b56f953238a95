/*
 * Shows the investor list of one project in a load-more list, under one of two column headers
 * chosen by project.isNormal(). newInstance passes the project as a parcelable argument, and
 * onCreate reads it. onCreateView then uses it to pick the header, and onActivityCreated builds
 * the adapter and loads page 1. Each page is fetched with an InvestorListRequest that reports back
 * here: onSelected replaces the entries and resets pageNo to 1, and onDeselected appends a page
 * and advances pageNo. The host can reload through refreshPage, and setProject can first point the
 * fragment at another project.
 */
package com.norbetro.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.model.Project;
import com.norbetro.android.request.InvestorListRequest;
import com.norbetro.android.support.errors.ErrorMessages;
import com.norbetro.android.ui.adapter.ProjectEntryAdapter;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.callback.StateListener;
import com.norbetro.android.ui.callback.ValueListener;
import com.norbetro.android.ui.widget.LoadMoreListView;
import com.norbetro.android.ui.widget.SmartLoadMoreListView;

import java.util.List;

public class ProjectEntryFragment extends BaseFragment implements Response.ErrorListener, ValueListener {

	public static final String TAG = ProjectEntryFragment.class.getSimpleName();

	public static final int FIRST_PAGE = 1;

	private View normalHeader;

	private View transferHeader;

	/**
	 * onCreate reads the project from these arguments, so the fragment needs them before it is
	 * created.
	 */
	public static ProjectEntryFragment newInstance(Project project) {
		ProjectEntryFragment fragment = new ProjectEntryFragment();
		Bundle args = new Bundle();
		args.putParcelable("project", project);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		project = getArguments().getParcelable("project");
		this.projectId = project.getId();
	}

	private int projectId;

	private SmartLoadMoreListView listView;

	private View loadingContainer;

	private ProgressBar loadingProgress;

	private TextView errorText;

	private ImageView errorImage;

	private Request request;

	private ProjectEntryAdapter adapter;

	private Project project;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.project_entry_fragment, null);

		transferHeader = view.findViewById(R.id.project_entry_transfer_header);
		normalHeader = view.findViewById(R.id.project_entry_normal_header);

		loadingContainer = view.findViewById(R.id.loading_container);
		loadingProgress = (ProgressBar) view.findViewById(R.id.loading_progressbar);
		errorImage = (ImageView) view.findViewById(R.id.loading_error_image);
		errorText = (TextView) view.findViewById(R.id.loading_content);
		listView = (SmartLoadMoreListView) view.findViewById(R.id.list);
		listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				loadNextPage();
			}
		});
		// The state listener from setHeaderListener is handed to the list only here, so it has to
		// be set before onCreateView. A later call only changes the field.
		listView.setLoadMoreListener(headerListener);

		if(project.isNormal()) {
			normalHeader.setVisibility(View.VISIBLE);
			// The other header is made INVISIBLE rather than GONE, so it still takes up its space
			// in the layout.
			transferHeader.setVisibility(View.INVISIBLE);
		} else {
			transferHeader.setVisibility(View.VISIBLE);
			normalHeader.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pending requests are cancelled together with the views that their callbacks update.
		YKApp.getInstance().cancelPendingRequests(TAG);
	}

	/**
	 * Last page counted. Load-more asks for pageNo + 1.
	 */
	private int pageNo = 1;

	private void loadNextPage() {
		loadPage(pageNo + 1);
	}

	private StateListener headerListener;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new ProjectEntryAdapter(getActivity(), project.isNormal());
		listView.setAdapter(adapter);

		loadPage(FIRST_PAGE);
	}

	private void loadPage(int page) {
		// Each request is queued under TAG, so onDestroyView cancels all of them. Only the newest
		// is kept in request.
		request = new InvestorListRequest(projectId, page, this, this);
		YKApp.getInstance().addToRequestQueue(request, TAG);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Toast.makeText(getBaseActivity(), ErrorMessages.getErrorMessage(error, getBaseActivity()), Toast.LENGTH_SHORT).show();
		listView.onLoadFailed();
		// With an empty list, the error is shown in the loading container. With rows present, the
		// rows stay and only the toast reports the failure.
		if(adapter == null || adapter.isEmpty()) {
			loadingContainer.setVisibility(View.VISIBLE);
			loadingProgress.setVisibility(View.GONE);
			errorImage.setVisibility(View.VISIBLE);
			errorText.setText(ErrorMessages.getErrorMessage(error, getBaseActivity()));
		} else {
			loadingContainer.setVisibility(View.GONE);
		}

	}

	@Override
	public void onSelected(Object data) {
		// A result that arrives once the views are gone is dropped without touching the views.
		if(getView() == null) {
			return;
		}

		loadingContainer.setVisibility(View.GONE);
		List entries = (List) data;
		if(data != null && entries.size() > 0) {
			adapter.setEntries((List) data);
			adapter.notifyDataSetChanged();
			pageNo = 1;
			listView.onLoadComplete();
		} else {
			// An empty first page shows the no-record image and text, and any rows already in the
			// adapter are kept.
			loadingContainer.setVisibility(View.VISIBLE);
			loadingProgress.setVisibility(View.GONE);
			errorImage.setVisibility(View.VISIBLE);
			errorImage.setBackgroundResource(R.drawable.ic_no_record);
			errorText.setText(getString(R.string.no_record));
		}
	}

	@Override
	public void onDeselected(Object data) {
		loadingContainer.setVisibility(View.GONE);
		// The load is marked complete before the page is checked. An empty page then marks the
		// list as having no more data, and pageNo stays unchanged.
		listView.onLoadComplete();
		List entries = (List) data;
		if(data != null && entries.size() > 0) {
			adapter.addEntries(entries);
			adapter.notifyDataSetChanged();
			pageNo++;
		} else {
			listView.onNoMoreData();
		}
	}

	// Reloads the list from the first page.
	public void refreshPage() {
		// Does nothing until onActivityCreated has created the adapter.
		if(adapter != null) {
			if(pageNo <= 0) {
				pageNo = 1;
			}
			loadPage(FIRST_PAGE);
		}
	}

	// The next load (refreshPage) lists this project's investors.
	public void setProject(Project project) {
		// Only the fields change. The header and the adapter keep the isNormal choice made for the
		// earlier project.
		this.project = project;
		this.projectId = project.getId();
	}

	public void setHeaderListener(StateListener listener) {
		this.headerListener = listener;
	}
}
