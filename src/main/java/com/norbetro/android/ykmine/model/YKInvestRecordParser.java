/*
 * Converts a trade-record result into a list of YKInvestRecord objects. It reads the array at
 * apiPage.result and creates one record per element, in order. Each record starts from its field
 * defaults and takes a value only for keys present in the element. parseData appends to the list
 * created in the constructor, and getInvestRecords returns that same list.
 */
package com.norbetro.android.ykmine.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;

import java.util.ArrayList;
import java.util.List;

public class YKInvestRecordParser extends YKBaseJsonParser {

    /**
     * Never null. It stays empty when apiPage or its result array is absent.
     */
    private List<YKInvestRecord> investRecords;

    public YKInvestRecordParser()
    {
        investRecords = new ArrayList<>();
    }

    @Override
    public void parseData()
    {
        JsonObject resultJsonObject = getResultJsonObject();

        // Records sit two levels down, under apiPage and then result. If either level is missing,
        // nothing is added.
        if (resultJsonObject.has("apiPage"))
        {
            JsonObject apipage = resultJsonObject.getAsJsonObject("apiPage");
            if (apipage.has("result"))
            {
                JsonArray result = apipage.getAsJsonArray("result");
                for (int i = 0;i < result.size();i++)
                {
                    // Each element must be a JSON object, because Gson's getAsJsonObject throws
                    // for any other element type.
                    JsonObject item = result.get(i).getAsJsonObject();
                    YKInvestRecord record = new YKInvestRecord();
                    // The JSON key loanId is stored in the field named loadId.
                    if (item.has("loanId"))
                    {
                        record.loadId = item.get("loanId").getAsInt();
                    }
                    if (item.has("title"))
                    {
                        record.title = item.get("title").getAsString();
                    }
                    if (item.has("investTime"))
                    {
                        record.investTime = item.get("investTime").getAsString();
                    }
                    // Money amounts are read as doubles, while aunualInterestRate and
                    // nextRepayAmount below are kept as strings.
                    if (item.has("amount"))
                    {
                        record.amount = item.get("amount").getAsDouble();
                    }
                    if (item.has("biddingAmount"))
                    {
                        record.biddingAmount = item.get("biddingAmount").getAsDouble();
                    }
                    if (item.has("aunualInterestRate"))
                    {
                        record.aunualInterestRate = item.get("aunualInterestRate").getAsString();
                    }
                    if (item.has("nextRepayAmount"))
                    {
                        record.nextRepayAmount = item.get("nextRepayAmount").getAsString();
                    }
                    // nextRepayDate and endTime are read as plain longs with no conversion, in
                    // whatever unit the server sends.
                    if (item.has("nextRepayDate"))
                    {
                        record.nextRepayDate = item.get("nextRepayDate").getAsLong();
                    }
                    if (item.has("instatus"))
                    {
                        record.instatus = item.get("instatus").getAsInt();
                    }
                    if (item.has("debtDesc"))
                    {
                        record.debtDesc = item.get("debtDesc").getAsInt();
                    }
                    // totalTerm stays -1 when absent, so a missing term count can be told apart
                    // from zero. repayTerm defaults to 0.
                    if (item.has("totalTerm"))
                    {
                        record.totalTerm = item.get("totalTerm").getAsInt();
                    }
                    if (item.has("repayTerm"))
                    {
                        record.repayTerm = item.get("repayTerm").getAsInt();
                    }
                    if (item.has("id"))
                    {
                        record.id = item.get("id").getAsInt();
                    }
                    if (item.has("investAmount"))
                    {
                        record.investAmount = item.get("investAmount").getAsDouble();
                    }
                    if (item.has("endTime"))
                    {
                        record.endTime = item.get("endTime").getAsLong();
                    }
                    if (item.has("jumpflag"))
                    {
                        record.jumpflag = item.get("jumpflag").getAsString();
                    }
                    // applyId and id both default to 0 when their keys are absent.
                    if (item.has("applyId"))
                    {
                        record.applyId = item.get("applyId").getAsInt();
                    }

                    if (item.has("transDesc"))
                    {
                        record.transDesc = item.get("transDesc").getAsString();
                    }
                    // The record is added even when no key matched, which gives an all-default
                    // entry.
                    investRecords.add(record);
                }
            }
        }
    }

    public List<YKInvestRecord> getInvestRecords()
    {
        return investRecords;
    }
}
