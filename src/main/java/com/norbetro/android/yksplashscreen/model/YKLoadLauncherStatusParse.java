/*
 * Reads the splash-screen response into a YKSplashScreen that the constructor creates. parseData,
 * a hook of YKBaseJsonParser, copies each key present in the result object onto that instance.
 * getSplashScreen returns the same instance afterwards. Keys missing from the JSON leave
 * YKSplashScreen's defaults in place: 0, empty content, empty link and a showTime of 3.
 */
package com.norbetro.android.yksplashscreen.model;

import com.google.gson.JsonObject;
import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;

import io.github.bunnyblue.droidfix.AntilazyLoad;

public class YKLoadLauncherStatusParse extends YKBaseJsonParser {
	private YKSplashScreen splashScreen;
	
	public YKLoadLauncherStatusParse() {
		super();
		// Keeps the class from being pre-verified so it can be hot-patched
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
		splashScreen = new YKSplashScreen();
	}

	@Override
	protected void parseData() {
		JsonObject rdata = getResultJsonObject();
		
		// Each key is checked with has() first, so a partial response updates only the fields it
		// carries.
		if (rdata.has("displayPicSwitch")) {
			splashScreen.displayPicSwitch = rdata.get("displayPicSwitch").getAsInt();
		}
		
		if (rdata.has("content")) {
			splashScreen.content = rdata.get("content").getAsString();
		}
		
		if (rdata.has("link")) {
			splashScreen.link = rdata.get("link").getAsString();
		}
		
		if (rdata.has("displayTime")) {
			// Only displayTime has a fallback. A value that cannot be read as an int, such as a
			// JSON array, sets showTime to 3, while a bad value in the other keys throws out of
			// parseData.
			try {
				splashScreen.showTime = rdata.get("displayTime").getAsInt();
			} catch (Exception e) {
				splashScreen.showTime = 3;
			}
		}
	}

	public YKSplashScreen getSplashScreen() {
		return splashScreen;
	}
	
}
