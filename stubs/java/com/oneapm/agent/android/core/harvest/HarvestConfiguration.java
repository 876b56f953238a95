/*
 * Stand-in for the OneAPM agent's harvest configuration, which the real agent gets from its server.
 * With no server the web view switch stays off, so no script is injected into web pages.
 */
package com.oneapm.agent.android.core.harvest;

public class HarvestConfiguration {

    public boolean isWebview_switch() {
        return false;
    }
}
