/*
 * Stand-in for the OneAPM agent's TraceFieldInterface (com.blueware.agent.android.api.v2): marks a
 * class the agent traces. The app's fragments implement it without members.
 */
package com.blueware.agent.android.api.v2;

public interface TraceFieldInterface {
}
