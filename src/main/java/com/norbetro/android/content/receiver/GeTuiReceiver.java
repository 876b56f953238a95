/*
 * Turns broadcasts into notifications and opens the screen a tapped notification points to.
 * onReceive sorts by action: a tapped notification goes to openFromIntent, an alarm or a
 * pass-through payload is parsed into a Noti and shown, and a client id is stored and uploaded.
 * buildOpenIntent and openFromIntent form a round trip, since the first writes the type, id, url
 * and title extras that the second reads back. When MainActivity is not open, the tap intent waits
 * in pendingIntent until takePendingIntent claims it.
 */
package com.norbetro.android.content.receiver;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.request.UploadDeviceIdRequest;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.model.Noti;
import com.norbetro.android.support.notification.NotificationHelper;
import com.norbetro.android.support.storage.PrefsFile;
import com.norbetro.android.support.storage.PrefKey;
import com.norbetro.android.support.storage.PrefsHelper;
import com.norbetro.android.ui.activity.DefaultWebActivity;
import com.norbetro.android.ui.activity.MainActivity;
import com.norbetro.android.ui.activity.ProjectActivity;
import com.norbetro.android.ui.activity.WelcomeActivity;
import com.norbetro.android.util.DeviceUtil;
import com.norbetro.android.util.LogUtils;

import org.json.JSONException;

/**
 * 接受个推的广播
 */
public class GeTuiReceiver extends BroadcastReceiver {

    public static final String TAG = GeTuiReceiver.class.getSimpleName();

