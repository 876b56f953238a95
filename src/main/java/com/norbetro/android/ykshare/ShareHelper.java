/*
 * Takes share content from either the mine data model or a ShareInfo, then shares it through
 * Umeng, either from a channel-picking dialog or directly to one platform. It registers itself as
 * the share callback and on success reports the source type and a channel number to the server.
 * setShareData has to run before show or share, or the default empty strings are shared.
 */
package com.norbetro.android.ykshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.norbetro.android.ykbaselib.yknetworklib.NetworkManager;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkRequest;
import com.norbetro.android.ykmine.model.YKMineDataModel;
import com.norbetro.android.ykshare.model.YKShareFeedBackBuilder;
import com.norbetro.android.ykwebview.ui.ShareResultListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 分享: 弹出分享渠道(微信好友、微信朋友圈、QQ好友、QQ空间; 只分享微信时只有前两个), 或直接分享到某个渠道。
 * 内容取自"我的"数据(邀请好友)或H5页面的ShareInfo。分享成功后把分享类型和渠道报给服务器。
 * QQ空间由页面自己分享: 选它时回调ShareDialogListener。
 */
public class ShareHelper extends ShareResultListener {

    /**
     * 分享对话框中选了QQ空间
     */
    public interface ShareDialogListener {
        void onQzoneClick();
    }

    /**
     * Dialog indexes map to channels in this order. WECHAT_CHANNELS must stay a prefix of it, so
     * that indexes 0 and 1 mean the same in both dialogs.
     */
    private static final String[] ALL_CHANNELS = {"微信好友", "微信朋友圈", "QQ好友", "QQ空间"};
    private static final String[] WECHAT_CHANNELS = {"微信好友", "微信朋友圈"};

    private final boolean onlyWeChat;
    private ShareDialogListener listener;

    private String title = "";
    private String content = "";
    private String targetUrl = "";
    private String imageUrl = "";
    // 分享类型, 分享成功后上报
    private String sharedType = "";

    public ShareHelper(Activity activity, boolean onlyWeChat) {
        super(activity);
        this.onlyWeChat = onlyWeChat;
    }

    /**
     * mineModel与shareInfo二选一; sharedType为分享来源(如activity、invest_finished、red_packets)
     */
    public void setShareData(YKMineDataModel mineModel, ShareInfo shareInfo, String sharedType) {
        // A null source type is stored as an empty string, and that empty string is what gets
        // reported.
        this.sharedType = sharedType == null ? "" : sharedType;
        // mineModel wins when both are given; when both are null, the previously set content
        // stays.
        if (mineModel != null) {
            title = mineModel.shareTitle;
            content = mineModel.shareContent;
            targetUrl = mineModel.registerUrl;
            imageUrl = mineModel.sharePicUrl;
        } else if (shareInfo != null) {
            title = shareInfo.title;
            content = shareInfo.content;
            targetUrl = shareInfo.targetUrl;
            imageUrl = shareInfo.imageUrl;
            if (!TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith("http")) {
                imageUrl = "http://" + imageUrl;
            }
        }
    }

    public void setShareListener(ShareDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        final String[] channels = onlyWeChat ? WECHAT_CHANNELS : ALL_CHANNELS;
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(channels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 3 is not shared here. It goes to the listener, and with no
                        // listener set the choice is ignored.
                        if (which == 0) {
                            share(SHARE_MEDIA.WEIXIN);
                        } else if (which == 1) {
                            share(SHARE_MEDIA.WEIXIN_CIRCLE);
                        } else if (which == 2) {
                            share(SHARE_MEDIA.QQ);
                        } else if (listener != null) {
                            listener.onQzoneClick();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void share(SHARE_MEDIA shareMedia) {
        // setCallback(this) sends Umeng's result to onResult below; a null image URL is passed as
        // an empty string.
        new ShareAction(activity)
                .setPlatform(shareMedia)
                .setCallback(this)
                .withTitle(title)
                .withText(content)
                .withTargetUrl(targetUrl)
                .withMedia(new UMImage(activity, TextUtils.isEmpty(imageUrl) ? "" : imageUrl))
                .share();
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        super.onResult(platform);
        // 分享成功的回调: 渠道 1微信好友 2微信朋友圈 3QQ好友 4QQ空间
        YKShareFeedBackBuilder builder = new YKShareFeedBackBuilder();
        // The report uses the stored sharedType, so it reflects the most recent setShareData call.
        builder.buildPostData(sharedType, channelOf(platform));
        NetworkRequest request = new NetworkRequest();
        request.init(builder, null);
        request.setPostData(builder);
        // The report is sent without a loading indicator.
        request.setShowLoading(false);
        NetworkManager.getInstance().addRequest(request);
    }

    /**
     * Every platform other than the three named maps to 4, so QQ Zone shares that reach this
     * callback report 4.
     */
    private static int channelOf(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
                return 1;
            case WEIXIN_CIRCLE:
                return 2;
            case QQ:
                return 3;
            default:
                return 4;
        }
    }
}
