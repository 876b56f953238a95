/*
 * Turns the transfer-project list response into YKTransferProject objects, one per entry of
 * debtLoanPageList. Each key an entry has is copied into the matching field, and the rest keep
 * their constructor defaults. Unlike the optimized parser, it appends to the list made in the
 * constructor instead of replacing it, and it does not record a server time difference.
 */
package com.norbetro.android.ykinvest.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;

import io.github.bunnyblue.droidfix.AntilazyLoad;

import java.util.ArrayList;
import java.util.List;

public class YKTransferProjectParser extends YKBaseJsonParser {
    /**
     * Created once and only appended to, so running parseData twice on the same parser collects
     * both results unless the list is cleared in between.
     */
    private List<YKTransferProject> transferProjects;

    public YKTransferProjectParser() {
        // Never runs; only references AntilazyLoad
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        transferProjects = new ArrayList<>();
    }

    @Override
    protected void parseData() {
        JsonObject jsonData = getResultJsonObject();

        // If debtLoanPageList is missing, the list is left unchanged.
        if (jsonData.has("debtLoanPageList")) {
            JsonArray jsonArray = jsonData.get("debtLoanPageList").getAsJsonArray();
            for (int i = 0; i < jsonArray.size(); ++i) {
                // getAsJsonObject throws for a JSON null entry, so unlike
                // YKOptimizedProjectParser, a null element ends parsing with an exception instead
                // of adding a default project.
                JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                YKTransferProject project = new YKTransferProject();

                if (jsonObject.has("loanId")) {
                    project.loanId = jsonObject.get("loanId").getAsString();
                }
                if (jsonObject.has("loanTitle")) {
                    project.loanTitle = jsonObject.get("loanTitle").getAsString();
                }
                if (jsonObject.has("realRepayType")) {
                    project.realRepayType = jsonObject.get("realRepayType").getAsString();
                }
                if (jsonObject.has("aunualInterestRate")) {
                    project.aunualInterestRate = jsonObject.get("aunualInterestRate").getAsString();
                }
                if (jsonObject.has("borrowerInterest")) {
                    project.borrowerInterest = jsonObject.get("borrowerInterest").getAsString();
                }
                if (jsonObject.has("platAddInterest")) {
                    project.platAddInterest = jsonObject.get("platAddInterest").getAsString();
                }
                if (jsonObject.has("dayCounts")) {
                    project.dayCounts = jsonObject.get("dayCounts").getAsInt();
                }
                if (jsonObject.has("remainingCopies")) {
                    // remainingCopies and surplusAmount are read as doubles, so fractional values
                    // survive, while the int fields would throw on them.
                    project.remainingCopies = jsonObject.get("remainingCopies").getAsDouble();
                }
                if (jsonObject.has("remainingUnit")) {
                    project.remainingUnit = jsonObject.get("remainingUnit").getAsString();
                }
                if (jsonObject.has("prjLoad")) {
                    project.prjLoad = jsonObject.get("prjLoad").getAsInt();
                }
                if (jsonObject.has("undertakeType")) {
                    project.undertakeType = jsonObject.get("undertakeType").getAsInt();
                }
                if (jsonObject.has("debtApplyId")) {
                    project.debtApplyId = jsonObject.get("debtApplyId").getAsInt();
                }
                if (jsonObject.has("haveCount")) {
                    project.haveCount = jsonObject.get("haveCount").getAsString();
                }
                if (jsonObject.has("surplusAmount")) {
                    project.surplusAmount = jsonObject.get("surplusAmount").getAsDouble();
                }

                // Every entry is added even when none of its keys matched, which yields a project
                // with only default values.
                transferProjects.add(project);
            }
        }
    }

    /**
     * Returns the live list, which the fragment clears before each parse.
     */
    public List<YKTransferProject> getTransferProjects() {
        return transferProjects;
    }
}
