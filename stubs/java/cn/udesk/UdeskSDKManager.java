/*
 * Stand-in for Udesk's UdeskSDKManager (cn.udesk), the customer-service chat. There is no
 * customer-service server, so no chat screen opens: the calls are only logged.
 */
package cn.udesk;

import android.content.Context;
import android.util.Log;

public class UdeskSDKManager {

    private static final String TAG = "UdeskSDKManager";
    private static final UdeskSDKManager INSTANCE = new UdeskSDKManager();

    public static UdeskSDKManager getInstance() {
        return INSTANCE;
    }

    public void showRobot(Context context) {
        Log.d(TAG, "showRobot: no customer-service server, nothing opened");
    }

    public void disConnectXmpp() {
        Log.d(TAG, "disConnectXmpp");
    }

    public void releaseDB() {
        Log.d(TAG, "releaseDB");
    }
}
