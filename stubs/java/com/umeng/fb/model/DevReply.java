/*
 * Stand-in for Umeng feedback's DevReply (com.umeng.fb.model): a reply from the developer. The app
 * never reads one.
 */
package com.umeng.fb.model;

public class DevReply {
}
