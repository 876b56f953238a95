/*
 * Stand-in for Umeng auto-update's UpdateResponse (com.umeng.update): the update found by a check.
 */
package com.umeng.update;

import java.io.Serializable;

public class UpdateResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public String updateLog;
}
