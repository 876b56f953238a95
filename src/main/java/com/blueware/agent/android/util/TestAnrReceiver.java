/*
 * Receiver used to provoke an ANR on purpose. It handles one broadcast, then blocks the thread
 * that runs onReceive for several minutes so that the hang can be observed.
 */
package com.blueware.agent.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import io.github.bunnyblue.droidfix.AntilazyLoad;

public class TestAnrReceiver extends BroadcastReceiver {

  public TestAnrReceiver() {
    if (Boolean.FALSE) {
      System.out.println(AntilazyLoad.class);
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // unregister this receiver, then block the calling thread long enough to provoke an ANR
    context.unregisterReceiver(this);
    // 50 sleeps of 6000 ms each hold the thread for about 300 seconds. An interrupt ends only the
    // current sleep; the loop carries on.
    for (int i = 0; i < 50; i++) {
      try {
        Thread.sleep(6000);
        Log.d("TestAnrReceiver", " test anr wait 5 second for  " + i + " times,is ANR occured !!! ");
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }
}
