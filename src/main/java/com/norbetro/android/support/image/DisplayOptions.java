/*
 * Builds shared Universal Image Loader display options, and each set caches images in memory and
 * on disk. The banner, login and success sets show one drawable while loading, for an empty URI
 * and on failure, so all three cases use the same placeholder.
 */
package com.norbetro.android.support.image;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norbetro.android.R;

public class DisplayOptions {
	
	public static DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	public static DisplayImageOptions bannerOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.bg_banner).showImageOnFail(R.drawable.bg_banner).showImageOnLoading(R.drawable.bg_banner).build();
	public static DisplayImageOptions loginOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.login_default_image).showImageOnFail(R.drawable.login_default_image).showImageOnLoading(R.drawable.login_default_image).build();
	public static DisplayImageOptions successOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.login_bg_success).showImageOnFail(R.drawable.login_bg_success).showImageOnLoading(R.drawable.login_bg_success).build();
	
	/**
	 * The option fields are public, static and not final, so reassigning defaultOptions changes
	 * what this returns to later callers.
	 */
	public static DisplayImageOptions getDefaultOptions(){
		return defaultOptions;
	}
}
