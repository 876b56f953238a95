/*
 * Stand-in for Umeng feedback's Reply (com.umeng.fb.model): a reply the user sent. The app never
 * reads one.
 */
package com.umeng.fb.model;

public class Reply {
}
