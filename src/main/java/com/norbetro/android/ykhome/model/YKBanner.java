/*
 * A serializable banner made of an image URL and a link URL. It compares and hashes by those two
 * fields, so banners can be matched by content.
 */
package com.norbetro.android.ykhome.model;

import java.io.Serializable;

public class YKBanner implements Serializable {
    public String imgUrl = "";
    public String jumpUrl = "";

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((imgUrl == null) ? 0 : imgUrl.hashCode());
        result = prime * result + ((jumpUrl == null) ? 0 : jumpUrl.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // getClass is compared rather than instanceof, so a YKBottomSecurityPic never equals a
        // plain YKBanner with the same fields.
        if (getClass() != obj.getClass())
            return false;
        YKBanner other = (YKBanner) obj;
        if (imgUrl == null) {
            if (other.imgUrl != null)
                return false;
        } else if (!imgUrl.equals(other.imgUrl))
            return false;
        if (jumpUrl == null) {
            if (other.jumpUrl != null)
                return false;
        } else if (!jumpUrl.equals(other.jumpUrl))
            return false;
        return true;
    }

}
