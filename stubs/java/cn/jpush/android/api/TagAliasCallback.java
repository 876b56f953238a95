/*
 * Stand-in for JPush's TagAliasCallback (cn.jpush.android.api). The app passes none, and the
 * stand-in reports no tag result, so it has no members.
 */
package cn.jpush.android.api;

public interface TagAliasCallback {
}
