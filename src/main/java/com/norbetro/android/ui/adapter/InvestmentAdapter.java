/*
 * Flattens investments into one list of single-entry maps for a sectioned list view. Each map is
 * either a header, holding a status text, or a row, holding an Investment. getItemViewType reads
 * the map's key and the investment's status type to pick one of three layouts. getView inflates or
 * recycles that layout and passes the investment to bindRaisingItem or bindOtherItem. Each row's
 * click handler reads getItemId at click time and hands the unique id to openProject, which starts
 * ProjectActivity.
 */
package com.norbetro.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.model.Investment;
import com.norbetro.android.ui.activity.ProjectActivity;
import com.norbetro.android.ui.widget.HoloCircularProgressBar;
import com.norbetro.android.util.DateUtils2;
import com.norbetro.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvestmentAdapter extends BaseAdapter {

	private static final int TYPE_SECTION=0;
	private static final int TYPE_RAISING=1;
	private static final int TYPE_OTHER=2;
	private static final int TEN_THOUSAND=10000;
	private static final String KEY_SECTION="section";
	private static final String KEY_CONTENT="content";
	/**
	 * Each map has exactly one key. Headers and rows are deduplicated by map equality, so a status
	 * gets one header, placed where its first investment appeared. Later investments of that
	 * status are still appended at the end. For example, statuses A, B, A give: header A,
	 * investment 1, header B, investment 2, investment 3.
	 */
	private List<Map<String,Object>> items=new ArrayList<Map<String,Object>>();
	private Context context;
	
	public InvestmentAdapter(Context context) {
		this.context=context;
	}
	/**
	 * Clears everything and rebuilds with the same loop addInvestments uses. The adapter is not
	 * notified here, so the caller must call notifyDataSetChanged afterwards.
	 */
	public void setInvestments(List<Investment> investments){
		items.clear();
		// A row map equals another only when the two Investment objects are equal, so passing the
		// same investment twice adds it once.
		for(int i=0;i<investments.size();i++){
			String status=investments.get(i).getStatusType();
			Map<String,Object> investSectionItem=new HashMap<String,Object>();
			investSectionItem.put(KEY_SECTION,status);
			if(!items.contains(investSectionItem)){
				items.add(investSectionItem);
			}
			Map<String,Object> investContentItem=new HashMap<String,Object>();
			investContentItem.put(KEY_CONTENT, investments.get(i));
			if(!items.contains(investContentItem)){
				items.add(investContentItem);
			}
			
		}
	}
	/**
	 * Appends to the existing items without clearing. A header is added only for a status that has
	 * no header yet anywhere in the list.
	 */
	public void addInvestments(List<Investment> investments) {
		for(int i=0;i<investments.size();i++){
			String status=investments.get(i).getStatusType();
			Map<String,Object> investSectionItem=new HashMap<String,Object>();
			investSectionItem.put(KEY_SECTION,status);
			if(!items.contains(investSectionItem)){
				items.add(investSectionItem);
			}
			Map<String,Object> investContentItem=new HashMap<String,Object>();
			investContentItem.put(KEY_CONTENT, investments.get(i));
			if(!items.contains(investContentItem)){
				items.add(investContentItem);
			}
			
		}
	}
	@Override
	public int getViewTypeCount() {
		// There are three types, 0 to 2, matching TYPE_SECTION, TYPE_RAISING and TYPE_OTHER. The
		// list recycles a view only into a slot of the same type, which is what makes the tag
		// casts in getView hold.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Headers are checked first. A row is "raising" only when its status type equals the
		// localized text of R.string.raising, so that resource text must match what the model
		// reports.
		if (items.get(position).containsKey(KEY_SECTION)) {
			return TYPE_SECTION;
		}else{
			if(items.get(position).containsKey(KEY_CONTENT) && ((Investment) items
					.get(position).get(KEY_CONTENT))
					.getStatusType().equals(
							YKApp.getContext().getString(R.string.raising))){
				return TYPE_RAISING;
			}else{
				return TYPE_OTHER;
			}
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Callers do not use this; row data is reached through getItemId and the items list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Rows return the investment's unique id. Headers return TYPE_SECTION, which is 0, and
		// openProject ignores an id of 0.
		if(getItemViewType(position) != TYPE_SECTION){
			return ((Investment) items.get(position).get(KEY_CONTENT)).getUniqueId();
		}else{
			return TYPE_SECTION;
		}
	}

	@Override
	public boolean isEnabled(int position) {
		// Headers keep the base result, while every investment row reports disabled to the list.
		// Taps on rows go through the click listener that getView sets on the row's own view.
		if (getItemViewType(position) == TYPE_SECTION) {
			return super.isEnabled(position);
		}
		else{
			return false;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RaisingViewHolder raisingViewHolder;
		OtherViewHolder otherViewHolder;
		SectionViewHolder sectionViewHolder;
		// Each case either inflates its layout and stores a new holder as the tag, or reuses the
		// holder already tagged on the recycled view.
		switch(getItemViewType(position)){
		case TYPE_OTHER:
			if (convertView==null) {
				convertView=LayoutInflater.from(context).inflate(
						R.layout.investments_item_other, null);
				otherViewHolder=new OtherViewHolder();
				otherViewHolder.headText=(TextView) convertView.findViewById(R.id.invest_other_head);
				otherViewHolder.subheadText=(TextView) convertView.findViewById(R.id.invest_other_subhead);
				otherViewHolder.forecastLayout=(RelativeLayout) convertView.findViewById(R.id.invest_item_forecast);
				otherViewHolder.completeLayout=(RelativeLayout) convertView.findViewById(R.id.invest_item_complete);
				otherViewHolder.timeText=(TextView) convertView.findViewById(R.id.invest_tv_time);
				otherViewHolder.rateText=(TextView) convertView.findViewById(R.id.invest_aunualInterestRate);
				otherViewHolder.rateDecimalText=(TextView) convertView.findViewById(R.id.invest_aunualInterestRate_decimal);
				otherViewHolder.amountText=(TextView) convertView.findViewById(R.id.invest_amount);
				otherViewHolder.amountDecimalText=(TextView) convertView.findViewById(R.id.invest_amount_decimal);
				otherViewHolder.amountTypeText=(TextView) convertView.findViewById(R.id.invest_amount_type);
				otherViewHolder.termCountText=(TextView) convertView.findViewById(R.id.invest_termCount);
				otherViewHolder.valueDateText=(TextView) convertView.findViewById(R.id.invest_valueDate);
				otherViewHolder.dateTypeText=(TextView) convertView.findViewById(R.id.invest_item_dateType);
				otherViewHolder.timeTypeText=(TextView) convertView.findViewById(R.id.invest_item_timeType);
				otherViewHolder.signImage=(ImageView) convertView.findViewById(R.id.invest_item_sign);
				otherViewHolder.transferText=(TextView) convertView.findViewById(R.id.invest_other_transfer);
				convertView.setTag(otherViewHolder);
			}else{
				otherViewHolder=(OtherViewHolder) convertView.getTag();
			}
			// Binding happens on every call, because a recycled view still shows the previous
			// investment.
			bindOtherItem((Investment)items.get(position).get(KEY_CONTENT),otherViewHolder);
			convertView.setOnClickListener(null);
			// The listener captures the position and looks up the id only when tapped. The id
			// therefore reflects the items list as it stands at that moment.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openProject(context, (int) getItemId(position));
				}
			});
			break;
		case TYPE_RAISING:
			if (convertView==null) {
				convertView=LayoutInflater.from(context).inflate(
						R.layout.investments_item_raising, null);
				raisingViewHolder=new RaisingViewHolder();
				raisingViewHolder.rateText=(TextView) convertView.findViewById(R.id.invest_aunualInterestRate);
				raisingViewHolder.rateDecimalText=(TextView) convertView.findViewById(R.id.invest_aunualInterestRate_decimal);
				raisingViewHolder.headText=(TextView) convertView.findViewById(R.id.invest_raising_head);
				raisingViewHolder.subheadText=(TextView) convertView.findViewById(R.id.invest_raising_subhead);
				raisingViewHolder.progressBar=(HoloCircularProgressBar) convertView.findViewById(R.id.invest_cicle_progress);
				raisingViewHolder.progressText=(TextView) convertView.findViewById(R.id.invest_progress_text);
				raisingViewHolder.amountText=(TextView) convertView.findViewById(R.id.invest_amount);
				raisingViewHolder.amountTypeText=(TextView) convertView.findViewById(R.id.invest_amount_type);
				raisingViewHolder.termCountText=(TextView) convertView.findViewById(R.id.invest_termCount);
				raisingViewHolder.valueDateText=(TextView) convertView.findViewById(R.id.invest_valueDate);
				raisingViewHolder.transferText=(TextView) convertView.findViewById(R.id.invest_transfer);
				raisingViewHolder.timeTypeText=(TextView) convertView.findViewById(R.id.invest_item_timeType);
				raisingViewHolder.investTypeText=(TextView) convertView.findViewById(R.id.invest_item_investType);
				raisingViewHolder.signImage=(ImageView) convertView.findViewById(R.id.invest_item_sign);
				convertView.setTag(raisingViewHolder);
			}else{
				raisingViewHolder=(RaisingViewHolder) convertView.getTag();
			}
			bindRaisingItem((Investment)items.get(position).get(KEY_CONTENT),raisingViewHolder);
			convertView.setOnClickListener(null);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openProject(context, (int) getItemId(position));
				}
			});
			break;
		case TYPE_SECTION:
			if (convertView == null) {
				convertView=LayoutInflater.from(context).inflate(
						R.layout.investments_item_section, null);
				sectionViewHolder =new SectionViewHolder();
				sectionViewHolder.titleText=(TextView) convertView.findViewById(R.id.invest_section_title);
				convertView.setTag(sectionViewHolder);
			}
			else{
				sectionViewHolder=(SectionViewHolder) convertView.getTag();
			}
			// Headers are not clickable, so any listener left on the view is removed.
			convertView.setOnClickListener(null);
			sectionViewHolder.titleText.setText((String) items.get(position).get(KEY_SECTION));
			break;
		}
		return convertView;
	}
	class OtherViewHolder{		
		TextView headText;
		TextView subheadText;
		RelativeLayout forecastLayout;
		RelativeLayout completeLayout;
		TextView timeText;          //上线时间
		TextView rateText;          //收益率
		TextView rateDecimalText;   //收益率(%)
		TextView amountTypeText;    //投资额类型
		TextView amountText;        //投资额
		TextView amountDecimalText; //投资额小数部分或单位
		TextView termCountText;     //期限数字
		TextView valueDateText;     //日期
		TextView dateTypeText;      //日期类型		
		TextView timeTypeText;      //期限类型
		ImageView signImage;        //状态标记
		TextView transferText;      //转让
	}
	class RaisingViewHolder{
		TextView headText;
		TextView subheadText;
		HoloCircularProgressBar progressBar;
		TextView progressText;
		TextView rateText;
		TextView rateDecimalText;
		TextView amountText;
		TextView amountTypeText;
		TextView termCountText;
		TextView valueDateText;
		TextView transferText;
		TextView timeTypeText;
		TextView investTypeText;
		ImageView signImage;   //状态标记
	}
	class SectionViewHolder{
		private TextView titleText;
	}
	/**
	 * The title, guarantor line, progress and red sign are set for every raising investment. The
	 * remaining fields are set only for status 300 (direct investment) or 310 (transfer). For any
	 * other status, a recycled view keeps whatever those fields last showed.
	 */
	private void bindRaisingItem(Investment investment,RaisingViewHolder holder){
			holder.headText.setText(investment.getTitleFull());
			holder.subheadText.setText(context.getString(R.string.guarantee_agency, investment.getIndexCpName()));
			// The load value is truncated to an int for both the ring and its label; for example,
			// 87.9 shows as 87.
			holder.progressBar.setProgress(new Double(investment.getPrjLoad()).intValue());
			holder.progressText.setText(""+new Double(investment.getPrjLoad()).intValue());
			holder.signImage.setBackgroundResource(R.drawable.invest_item_sign_red);
		if (investment.getStatus()==300) {
			holder.rateText.setText(NumberUtils.formatIntegerPart(investment.getAunualInterestRate()));
			holder.rateDecimalText.setText(NumberUtils.formatDecimalPart(investment.getAunualInterestRate())+"%");
			holder.transferText.setVisibility(View.INVISIBLE);
			double amount = investment.getAmount();
			// This branch is taken for amounts of 10000 or more. Such an amount is shown via
			// formatWan followed by the ten-thousand unit word, all in one text view. Smaller
			// amounts show the integer and decimal parts joined together.
			if (amount/TEN_THOUSAND >= 1) {
				holder.amountText.setText(NumberUtils.formatWan(amount) + context.getString(R.string.ten_thousand));
			} else {
				holder.amountText.setText(NumberUtils.formatIntegerPart(amount) +
						NumberUtils.formatDecimalPart(amount));
			}
			holder.amountTypeText.setText(context.getString(R.string.invest_amount,context.getString(R.string.yuan)));
			holder.termCountText.setText(""+investment.getTermCount());
			// Product id 5 shows the term in months and 10 shows it in days. Any other id leaves
			// the unit text unchanged.
			switch(investment.getProductId()){
			case 5:
				holder.timeTypeText.setText(context.getString(R.string.invest_termCount,context.getString(R.string.month)));
				break;
			case 10:
				holder.timeTypeText.setText(context.getString(R.string.invest_termCount,context.getString(R.string.day)));
				break;
			}
			holder.valueDateText.setText(DateUtils2.formatDate(investment.getReleaseTime()));
			holder.investTypeText.setText(context.getString(R.string.invest_valuedate));
		}
		if (investment.getStatus()==310) {
			// Transfers show the to-be-collected interest in the rate field, using the parse
			// helpers rather than the format helpers used for status 300.
			holder.rateText.setText(NumberUtils.parseIntegerPart(investment.getToBeCollectedInterest()));
			holder.rateDecimalText.setText(NumberUtils.parseDecimalPart(investment.getToBeCollectedInterest())+"%");
			holder.transferText.setVisibility(View.VISIBLE);
			double realTransAmount = investment.getRealTransAmount();
			if (realTransAmount/TEN_THOUSAND >= 1) {
				holder.amountText.setText(NumberUtils.formatWan(realTransAmount) + context.getString(R.string.ten_thousand));
			} else {
				holder.amountText.setText(NumberUtils.formatIntegerPart(realTransAmount) +
						NumberUtils.formatDecimalPart(realTransAmount));
			}
			holder.amountTypeText.setText(context.getString(R.string.invest_transfer_amount,context.getString(R.string.yuan)));
			String haveCount = investment.getHaveCount();
			holder.timeTypeText.setText(context.getString(R.string.invest_remnant_term,context.getString(R.string.day)));
			// The remaining count arrives with a unit word attached. Both the localized day and
			// month words are removed, so "15" plus the day word shows as 15, while the unit label
			// always says day.
			holder.termCountText.setText(haveCount.replace(context.getString(R.string.day), "").replace(context.getString(R.string.month), ""));
			holder.valueDateText.setText(DateUtils2.formatDate(investment.getTransPreEndDate()));
			holder.investTypeText.setText(context.getString(R.string.invest_pre_end_time));
		}
	}
	/**
	 * The title and guarantor line are always set. Business type 1 covers ordinary projects, whose
	 * status chooses between the forecast area (330, 340) and the completed area (400, 500, 600),
	 * each with its own sign colour. Type 2 covers transfers. Any other type leaves the remaining
	 * fields as the recycled view had them.
	 */
	private void bindOtherItem(Investment investment, OtherViewHolder holder){
			holder.headText.setText(investment.getTitleFull());
			holder.subheadText.setText(context.getString(R.string.guarantee_agency, investment.getIndexCpName()));
		if (investment.getBuinesstype() == 1) {
			holder.transferText.setVisibility(View.GONE);
			holder.rateText.setText(NumberUtils.formatIntegerPart(investment.getAunualInterestRate()));
			holder.rateDecimalText.setText(NumberUtils.formatDecimalPart(investment.getAunualInterestRate())+"%");
			double amount = investment.getAmount();
			// As in bindRaisingItem, 10000 or more shows wan units. Here the unit word goes into
			// the separate decimal text view instead of being appended.
			if (amount/TEN_THOUSAND >= 1) {
				holder.amountText.setText(NumberUtils.formatWan(amount));
				holder.amountDecimalText.setText(context.getString(R.string.ten_thousand));
			} else {
				holder.amountText.setText(NumberUtils.formatIntegerPart(amount));
				holder.amountDecimalText.setText(NumberUtils.formatDecimalPart(amount));
			}
			holder.amountTypeText.setText(context.getString(R.string.invest_amount,context.getString(R.string.yuan)));
			holder.termCountText.setText(""+investment.getTermCount());
			switch(investment.getProductId()){
			case 5:
				holder.timeTypeText.setText(context.getString(R.string.invest_termCount,context.getString(R.string.month)));
				break;
			case 10:
				holder.timeTypeText.setText(context.getString(R.string.invest_termCount,context.getString(R.string.day)));
				break;
			}
			holder.dateTypeText.setText(context.getString(R.string.invest_valuedate));
			holder.valueDateText.setText(DateUtils2.formatDate(investment.getReleaseTime()));
			// Only statuses 330 and 340 fill timeText, using the online time and the creation time
			// respectively. The other listed statuses hide the forecast area that holds it. An
			// unlisted status changes neither area nor sign.
			switch (investment.getStatus()) {
			case 330:
				holder.forecastLayout.setVisibility(View.VISIBLE);
				holder.completeLayout.setVisibility(View.INVISIBLE);
				holder.timeText.setText(context.getString(R.string.invest_online_right_now,DateUtils2.formatDateTime(investment.getOnlineTime())));
				holder.timeText.setBackgroundResource(R.drawable.invest_item_time_green);
				holder.signImage.setBackgroundResource(R.drawable.invest_item_sign_green);
				break;
			case 340:
				holder.forecastLayout.setVisibility(View.VISIBLE);
				holder.completeLayout.setVisibility(View.INVISIBLE);
				holder.timeText.setText(context.getString(R.string.invest_online_porecast,DateUtils2.formatDateTime(investment.getCreateTimeEP())));
				holder.timeText.setBackgroundResource(R.drawable.invest_item_time_violet);
				holder.signImage.setBackgroundResource(R.drawable.invest_item_sign_violet);
				break;
			case 400:
				holder.forecastLayout.setVisibility(View.INVISIBLE);
				holder.completeLayout.setVisibility(View.VISIBLE);
				holder.signImage.setBackgroundResource(R.drawable.invest_item_sign_yellow);
				break;
			case 500:
				holder.forecastLayout.setVisibility(View.INVISIBLE);
				holder.completeLayout.setVisibility(View.VISIBLE);
				holder.signImage.setBackgroundResource(R.drawable.invest_item_sign_light_green);
				break;
			case 600:
				holder.forecastLayout.setVisibility(View.INVISIBLE);
				holder.completeLayout.setVisibility(View.VISIBLE);
				holder.signImage.setBackgroundResource(R.drawable.invest_item_sign_light_gray);
				break;
			}
		}
		// Transfers always use the completed area, a dark gray sign and a day unit for the
		// remaining count, whose own day or month word is stripped.
		if (investment.getBuinesstype() == 2) {
			holder.transferText.setVisibility(View.VISIBLE);
			holder.forecastLayout.setVisibility(View.INVISIBLE);
			holder.completeLayout.setVisibility(View.VISIBLE);
			holder.signImage.setBackgroundResource(R.drawable.invest_item_sign_dark_gray);
			holder.rateText.setText(NumberUtils.parseIntegerPart(investment.getToBeCollectedInterest()));
			holder.rateDecimalText.setText(NumberUtils.parseDecimalPart(investment.getToBeCollectedInterest())+"%");
			double realTransAmount = investment.getRealTransAmount();
			holder.amountTypeText.setText(context.getString(R.string.invest_transfer_amount,context.getString(R.string.yuan)));
			if (realTransAmount/TEN_THOUSAND >= 1) {
				holder.amountText.setText(NumberUtils.formatWan(realTransAmount));
				holder.amountDecimalText.setText(context.getString(R.string.ten_thousand));
			} else {
				holder.amountText.setText(NumberUtils.formatIntegerPart(realTransAmount));
				holder.amountDecimalText.setText(NumberUtils.formatDecimalPart(realTransAmount));
			}
			holder.termCountText.setText((""+investment.getHaveCount()).replace(context.getString(R.string.day), "").replace(context.getString(R.string.month), ""));
			holder.timeTypeText.setText(context.getString(R.string.invest_termCount,context.getString(R.string.day)));
			holder.dateTypeText.setText(context.getString(R.string.transfer_deal_date));
			holder.valueDateText.setText(DateUtils2.formatDate(investment.getFinishTime()));
		}
	}
	private void openProject(Context context, int uniqueId) {
		// Only an Activity context is used to start the screen, and an id of 0 is ignored. That id
		// is what header rows report.
		if (context instanceof Activity && uniqueId != 0) {
			Intent intent = new Intent(context, ProjectActivity.class);
			// ProjectActivity reads the id back under the same ParamName.UNIQUEID key.
			intent.putExtra(ParamName.UNIQUEID.toString(), uniqueId);
			context.startActivity(intent);
		}
	}
}
