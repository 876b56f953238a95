/*
 * Shows a bulletin pop-up inside YKPopActivity. initView creates a loading dialog, sizes the card
 * to the screen and reads a YKBulletin parcelable from the arguments under EXTRA_UPDATE_DATA. If
 * one was passed, it shows the card and loads its image with Glide. Tapping the image opens the
 * bulletin's link in a web view when the link is non-blank. Whenever a bulletin is present,
 * tapping the image or the close icon then saves the bulletin id in shared preferences and asks
 * the activity to close the pop.
 */
package com.norbetro.android.ykmainpop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.norbetro.android.R;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreFile;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreKey;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreUtils;
import com.norbetro.android.ykbaselib.ykutils.DensityUtils;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykbaselib.ykutils.RoundedCornersTransform;
import com.norbetro.android.ykbaselib.ykutils.ScreenUtil;
import com.norbetro.android.ykbaseui.YKLoadingDialog;
import com.norbetro.android.ykmainpop.model.YKBulletin;
import com.norbetro.android.ykwebview.ui.YKShowWebViewActivity;

import io.github.bunnyblue.droidfix.AntilazyLoad;

public class YKBulletinFragment extends YKBasePopFragment {

    public static final String EXTRA_UPDATE_DATA = "update_data";
    private static final String TAG = YKBulletinFragment.class.getSimpleName();
    /**
     * These three fields are set by YKBulletinFragment$$ViewBinder.bind during onCreateView and
     * set to null by its unbind.
     */
    @Bind(R.id.iv_bulletin_simple_img)
    ImageView mBulletinSimpleImgIv;
    @Bind(R.id.fl_bulletin_normal_lay)
    RelativeLayout mBulletinNormalLayFl;
    @Bind(R.id.dialog_close_iv)
    ImageView mDialogCloseIv;
    /**
     * Null until readArguments finds it in the arguments. showContent, loadImage and
     * handleImageClick do nothing while it is null.
     */
    private YKBulletin bulletin;
    /**
     * Created in initView; onHiddenChanged dismisses it if it is showing when the fragment is
     * hidden.
     */
    YKLoadingDialog loadingDialog;

    public YKBulletinFragment() {
        // 仅引用 AntilazyLoad，该分支不会执行
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.yk_bulletin_fragment;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        LogUtils.debug("MainServicesBulletin", "紧急公告弹层已经打开");
        loadingDialog = new YKLoadingDialog(getActivity());
        // Sizing depends only on the screen, but showContent must follow readArguments because it
        // checks bulletin.
        adjustLayoutSize();
        readArguments();
        showContent();
    }

    private void adjustLayoutSize() {

        // Card width is the screen width minus 80dp, and height keeps a 640:906 ratio. For
        // example, a 1080px screen where dpToPx gives 240 yields 840 wide and 906 * 840 / 640 =
        // 1189 high, with integer division truncating 1189.125.
        int layoutWidth = ScreenUtil.getScreenWidth() - DensityUtils.dpToPx(getActivity(), 80.0F);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layoutWidth, 906 * layoutWidth / 640);
        // Keeps the resized card centred in its RelativeLayout parent.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mBulletinNormalLayFl.setLayoutParams(layoutParams);
    }

    private void showContent() {
        if (bulletin != null) {
                mBulletinNormalLayFl.setVisibility(View.VISIBLE);
                mBulletinSimpleImgIv.setVisibility(View.VISIBLE);
                loadImage();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding acts: a loading dialog that is still showing is dismissed, and showing the
        // fragment again does not reopen it.
        if (hidden){
            if (loadingDialog!=null&&loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        }
    }

    private void loadImage() {

        if (bulletin != null) {

            // The corner radius comes from the integer resource announcement_round_rect.
            // RoundedCornersTransform applies it before the bitmap reaches the BulletinImageTarget
            // that wraps the image view.
            int degree = getResources()
                    .getInteger(R.integer.announcement_round_rect);
            RoundedCornersTransform transform = new RoundedCornersTransform(getActivity(), degree);

            // Glide.with(this) ties the request to this fragment's lifecycle.
            Glide.with(this).
                    load(bulletin.imgUrl).transform(transform).
                    into(new BulletinImageTarget(this, mBulletinSimpleImgIv));
        }
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getParcelable returns null when the key is absent, which leaves bulletin null.
            bulletin = (YKBulletin) bundle.getParcelable(EXTRA_UPDATE_DATA);
        }
    }

    @OnClick({R.id.iv_bulletin_simple_img, R.id.dialog_close_iv})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_bulletin_simple_img:
                handleImageClick();
                break;
            case R.id.dialog_close_iv:
                recordAndClose();
                break;
            default:
                break;
        }

    }

    /**
     * The id is saved under LAST_BULLETIN_ID before the activity is looked up, so it is written
     * even when there is no activity. Any exception is only logged, including a failed cast when
     * the host is not YKPopActivity.
     */
    private void recordAndClose() {
        try {
            SharedPreUtils.put(SharedPreFile.Bulletin, SharedPreKey.LAST_BULLETIN_ID, bulletin.bulletinId);
            YKPopActivity activity = (YKPopActivity) getActivity();
            if (activity != null) {
                activity.closePop();
            }

        } catch (Exception e) {
            LogUtils.debug(TAG, e.toString());
        }
    }

    private void handleImageClick() {
        if (bulletin != null) {
            // A null link closes at once. A non-null link launches the web view only if it is
            // non-empty after trimming, so "  " skips the launch; the pop is closed in both cases.
            if (bulletin.hrefUrl == null) {
                recordAndClose();
            } else {
                if (!TextUtils.isEmpty(bulletin.hrefUrl.trim())) {
                    YKShowWebViewActivity.launch(getActivity(), bulletin.hrefUrl, "");
                    // The slide animations apply to the transition that launch just started, so
                    // this call must come right after it.
                    getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
                recordAndClose();
            }
        }
    }


}
