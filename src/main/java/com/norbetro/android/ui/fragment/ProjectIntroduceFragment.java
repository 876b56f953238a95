/*
 * Shows a project's description text in a scrollable TextView. newInstance puts the text into the
 * arguments, and onCreateView reads it back and displays it.
 */
package com.norbetro.android.ui.fragment;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.ui.base.BaseFragment;

@Deprecated
public class ProjectIntroduceFragment
  extends BaseFragment
{
  public static final String TAG = ProjectIntroduceFragment.class.getSimpleName();
  /**
   * Overwritten by every newInstance call, so it refers only to the most recently created
   * fragment.
   */
  private static ProjectIntroduceFragment instance;
  private String introduce;
  private TextView introduceContent;
  
  public static ProjectIntroduceFragment newInstance(String introduce)
  {
    instance = new ProjectIntroduceFragment();
    Bundle bundle = new Bundle();
    bundle.putString(ParamName.INTRODUCE.toString(), introduce);
    instance.setArguments(bundle);
    return instance;
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    super.onCreateView(inflater, container, savedInstanceState);
    this.introduce = getArguments().getString(ParamName.INTRODUCE.toString());
    View view = inflater.inflate(R.layout.project_introduce_fragment, null);
    this.introduceContent = ((TextView)view.findViewById(R.id.project_introduce_content));
    // Lets long text scroll inside the TextView itself instead of needing a surrounding scroll
    // container.
    this.introduceContent.setMovementMethod(new ScrollingMovementMethod());
    this.introduceContent.setText(this.introduce);
    return view;
  }
}
