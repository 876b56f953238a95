/*
 * Stand-in for the OneAPM agent's @Instrumented (com.blueware.agent.android.instrumentation): marks
 * a class as already instrumented.
 */
package com.blueware.agent.android.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface Instrumented {
}
