/*
 * Stand-in for the OneAPM agent's ApplicationStateMonitor (com.oneapm.agent.android.core.background).
 * Counts the screens started and not yet stopped; nothing is reported anywhere.
 */
package com.oneapm.agent.android.core.background;

import com.oneapm.agent.android.core.utils.logs.AgentLogHolder;

public class ApplicationStateMonitor {

    private static final ApplicationStateMonitor INSTANCE = new ApplicationStateMonitor();

    private int startedCount;

    public static ApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public void activityStarted() {
        startedCount++;
        AgentLogHolder.getAgentLog().debug("activityStarted, started: " + startedCount);
    }

    public void activityStopped() {
        startedCount--;
        AgentLogHolder.getAgentLog().debug("activityStopped, started: " + startedCount);
    }
}
