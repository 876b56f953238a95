/*
 * Stand-in for the OneAPM agent's AnalysisModule (com.oneapm.agent.android.module.analysis). Page
 * resumes and pauses are only logged.
 */
package com.oneapm.agent.android.module.analysis;

import com.oneapm.agent.android.core.utils.logs.AgentLogHolder;

public class AnalysisModule {

    public static void onResume() {
        AgentLogHolder.getAgentLog().debug("AnalysisModule onResume");
    }

    public static void onPause() {
        AgentLogHolder.getAgentLog().debug("AnalysisModule onPause");
    }
}
