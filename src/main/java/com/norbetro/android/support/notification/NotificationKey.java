/*
 * Notification keys whose toString returns a lower-camel label; for example, UNIQUEID prints
 * "uniqueId".
 */
package com.norbetro.android.support.notification;

public enum NotificationKey {
	TITLE("title"), CONTENT("content"), TYPE("type"), UNIQUEID("uniqueId"), URL("url");
	
	NotificationKey(String label) {
		this.label = label;
	}
	private String label;
	@Override
	public String toString() {
		return label;
	}
}
