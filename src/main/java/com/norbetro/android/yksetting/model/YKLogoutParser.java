/*
 * Logout reply parser whose parseData hook does nothing, so it adds no fields beyond
 * YKBaseJsonParser.
 */
package com.norbetro.android.yksetting.model;

import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;

public class YKLogoutParser extends YKBaseJsonParser {

    @Override
    public void parseData() {

    }
}
