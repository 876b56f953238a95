/*
 * Stand-in for Umeng social's Config (com.umeng.socialize). The real SDK shows this dialog while a
 * share is under way; the stand-in shares nothing, so it only holds it.
 */
package com.umeng.socialize;

import android.app.Dialog;

public class Config {

    public static Dialog dialog;
}
