/*
 * Connects a YKUpdateFragment to its inflated layout. bind looks up eight required views by id,
 * casts each into the matching fragment field, and sets click listeners on the close icon and the
 * update-now button. unbind nulls all eight fields.
 */
package com.norbetro.android.ykmainpop;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norbetro.android.R;
import com.norbetro.android.ykbaseui.widget.YKShareLoadingView;

import io.github.bunnyblue.droidfix.AntilazyLoad;

public class YKUpdateFragment$$ViewBinder<T extends YKUpdateFragment> implements ButterKnife.ViewBinder<T> {
  public YKUpdateFragment$$ViewBinder() {
    // 仅引用 AntilazyLoad，该分支不会执行
    if (Boolean.FALSE) {
      System.out.println(AntilazyLoad.class);
    }
  }

  /**
   * source is the view passed to ButterKnife.bind in YKBasePopFragment.onCreateView, so every id
   * must exist in yk_update_fragment.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view variable is reused for every lookup. Each click listener must be set right after
    // its own lookup, before view is reassigned.
    view = finder.findRequiredView(source, R.id.update_close_iv, "field 'mCloseIv' and method 'onClick'");
    target.mCloseIv = (ImageView) finder.castView(view, R.id.update_close_iv, "field 'mCloseIv'");
    view.setOnClickListener(new UpdateCloseClickListener(this, target));
    view = finder.findRequiredView(source, R.id.fl_update_forcibly_lay, "field 'mUpdateForciblyFl'");
    target.mUpdateForciblyFl = (FrameLayout) finder.castView(view, R.id.fl_update_forcibly_lay, "field 'mUpdateForciblyFl'");
    // mProgressBar is cast to YKShareLoadingView, so the element with id npb_update_progress must
    // be that class or a subclass for castView to succeed.
    view = finder.findRequiredView(source, R.id.npb_update_progress, "field 'mProgressBar'");
    target.mProgressBar = (YKShareLoadingView) finder.castView(view, R.id.npb_update_progress, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.tv_update_progress_tips, "field 'mUpdateProgressTv'");
    target.mUpdateProgressTv = (TextView) finder.castView(view, R.id.tv_update_progress_tips, "field 'mUpdateProgressTv'");
    view = finder.findRequiredView(source, R.id.fl_update_taps_lay1, "field 'mUpdateLayout'");
    target.mUpdateLayout = (FrameLayout) finder.castView(view, R.id.fl_update_taps_lay1, "field 'mUpdateLayout'");
    view = finder.findRequiredView(source, R.id.update_version_tv1, "field 'mVersionTv'");
    target.mVersionTv = (TextView) finder.castView(view, R.id.update_version_tv1, "field 'mVersionTv'");
    view = finder.findRequiredView(source, R.id.update_content_tv1, "field 'mContentTv'");
    target.mContentTv = (TextView) finder.castView(view, R.id.update_content_tv1, "field 'mContentTv'");
    view = finder.findRequiredView(source, R.id.update_now_btn, "field 'mUpdateBtn' and method 'onClick'");
    target.mUpdateBtn = (Button) finder.castView(view, R.id.update_now_btn, "field 'mUpdateBtn'");
    // UpdateConfirmClickListener receives this binder and the target, as UpdateCloseClickListener
    // does for the close icon.
    view.setOnClickListener(new UpdateConfirmClickListener(this, target));
  }

  /**
   * Nulls the same eight fields set in bind, dropping the fragment's references to the views.
   */
  @Override public void unbind(T target) {
    target.mCloseIv = null;
    target.mUpdateForciblyFl = null;
    target.mProgressBar = null;
    target.mUpdateProgressTv = null;
    target.mUpdateLayout = null;
    target.mVersionTv = null;
    target.mContentTv = null;
    target.mUpdateBtn = null;
  }
}
