/*
 * Holds one planned monthly repayment and reads a JSON array of them. The fields are
 * package-private and Gson fills them by name, so the JSON must use keys such as isRepaid and
 * returnDate exactly; the accessors only store and return values.
 */
package com.norbetro.android.model;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

public class RepayMonthPlan {
	String loanTitle;
	int loanInvestorId;
	
	double plannedTermAmount;
	double plannedTermPrincipal;
	
	/**
	 * Gson reads this from the key isRepaid; the accessors are named isRepaid() and setRepaid.
	 */
	boolean isRepaid;

	public boolean isRepaid() {
		return isRepaid;
	}

	public void setRepaid(boolean repaid) {
		isRepaid = repaid;
	}

	public String getLoanTitle() {
		return loanTitle;
	}

	public void setLoanTitle(String loanTitle) {
		this.loanTitle = loanTitle;
	}

	public int getLoanInvestorId() {
		return loanInvestorId;
	}

	public void setLoanInvestorId(int loanInvestorId) {
		this.loanInvestorId = loanInvestorId;
	}

	public double getPlannedTermAmount() {
		return plannedTermAmount;
	}

	public void setPlannedTermAmount(double plannedTermAmount) {
		this.plannedTermAmount = plannedTermAmount;
	}

	public double getPlannedTermPrincipal() {
		return plannedTermPrincipal;
	}

	public void setPlannedTermPrincipal(double plannedTermPrincipal) {
		this.plannedTermPrincipal = plannedTermPrincipal;
	}

	/**
	 * Parsed from text by the reader's date pattern; a missing key leaves it null.
	 */
	Date returnDate;
	int status;
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Date getReturnDate() {
		return returnDate;
	}

	public void setReturnDate(Date returnDate) {
		this.returnDate = returnDate;
	}

	public static ArrayList<RepayMonthPlan> getRepayMonthPlanListFromJsonElment(
			JsonElement repayMonthPlanJsonElement) {
		Type type = new TypeToken<ArrayList<RepayMonthPlan>>() {
		}.getType();
		// The pattern turns text in year-month-day form joined by hyphens into a Date; it holds no
		// time of day.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd")
				.create();
		// A null element yields null.
		return gson.fromJson(repayMonthPlanJsonElement, type);
	}
}