    /**
     * Bundle key holding the push client id, read when the action code is 10002.
     */
    public static final String CLIENT_ID_EXTRA = "clientid";
    /**
     * Bundle key holding the raw message bytes, read when the action code is 10001.
     */
    public static final String PAYLOAD_EXTRA = "payload";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // This action string is the one buildOpenIntent sets, so a tap on any notification built
        // here comes back to this branch.
        if ("com.sample.android.NOTIFICATION_OPENED".equals(intent.getAction())) {
            openFromIntent(context, intent);
        }
        else if (NotificationHelper.ACTION_NOTIFICATION_DELETED.equals(intent.getAction())) {
            LogUtils.debug(TAG,"user delete notifycation");
        }
        else if("com.sample.android.ALARM_RECEIVED".equals(intent.getAction())) {
            String data = intent.getStringExtra(ParamName.DATA.toString());
            showAlarmNotification(context,data);
        }
        else if(bundle != null) {
            // Broadcasts with no known action are told apart by an int code, and a missing key
            // reads as 0 and falls to default.
            switch (bundle.getInt("action")) {
                case 10001: {
                    // 收到透传消息
                    byte[] payload = bundle.getByteArray(PAYLOAD_EXTRA);
                    if (payload != null) {
                        // The bytes are decoded with the platform default charset before JSON
                        // parsing.
                        String data = new String(payload);
                        Log.d(TAG, "Got Payload:" + data);
                        showNotification(context, data);
                    }
                    break;
                }
                case 10002: {
                    // 获取ClientID(CID)
                    // 第三方应用需要将CID上传到第三方服务器，并且将当前用户帐号和CID进行关联，以便日后通过用户帐号查找CID进行消息推送
                    String DeviceId = DeviceUtil.getDeviceId(context);
                    String cid = bundle.getString(CLIENT_ID_EXTRA);
                    String uId = UserSession.isLoggedIn() ? UserSession.getInstance().getAuthData().getUserid() : "";
                    String cId = PrefsHelper.getStringValue(PrefKey.CLIENTID);
                    // The id is only saved when it is non-empty and differs from the stored one,
                    // so a repeated id causes no second save or upload.
                    if(!TextUtils.isEmpty(cid)&&!cid.equals(cId)) {
                        PrefsHelper.putValue(PrefsFile.YKAndroid,PrefKey.CLIENTID, cid);
                        Log.d(TAG, "Got ClientID:" + cid);
                        // A logged-out user's id is still saved, but nothing is uploaded until a
                        // later broadcast brings a different id while logged in.
                        if(UserSession.isLoggedIn()) {
                            UploadDeviceIdRequest clientRegistration = new UploadDeviceIdRequest(DeviceId,cid,uId,null);
                            YKApp.getRequestQueue().add(clientRegistration);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 创建提醒通知
     */
    private void showAlarmNotification(Context context, String data) {
        Noti noti;
        Intent intent;
        try {
            // Unparseable data is logged and dropped, so no notification is shown.
            noti = Noti.instanceFromJson(data);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }


        intent = buildOpenIntent(noti);

        if(intent == null) {
            return;
        }
        // An alarm shows only when its title and content are set and the ALARM prefs hold true
        // under its uniqueId; a missing flag defaults to false.
        if(TextUtils.isEmpty(noti.title)||TextUtils.isEmpty(noti.content) ||
                !PrefsHelper.getBooleanValue(PrefsFile.ALARM,noti.uniqueId+"",false)) {
            return;
        }

        Notification notification = NotificationHelper.buildNotification(context, R.drawable.ic_launcher, noti.title, noti.content, intent);
        NotificationHelper.showNotificationByTime(context,notification);
        // Clearing the flag after showing means the same alarm data does not show a second time.
        PrefsHelper.removeKey(PrefsFile.ALARM,noti.uniqueId);
    }

    /**
     * 创建通知，并显示
     */
    private void showNotification(Context context,String data) {
        Noti noti;
        Intent intent;
        try {
            noti = Noti.instanceFromJson(data);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }


        intent = buildOpenIntent(noti);

        if(intent == null) {
            return;
        }
        if(TextUtils.isEmpty(noti.title)||TextUtils.isEmpty(noti.content) ||
                !PrefsHelper.getBooleanValue(PrefKey.NOTIFYCATION)) {
            return;
        }

        Notification notification = NotificationHelper.buildNotification(context, R.drawable.ic_launcher, noti.title, noti.content, intent);
        NotificationHelper.showNotificationByTime(context,notification);
    }

    /**
     * 根据type构建对应的意图
     */
    public static Intent buildOpenIntent(Noti noti) {
        // The notification type may be changed here, because a type whose target is missing is
        // downgraded to 0 before being written into the intent.
        Intent intent = new Intent();
        switch (noti.type) {
            case 0: {
                break;
            }
            case 1: {
                try {
                    if(TextUtils.isEmpty(noti.uniqueId)) {
                        // Type 1 with no uniqueId becomes 0, so a tap opens MainActivity instead.
                        noti.type=0;
                        break;
                    }
                    intent.putExtra(ParamName.UNIQUEID.toString(), noti.uniqueId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 2: {
                try {
                    String url = noti.url;
                    // Type 2 keeps its url only if isAllowedUrl passes; otherwise it becomes type
                    // 0 with no url extra.
                    if(!isAllowedUrl(url)) {
                        noti.type=0;
                        break;
                    }
                    intent.putExtra(ParamName.URL.toString(), url);
                } catch (Exception e) {
                    noti.type=0;
                    e.printStackTrace();
                }
                break;
            }
            // Other types pass through unchanged with no id or url extra.
            default:
                break;
        }
        intent.setAction("com.sample.android.NOTIFICATION_OPENED");
        // The type is written after the switch so it carries any downgrade, for example 2 to 0 for
        // a rejected url.
        intent.putExtra(ParamName.TYPE.toString(), noti.type);
        intent.putExtra(ParamName.TITLE.toString(), noti.title);

        return intent;
    }

    /**
     * 根据意图打开对应的activity
     */
    public static void openFromIntent(Context context, Intent intent) {
        int type = intent.getIntExtra(ParamName.TYPE.toString(), 0);
        int id = 0;
        try {
            // A missing or non-numeric id leaves id at 0; "42" gives 42, while "abc" throws, is
            // logged, and keeps 0.
            id = Integer.parseInt(intent.getStringExtra(ParamName.UNIQUEID.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = intent.getStringExtra(ParamName.URL.toString());
        String title = intent.getStringExtra(ParamName.TITLE.toString());

        // On a cold start the welcome screen is launched and the tap intent is stored, so the
        // target screen is not opened yet.
        if(!YKApp.isActivityOpen(MainActivity.class)) {
            YKApp.prepareColdStart();

            Intent i = new Intent(context, WelcomeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);

            pendingIntent = intent;
            return;
        }

        switch (type) {
            case 0: {
                break;
            }
            case 1: {
                // Type 1 with id 42 opens ProjectActivity with the int 42; with id 0 control falls
                // through to the url check below.
                if (id != 0) {
                    Intent content = new Intent(context, ProjectActivity.class);
                    content.putExtra(ParamName.UNIQUEID.toString(), id);
                    content.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(content);
                    return;
                }
                // id 无效时继续按链接处理
            }
            case 2: {
                // If the url fails the check, break leads to MainActivity; a type-1 intent from
                // buildOpenIntent has no url, so a bad id ends there.
                if (isAllowedUrl(url)) {
                    Intent content = new Intent(context, DefaultWebActivity.class);
                    content.putExtra(ParamName.URL.toString(), url);
                    content.putExtra(ParamName.TITLE.toString(), title);
                    content.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(content);
                    return;
                }
                break;
            }
            default:
                // Unknown types open nothing at all, not even MainActivity.
                return;
        }
        // Type 0 and failed type-1 or type-2 targets land here, and CLEAR_TOP brings the existing
        // MainActivity forward.
        Intent main = new Intent(context, MainActivity.class);
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(main);
    }

    private static boolean isAllowedUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("https://www.app.example")
                && "www.app.example".equals(Uri.parse(url).getHost());
    }

    /**
     * Holds at most one deferred tap intent, and a newer cold-start tap replaces an unclaimed one.
     */
    public static Intent pendingIntent;

    /**
     * Returns the stored intent and clears it, so each one is handed out once and a second call
     * gets null.
     */
    public static Intent takePendingIntent() {
        try {
            return pendingIntent;
        } finally {
            // The finally block runs after the return value is read, so the caller still receives
            // the old intent.
            pendingIntent = null;
        }
    }
}
