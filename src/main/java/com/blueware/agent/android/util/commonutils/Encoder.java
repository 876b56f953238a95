/*
 * Converts a raw byte array into its string form.
 */
package com.blueware.agent.android.util.commonutils;

public interface Encoder {
    String encode(byte[] raw);
}
