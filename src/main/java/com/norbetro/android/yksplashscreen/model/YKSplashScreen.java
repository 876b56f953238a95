package com.norbetro.android.yksplashscreen.model;

import io.github.bunnyblue.droidfix.AntilazyLoad;

import java.io.Serializable;

public class YKSplashScreen implements Serializable {
	/**
	 * These defaults are what callers see for any key the server response leaves out.
	 */
	public int displayPicSwitch = 0;
	public String content = "";
	public String link = "";
	/**
	 * This is also the fallback the parser uses for an unreadable displayTime.
	 */
	public int showTime = 3;

	public YKSplashScreen() {
		// Keeps the class from being pre-verified so it can be hot-patched
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
	}
}
