/*
 * Turns a money-record result into the user's cash balance string and a list of YKAssetsRecord
 * entries, one per element of the "rows" array, kept in array order. parseData fills both fields,
 * and the two getters return them. Before parseData runs, they hold an empty string and an empty
 * list.
 */
package com.norbetro.android.ykmine.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;

import java.util.ArrayList;
import java.util.List;

public class YKAssetsRecordParser extends YKBaseJsonParser
{
    /**
     * Created once in the constructor. parseData appends to it without clearing it, so the getter
     * always returns this same list instance.
     */
    private List<YKAssetsRecord> assetsRecordList;
    private String userBalanceCash = "";

    public YKAssetsRecordParser()
    {
        assetsRecordList = new ArrayList<>();
    }

    @Override
    public void parseData()
    {
        JsonObject resultJsonObject = getResultJsonObject();

        if (resultJsonObject.has("userBalanceCash"))
        {
            userBalanceCash = resultJsonObject.get("userBalanceCash").getAsString();
        }

        if (resultJsonObject.has("rows"))
        {
            JsonArray rows = resultJsonObject.getAsJsonArray("rows");
            // Each row becomes a record even when some keys are missing. Missing string keys stay
            // empty and a missing typeNum stays -1.
            for (int i = 0;i < rows.size();i++)
            {
                JsonObject item = rows.get(i).getAsJsonObject();
                YKAssetsRecord record = new YKAssetsRecord();
                if (item != null)
                {
                    if (item.has("businessTitle"))
                    {
                        record.businessTitle = item.get("businessTitle").getAsString();
                    }
                    if (item.has("amount"))
                    {
                        record.amount = item.get("amount").getAsString();
                    }
                    if (item.has("tradeTime"))
                    {
                        record.tradeTime = item.get("tradeTime").getAsString();
                    }
                    if (item.has("accountBalance"))
                    {
                        record.accountBalance = item.get("accountBalance").getAsString();
                    }
                    if (item.has("typeNum"))
                    {
                        // typeNum is the only key read as a number. The others, including amounts
                        // and balances, are kept as the strings the server sent.
                        record.typeNum = item.get("typeNum").getAsInt();
                    }
                    if (item.has("typeName"))
                    {
                        record.typeName = item.get("typeName").getAsString();
                    }
                }

                assetsRecordList.add(record);
            }
        }
    }

    public List<YKAssetsRecord> getAssetsRecordList()
    {
        return assetsRecordList;
    }

    public String getUserBalanceCash()
    {
        return userBalanceCash;
    }
}
