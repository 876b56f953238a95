/*
 * Holds one gift's description text in a public field.
 */
package com.norbetro.android.model;

public class Present {
    //礼包描述
    public String present_describe;
}
