/*
 * Stand-in for the OneAPM agent's @ReplaceCallSite (com.blueware.agent.android.instrumentation):
 * marks a method that stands in for a call site of the method it is named after.
 */
package com.blueware.agent.android.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface ReplaceCallSite {
}
