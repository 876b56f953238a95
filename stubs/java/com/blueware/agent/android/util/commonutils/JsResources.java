/*
 * Stand-in for the OneAPM agent's JsResources (com.blueware.agent.android.util.commonutils): the
 * script loaded into a finished page. The stand-in has no agent script, so it does nothing.
 */
package com.blueware.agent.android.util.commonutils;

public class JsResources {

    public static String getJsStr() {
        return "javascript:void(0);";
    }
}
