/*
 * Stand-in for the OneAPM agent's AgentLogHolder (com.oneapm.agent.android.core.utils.logs).
 */
package com.oneapm.agent.android.core.utils.logs;

public class AgentLogHolder {

    private static final AgentLog AGENT_LOG = new AgentLog();

    public static AgentLog getAgentLog() {
        return AGENT_LOG;
    }
}
