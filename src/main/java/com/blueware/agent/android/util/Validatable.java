/*
 * Generic check that reports whether a value of type T is acceptable.
 */
package com.blueware.agent.android.util;

public interface Validatable<T> {
    boolean validate(T data);
}
