/*
 * Callback interface that receives a chosen date as a Calendar.
 */
package com.norbetro.android.ui.callback;

import java.util.Calendar;

public interface DateCallback {

    void onDateSet(Calendar calendar);

}
