/*
 * Parses the SMS captcha response with an empty parseData, so it adds no fields of its own.
 */
package com.norbetro.android.ykregist.model;

import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;

public class YKRegistGetAuthCodeParser extends YKBaseJsonParser {

    @Override
    public void parseData() {

    }

}
