/*
 * A serializable holder for the home screen that YKHomeDataParser fills. Lists default to empty
 * and strings to "", and homeProject stays null unless the response has a loan entry.
 */
package com.norbetro.android.ykhome.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YKHomeData implements Serializable {

    public List<YKBanner> bannerList = new ArrayList<YKBanner>();

    public String securityDesc = "";
    public List<String> securityDescHighlight = new ArrayList<String>();
    public String userType = "";

    /**
     * Null means no loan project was sent, so callers must check it before use.
     */
    public YKHomeProject homeProject = null;

    public String buttonText = "";
    public String securityTilte = "";
    public String securitUrl = "";
    public String registerDesc = "";
    public List<YKBottomSecurityPic> bottomSecurityPics = new ArrayList<YKBottomSecurityPic>();

}
