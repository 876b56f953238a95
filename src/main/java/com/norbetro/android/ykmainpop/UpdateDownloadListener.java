/*
 * Follows the Umeng download of a new version and shows each stage in the fragment's progress bar
 * and text. When the download ends successfully, it starts installing the downloaded file.
 */
package com.norbetro.android.ykmainpop;

import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;

/**
 * 友盟下载新版本的进度：显示在强制升级的进度布局里，下载完成后安装
 */
class UpdateDownloadListener implements UmengDownloadListener {

    private final YKUpdateFragment fragment;

    UpdateDownloadListener(YKUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void OnDownloadStart() {
        showProgress(0, "正在下载新版本...");
    }

    @Override
    public void OnDownloadUpdate(int progress) {
        showProgress(progress, "已下载" + progress + "%");
    }

    @Override
    public void OnDownloadEnd(int result, String file) {
        // Only result 1 with a non-null file path counts as success. Any other result, a null path
        // or a missing context shows the failure text and resets the bar to zero.
        if (result == 1 && file != null && fragment.context != null) {
            showProgress(100, "下载完成");
            UmengUpdateAgent.startInstall(fragment.context.getApplicationContext(), new File(file));
        } else {
            showProgress(0, "下载失败，请稍后重试");
        }
    }

    private void showProgress(int progress, String tips) {
        // Progress arrives as a percentage and is scaled to the bar's range, so 50% gives 50 *
        // 10.6 = 530.
        if (fragment.mProgressBar != null) {
            // 进度条的最大值是100 * 10.6
            fragment.mProgressBar.setCurrentCount(progress * 10.6f);
        }
        if (fragment.mUpdateProgressTv != null) {
            fragment.mUpdateProgressTv.setText(tips);
        }
    }
}
