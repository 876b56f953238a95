/*
 * Wires a YKBulletinFragment to its inflated layout. bind looks up three required views by id,
 * casts each into the matching fragment field, and attaches click listeners to the image and the
 * close icon. unbind clears the same three fields.
 */
package com.norbetro.android.ykmainpop;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.norbetro.android.R;

import io.github.bunnyblue.droidfix.AntilazyLoad;

public class YKBulletinFragment$$ViewBinder<T extends YKBulletinFragment> implements ButterKnife.ViewBinder<T> {
  public YKBulletinFragment$$ViewBinder() {
    // 仅引用 AntilazyLoad，该分支不会执行
    if (Boolean.FALSE) {
      System.out.println(AntilazyLoad.class);
    }
  }

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description strings name the field, and the method where there is one, that each lookup
    // serves. The view variable is reused, so each listener must be set before the next lookup
    // reassigns it.
    view = finder.findRequiredView(source, R.id.iv_bulletin_simple_img, "field 'mBulletinSimpleImgIv' and method 'onClick'");
    target.mBulletinSimpleImgIv = (ImageView) finder.castView(view, R.id.iv_bulletin_simple_img, "field 'mBulletinSimpleImgIv'");
    view.setOnClickListener(new BulletinImageClickListener(this, target));
    view = finder.findRequiredView(source, R.id.fl_bulletin_normal_lay, "field 'mBulletinNormalLayFl'");
    target.mBulletinNormalLayFl = (RelativeLayout) finder.castView(view, R.id.fl_bulletin_normal_lay, "field 'mBulletinNormalLayFl'");
    view = finder.findRequiredView(source, R.id.dialog_close_iv, "field 'mDialogCloseIv' and method 'onClick'");
    target.mDialogCloseIv = (ImageView) finder.castView(view, R.id.dialog_close_iv, "field 'mDialogCloseIv'");
    view.setOnClickListener(new BulletinCloseClickListener(this, target));
  }

  /**
   * Nulls exactly the fields that bind set, dropping the fragment's references to the views.
   */
  @Override public void unbind(T target) {
    target.mBulletinSimpleImgIv = null;
    target.mBulletinNormalLayFl = null;
    target.mDialogCloseIv = null;
  }
}
