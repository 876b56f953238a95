/*
 * Reads id, type, hrefurl and imgurl from the result object supplied by YKBaseJsonParser into one
 * YKBulletin, which is created with the parser and returned by getBulletin. Keys that are absent
 * leave the YKBulletin defaults in place.
 */
package com.norbetro.android.ykmainpop.model;

import com.google.gson.JsonObject;
import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;

public class YKEmergenBulletinParser extends YKBaseJsonParser
{
    private YKBulletin bulletin;

    public YKEmergenBulletinParser()
    {
        bulletin = new YKBulletin();
    }

    @Override
    protected void parseData() {
        JsonObject resultJsonObject = getResultJsonObject();

        if (resultJsonObject.has("id"))
        {
            // getAsInt also parses numeric strings, so "id":"12" gives 12. A value it cannot
            // convert throws, and the id falls back to -1, the same as YKBulletin's default.
            try
            {
                bulletin.bulletinId = resultJsonObject.get("id").getAsInt();
            }
            catch (Exception e)
            {
                bulletin.bulletinId = -1;
            }
        }

        if (resultJsonObject.has("type"))
        {
            // Type uses the same fallback: a non-numeric value such as "abc" leaves bulletinType
            // at 1.
            try
            {
                bulletin.bulletinType = resultJsonObject.get("type").getAsInt();
            }
            catch (Exception e)
            {
                bulletin.bulletinType = 1;
            }
        }

        if (resultJsonObject.has("hrefurl"))
        {
            bulletin.hrefUrl = resultJsonObject.get("hrefurl").getAsString();
        }

        if (resultJsonObject.has("imgurl"))
        {
            bulletin.imgUrl = resultJsonObject.get("imgurl").getAsString();
        }
    }

    public YKBulletin getBulletin()
    {
        return bulletin;
    }
}
