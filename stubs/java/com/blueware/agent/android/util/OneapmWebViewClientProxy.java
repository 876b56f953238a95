/*
 * Stand-in for the OneAPM agent's OneapmWebViewClientProxy (com.blueware.agent.android.util): the
 * object added to a web view as its JavaScript interface. Pages get no methods from it.
 */
package com.blueware.agent.android.util;

public class OneapmWebViewClientProxy {
}
