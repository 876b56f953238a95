package com.norbetro.android.ykmine.model;

import java.io.Serializable;

/*
 * One entry of the "rows" array in the money record response.
 * */
public class YKAssetsRecord implements Serializable
{
    /**
     * typeNum stays -1 when a row has no typeNum key.
     */
    public int typeNum = -1;
    public String businessTitle ="";
    public String amount = "";
    public String tradeTime = "";
    public String accountBalance = "";

    public String typeName = "";
}
