/*
 * Holds a response's data, error and message strings in public fields.
 */
package com.norbetro.android.model;

public class OperateBanner {
    public String data;
    public String error;
    public String message;
}
