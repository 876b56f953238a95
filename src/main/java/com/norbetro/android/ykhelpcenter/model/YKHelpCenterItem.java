/*
 * A serializable row of the help catalog holding its display name and URL path, both empty by
 * default.
 */
package com.norbetro.android.ykhelpcenter.model;

import java.io.Serializable;

public class YKHelpCenterItem implements Serializable{

    public String name = "";
    public String url = "";

}
