/*
 * The bottom security-logo variant of YKBanner. It has the same fields, but the class is distinct,
 * so equals keeps the two kinds apart.
 */
package com.norbetro.android.ykhome.model;

public class YKBottomSecurityPic extends YKBanner {

    public YKBottomSecurityPic() {
        super();
    }

}
