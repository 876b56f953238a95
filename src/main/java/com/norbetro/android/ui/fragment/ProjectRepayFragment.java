/*
 * Shows a list of repayment phases. newInstance stores the phases in the arguments, and
 * onActivityCreated hands them to a RepayPhaseAdapter. updateRepayPhases later replaces the
 * adapter's data, and a StateListener set through setLoadListener receives the list's load-more
 * events.
 */
package com.norbetro.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbetro.android.R;
import com.norbetro.android.model.RepayPhase;
import com.norbetro.android.ui.adapter.RepayPhaseAdapter;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.callback.StateListener;
import com.norbetro.android.ui.widget.SmartLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class ProjectRepayFragment
  extends BaseFragment
{
  private RepayPhaseAdapter adapter;
  private StateListener loadListener;
  private SmartLoadMoreListView listView;
  
  public static ProjectRepayFragment newInstance(List<RepayPhase> phases)
  {
    ProjectRepayFragment fragment = new ProjectRepayFragment();
    Bundle bundle = new Bundle();
    // With null phases no list is stored, so onActivityCreated passes null to the adapter.
    if (phases != null) {
      // Copies the phases into an ArrayList, because the bundle accepts only that type.
      bundle.putParcelableArrayList("list", new ArrayList<>(phases));
    }
    fragment.setArguments(bundle);
    return fragment;
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    ArrayList phases = getArguments().getParcelableArrayList("list");
    this.adapter = new RepayPhaseAdapter(getActivity(), phases);
    this.listView.setAdapter(this.adapter);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    super.onCreateView(inflater, container, savedInstanceState);
    View view = inflater.inflate(R.layout.project_repay_fragment, null);
    this.listView = ((SmartLoadMoreListView)view.findViewById(R.id.list));
    // The listener is read only here, so setLoadListener must be called before the view is created
    // to have any effect.
    this.listView.setLoadMoreListener(this.loadListener);
    return view;
  }
  
  public void setLoadListener(StateListener loadListener)
  {
    this.loadListener = loadListener;
  }
  
  /**
   * Does nothing until onActivityCreated has created the adapter; phases given before that are
   * dropped.
   */
  public void updateRepayPhases(List<RepayPhase> phases)
  {
    if (this.adapter != null)
    {
      this.adapter.setPhases(phases);
      this.adapter.notifyDataSetChanged();
    }
  }
}
