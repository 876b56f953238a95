/*
 * Shows an update prompt built from an UpdateResponse and a force flag, both passed as intent
 * extras. Confirm installs an already-downloaded APK if one exists, or else starts a download and
 * shows a toast; in both cases the prompt closes. When the flag is set, cancel is hidden, and both
 * cancel and back close every activity registered with YKApp. A download listener installs the
 * file when a download ends with result 1. The activity stays in YKApp's list from onCreate until
 * onDestroy.
 */
package com.norbetro.android.ui.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ParamName;

import java.io.File;

public class UpdateActivity extends FragmentActivity implements View.OnClickListener {

    private TextView updateOkButton;
    private TextView updateCancelButton;

    private UpdateResponse updateResponse;
    private boolean forceUpdate;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate. forceUpdate defaults to false and updateResponse
        // is null when absent.
        forceUpdate = getIntent().getBooleanExtra(ParamName.FORCEUP_DATE.toString(), false);
        updateResponse = (UpdateResponse) getIntent().getSerializableExtra(ParamName.UPDATE_INFO.toString());
        super.onCreate(savedInstanceState);
        // Keeps outside touches from closing the prompt. The method exists from API 11, and the
        // catch lets older runtimes carry on without it.
        try {
            setFinishOnTouchOutside(false);
        } catch (NoSuchMethodError error) {
            error.printStackTrace();
        }
        YKApp.addActivity(this);
        // Must precede setContentView, since the platform rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.update_activity);
        updateOkButton = (TextView) findViewById(R.id.update_ok);
        updateCancelButton = (TextView) findViewById(R.id.update_cancel);
        if (forceUpdate) {
            updateCancelButton.setVisibility(View.GONE);
        }
        updateOkButton.setOnClickListener(this);
        updateCancelButton.setOnClickListener(this);
        // The listener is registered with UmengUpdateAgent rather than this screen's views. It
        // uses the application context, so it can start an install after the prompt has finished.
        UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {

            @Override
            public void OnDownloadStart() {

            }

            @Override
            public void OnDownloadUpdate(int progress) {

            }

            @Override
            public void OnDownloadEnd(int result, String file) {
                // Only result 1 leads to an install; any other result is ignored.
                if (result == 1) {
                    File apk = new File(file);
                    if (apk != null) {
                        UmengUpdateAgent.startInstall(getApplicationContext(), apk);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YKApp.removeActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_ok:
                // A non-null file from an earlier download is installed directly; otherwise a
                // download starts and the user is told.
                File apk = UmengUpdateAgent.downloadedFile(this, updateResponse);
                if (apk != null) {
                    UmengUpdateAgent.startInstall(getApplicationContext(), apk);
                } else {
                    UmengUpdateAgent.startDownload(this, updateResponse);
                    Toast.makeText(this, getString(R.string.updating), Toast.LENGTH_SHORT).show();
                }
                // The prompt closes right after either choice; install and download continue
                // without it.
                finish();
                break;
            case R.id.update_cancel:
                if (forceUpdate) {
                    // For a forced update, cancelling closes all registered activities instead of
                    // just this prompt.
                    YKApp.finishAllActivities();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back follows the same rule as cancel, so a forced update cannot be dismissed while
        // leaving the app open.
        if (forceUpdate) {
            YKApp.finishAllActivities();
        } else {
            super.onBackPressed();
        }
    }
}
