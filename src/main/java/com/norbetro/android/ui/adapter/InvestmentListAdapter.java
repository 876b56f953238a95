/*
 * Flattens a list of Investment objects into one ListView, with a header row for each status
 * string placed before the investments that follow it. setData or addData build the items list of
 * single-key maps. getItemViewType reads each map to choose among a header row, a raising row and
 * an other row. getView inflates or recycles the matching layout and hands the Investment to
 * bindRaisingItem or bindOtherItem. Tapping an investment row reads its id through getItemId and
 * opens ProjectActivity via openProject. The items list is the only state these methods share, and
 * neither loader notifies observers, so callers must call notifyDataSetChanged after loading.
 */
package com.norbetro.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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

public class InvestmentListAdapter extends BaseAdapter {

    /**
     * The three view types must stay 0, 1 and 2, because getViewTypeCount returns 3 and every
     * value from getItemViewType must lie in 0..count-1.
     */
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_RAISING = TYPE_SECTION + 1;
    private static final int TYPE_OTHER = TYPE_SECTION + 2;
    
    /**
     * Amounts at or above this are shown in units of ten thousand with the ten_thousand suffix,
     * and smaller amounts as integer and decimal parts.
     */
    private static final int TEN_THOUSAND = 10000;
    
    /**
     * Every entry in items holds exactly one of these two keys: KEY_SECTION maps to a status
     * string for a header row, and KEY_CONTENT maps to an Investment for a data row.
     */
    private static final String KEY_SECTION = "section";
    private static final String KEY_CONTENT = "content";
    
    /**
     * Flat row model in display order; its index is the ListView position that every override
     * below reads.
     */
    private List<Map<String, Object>> items;
    
    /**
     * Used to inflate rows and to start ProjectActivity; openProject only launches when this is an
     * Activity.
     */
    private Context context;
    
    public InvestmentListAdapter(Context context) {
    	items = new ArrayList<Map<String, Object>>();
        this.context = context;
    }
    
    /**
     * Rebuilds the rows from scratch. HashMap equality compares entries, so a header map is added
     * only when no equal header exists, and each distinct status gets one header at its first
     * occurrence. Investments of one status therefore need to arrive together to sit under their
     * own header: statuses A, B, A yield header A, item, header B, item, item, leaving the last A
     * item under header B. A content map is skipped when an equal one is present, which depends on
     * Investment.equals. A null list throws at size().
     */
    public void setData(List<Investment> investList) {
        
        // Clearing first is what makes setData replace the rows, while addData appends.
        items.clear();
        
        for (int i = 0; i < investList.size(); i++) {
            String section = investList.get(i).getStatusType();
        
            Map<String, Object> sectionMap = new HashMap<String, Object>();
            sectionMap.put(KEY_SECTION, section);
            
            // contains walks the whole list, so loading n investments costs on the order of n
            // squared map comparisons.
            if (!items.contains(sectionMap)) {
                items.add(sectionMap);
            }
            
            Map<String, Object> contentMap = new HashMap<String, Object>();
            contentMap.put(KEY_CONTENT, investList.get(i));
        
            if (!items.contains(contentMap)) {
                items.add(contentMap);
            }
        
        }
        
    }
    
    /**
     * Appends to the current rows under the same rules as setData. A status seen before gets no
     * second header, so its new investments land at the end of the list, after whichever header
     * came last.
     */
    public void addData(List<Investment> investList) {
    	for (int i = 0; i < investList.size(); i++) {
    		String section = investList.get(i).getStatusType();
    		
    		Map<String, Object> sectionMap = new HashMap<String, Object>();
            sectionMap.put(KEY_SECTION, section);
            
            if (!items.contains(sectionMap)) {
                items.add(sectionMap);
            }
            
            Map<String, Object> contentMap = new HashMap<String, Object>();
            contentMap.put(KEY_CONTENT, investList.get(i));
    		
    		if (!items.contains(contentMap)) {
    			items.add(contentMap);
    		}
    	}
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three TYPE constants, so the convertView passed to getView always comes from
        // a row of the same type, which keeps the tag casts there valid.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // A header map yields TYPE_SECTION, an Investment whose status type equals the localized
        // raising string yields TYPE_RAISING, and everything else yields TYPE_OTHER. The test
        // compares against a resource string, so it depends on the data carrying that same
        // localized text.
        return items.get(position).containsKey(KEY_SECTION) ? TYPE_SECTION : (items.get(position).containsKey(KEY_CONTENT) 
        		&& (((Investment)items.get(position).get(KEY_CONTENT)).getStatusType().equals(YKApp.getContext().getString(R.string.raising)) )? TYPE_RAISING : TYPE_OTHER);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Headers report 0 and investments report their unique id; openProject treats 0 as no
        // target, so a header can never open a project.
        return getItemViewType(position) == TYPE_SECTION ? 0 : ((Investment)items.get(position).get(KEY_CONTENT)).getUniqueId();
    }
    
    @Override
    public boolean isEnabled(int position) {
        // Headers are disabled so they ignore clicks and selection; investment rows keep the
        // default.
        return getItemViewType(position) == TYPE_SECTION ? false : super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each branch reuses convertView when one is given and otherwise inflates its layout,
        // looking up the child views once and storing them in a holder set as the tag.
        switch (getItemViewType(position)) {
            case TYPE_SECTION: {
                SectionViewHolder holder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.investments_item_section, null);
                    holder = new SectionViewHolder();
                    holder.title = (TextView) convertView.findViewById(R.id.invest_section_title);
                    convertView.setTag(holder);
                } else {
                    holder = (SectionViewHolder) convertView.getTag();
                }
                // Makes sure a header row carries no click action.
                convertView.setOnClickListener(null);
                holder.title.setText((String) items.get(position).get(KEY_SECTION));
            }
            break;
            
            case TYPE_RAISING: {
            	
            	RaisingItemViewHolder holder = null;
            	
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.investments_item_raising, null);

                    holder = new RaisingItemViewHolder();
                    
                    holder.rateInteger = (TextView) convertView.findViewById(R.id.invest_aunualInterestRate);
                    holder.rateDecimal = (TextView) convertView.findViewById(R.id.invest_aunualInterestRate_decimal);
                    holder.head = (TextView) convertView.findViewById(R.id.invest_raising_head);
                    holder.subhead = (TextView) convertView.findViewById(R.id.invest_raising_subhead);
                    holder.progressBar = (HoloCircularProgressBar) convertView.findViewById(R.id.invest_cicle_progress);
                    holder.progressText = (TextView) convertView.findViewById(R.id.invest_progress_text);
                    holder.amount = (TextView) convertView.findViewById(R.id.invest_amount);
                    holder.amountType = (TextView) convertView.findViewById(R.id.invest_amount_type);
                    holder.termCount = (TextView) convertView.findViewById(R.id.invest_termCount);
                    holder.valueDate = (TextView) convertView.findViewById(R.id.invest_valueDate);
                    holder.transfer = (TextView) convertView.findViewById(R.id.invest_transfer);
                    
                    holder.timeType = (TextView)convertView.findViewById(R.id.invest_item_timeType);
                    holder.investType = (TextView)convertView.findViewById(R.id.invest_item_investType);
                    
                    holder.sign = (ImageView)convertView.findViewById(R.id.invest_item_sign);
                    
                    convertView.setTag(holder);
                    
                    
                } else {
                	holder = (RaisingItemViewHolder) convertView.getTag();
                }
                
                final Investment investment = (Investment) items.get(position).get(KEY_CONTENT);
                // Binding runs on every call, because a recycled view still shows the investment
                // of its previous position.
                bindRaisingItem(investment, holder);
                
                convertView.setOnClickListener(null);
                // The listener captures this position and resolves the id through getItemId when
                // clicked; the long id is narrowed to int for openProject.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openProject(context, (int) getItemId(position));
                    }
                });
            }
            break;
            
            case TYPE_OTHER: {
            	
            	OtherItemViewHolder otherHolder = null;
            	
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.investments_item_other, null);

                    otherHolder = new OtherItemViewHolder();
                    otherHolder.head = (TextView) convertView.findViewById(R.id.invest_other_head);
                    otherHolder.subhead = (TextView) convertView.findViewById(R.id.invest_other_subhead);
                    otherHolder.forecastLayout = (RelativeLayout) convertView.findViewById(R.id.invest_item_forecast);
                    otherHolder.completeLayout = (RelativeLayout) convertView.findViewById(R.id.invest_item_complete);
                    otherHolder.timeText = (TextView) convertView.findViewById(R.id.invest_tv_time);
                    
                    otherHolder.rateInteger = (TextView) convertView.findViewById(R.id.invest_aunualInterestRate);
                    otherHolder.rateDecimal = (TextView) convertView.findViewById(R.id.invest_aunualInterestRate_decimal);
                    
                    otherHolder.amount = (TextView) convertView.findViewById(R.id.invest_amount);
                    otherHolder.amountDecimal = (TextView) convertView.findViewById(R.id.invest_amount_decimal);
                    otherHolder.amountType = (TextView) convertView.findViewById(R.id.invest_amount_type);
                    
                    otherHolder.termCount = (TextView) convertView.findViewById(R.id.invest_termCount);
                    otherHolder.valueDate = (TextView) convertView.findViewById(R.id.invest_valueDate);
                    otherHolder.dateType = (TextView) convertView.findViewById(R.id.invest_item_dateType);
                    
                    otherHolder.timeType = (TextView)convertView.findViewById(R.id.invest_item_timeType);
                    
                    otherHolder.sign = (ImageView) convertView.findViewById(R.id.invest_item_sign);
                    
                    otherHolder.transfer = (TextView) convertView.findViewById(R.id.invest_other_transfer);
                    
                    convertView.setTag(otherHolder);
                    
                } else {
                	otherHolder = (OtherItemViewHolder) convertView.getTag();
                }
                
                final Investment investment = (Investment) items.get(position).get(KEY_CONTENT);
                bindOtherItem(investment, otherHolder);
                
                convertView.setOnClickListener(null);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same click handling as the raising row.
                        openProject(context, (int) getItemId(position));
                    }
                });
            }
            break;

            default:
                break;
        }
        return convertView;
    }
    
    /**
     * Fills a raising row. The title, guarantor line, progress and red sign are always set, and
     * the remaining fields depend on status: 300 shows a new listing and 310 a transfer. For any
     * other status those fields keep whatever the recycled view last displayed.
     */
    private void bindRaisingItem(Investment investment, RaisingItemViewHolder holder) {
    	holder.head.setText(investment.getTitleFull());
        holder.subhead.setText(YKApp.getInstance().getString(R.string.guarantee_agency, investment.getIndexCpName()));
        // new Double(...).intValue() truncates toward zero, so a load of 99.9 shows as 99 on both
        // the ring and the label.
        holder.progressBar.setProgress((new Double(investment.getPrjLoad())).intValue());
        holder.progressText.setText(""+(new Double(investment.getPrjLoad())).intValue());
        holder.sign.setBackgroundResource(R.drawable.invest_item_sign_red); 

        if (investment.getStatus() == 300) {
            holder.rateInteger.setText(NumberUtils.formatIntegerPart(investment.getAunualInterestRate()));
            holder.rateDecimal.setText(NumberUtils.formatDecimalPart(investment.getAunualInterestRate()) + "%");
            holder.transfer.setVisibility(View.INVISIBLE);

            double amount = investment.getAmount();
            // Dividing by TEN_THOUSAND and comparing with 1 amounts to amount >= 10000: 25000
            // takes the ten-thousand branch and 9999.5 takes the parts branch.
            if ((amount / TEN_THOUSAND) >= 1) {
            	holder.amount.setText(NumberUtils.formatWan(amount) + YKApp.getInstance().getString(R.string.ten_thousand));
            	
            } else {
            	// Below ten thousand, the integer and decimal parts are joined in the one amount
            	// view.
            	holder.amount.setText(NumberUtils.formatIntegerPart(amount) + NumberUtils.formatDecimalPart(amount));
            }
            holder.amountType.setText(YKApp.getInstance().getString(R.string.invest_amount, YKApp.getInstance().getString(R.string.yuan)));
            
            // A positive qfqDays overrides the term count and is always labelled in days.
            if (investment.getQfqDays() > 0) {
            	holder.termCount.setText("" +  investment.getQfqDays());
            	holder.timeType.setText(YKApp.getInstance().getString(R.string.invest_termCount, YKApp.getInstance().getString(R.string.day)));
            	
            } else {
            	holder.termCount.setText("" +  investment.getTermCount());
            	
            	// Product id 5 labels the term count in months; every other id uses days.
            	switch(investment.getProductId()) {
            	case 5:
            		holder.timeType.setText(YKApp.getInstance().getString(R.string.invest_termCount, YKApp.getInstance().getString(R.string.month)));
            		break;
            	default:
            		holder.timeType.setText(YKApp.getInstance().getString(R.string.invest_termCount, YKApp.getInstance().getString(R.string.day)));
            		break;
            	}
            	
            }
            holder.valueDate.setText(DateUtils2.formatDate(investment.getReleaseTime()));
            holder.investType.setText(YKApp.getInstance().getString(R.string.invest_valuedate));
        }
 
        if (investment.getStatus() == 310) {
        	// For transfers the rate comes from getToBeCollectedInterest through the parse
        	// helpers, not the format helpers used for getAunualInterestRate.
        	holder.rateInteger.setText(NumberUtils.parseIntegerPart(investment.getToBeCollectedInterest()));
        	holder.rateDecimal.setText(NumberUtils.parseDecimalPart(investment.getToBeCollectedInterest()) + "%");
        	holder.transfer.setVisibility(View.VISIBLE);
        	double transAmount = investment.getTransAmount();
        	// The same ten-thousand threshold, applied to the transfer amount.
        	if(transAmount / 10000 >= 1) {
        		holder.amount.setText(NumberUtils.formatWan(transAmount) + YKApp.getInstance().getString(R.string.ten_thousand));
        	} else {
        		holder.amount.setText(NumberUtils.formatIntegerPart(transAmount) + NumberUtils.formatDecimalPart(transAmount));
        	}
        	holder.amountType.setText(YKApp.getInstance().getString(R.string.invest_transfer_principal, YKApp.getInstance().getString(R.string.yuan)));
        	String haveCount = investment.getHaveCount();
        	// The unit label here is always days, whatever unit haveCount carried.
        	holder.timeType.setText(YKApp.getInstance().getString(R.string.invest_remnant_term, YKApp.getInstance().getString(R.string.day)));
        	if(!TextUtils.isEmpty(haveCount)) {
        		// Strips the localized day and month words from haveCount so only the figure sits
        		// next to the unit label; a null or empty haveCount clears the field so no stale
        		// text remains.
        		holder.termCount.setText(haveCount.replace(YKApp.getInstance().getString(R.string.day), "").replace(YKApp.getInstance().getString(R.string.month), ""));
        	} else {
        		holder.termCount.setText("");
        	}
        	holder.valueDate.setText(DateUtils2.formatDate(investment.getTransPreEndDate()));
        	holder.investType.setText(YKApp.getInstance().getString(R.string.invest_pre_end_time));
        	
        }
    }
    
    /**
     * Fills a non-raising row by business type. Type 1 shows a regular listing whose layout and
     * sign colour follow its status. Type 2 shows a transfer with the completed layout and a dark
     * grey sign. Any other type sets only the title and guarantor line, so the rest keeps recycled
     * content. Unlike the raising row, amounts here are split across amount and amountDecimal.
     */
    private void bindOtherItem(Investment investment, final OtherItemViewHolder holder) {
    	holder.head.setText(investment.getTitleFull());
        holder.subhead.setText( YKApp.getInstance().getString(R.string.guarantee_agency, investment.getIndexCpName()));
        
        if(investment.getBuinesstype() == 1) { //一般标
	        
	        holder.transfer.setVisibility(View.GONE);
            holder.rateInteger.setText(NumberUtils.formatIntegerPart(investment.getAunualInterestRate()));//取整数
            holder.rateDecimal.setText(NumberUtils.formatDecimalPart(investment.getAunualInterestRate()) + "%");
            
            double amount = investment.getAmount();
            // At or above ten thousand, amount shows the scaled figure and amountDecimal shows the
            // ten_thousand unit. Below it, the two views hold the integer and decimal parts.
            if ((amount / TEN_THOUSAND) >= 1) {
            	holder.amount.setText(NumberUtils.formatWan(amount));
            	holder.amountDecimal.setText(YKApp.getInstance().getString(R.string.ten_thousand));
            	
            } else {
            	holder.amount.setText(NumberUtils.formatIntegerPart(amount));
            	holder.amountDecimal.setText(NumberUtils.formatDecimalPart(amount));
            }
            holder.amountType.setText(YKApp.getInstance().getString(R.string.invest_amount, YKApp.getInstance().getString(R.string.yuan)));
            
            if (investment.getQfqDays() > 0) {
            	holder.termCount.setText("" +  investment.getQfqDays());
            	holder.timeType.setText(YKApp.getInstance().getString(R.string.invest_termCount, YKApp.getInstance().getString(R.string.day)));
            	
            } else {
            	holder.termCount.setText("" +  investment.getTermCount());
            	
            	switch(investment.getProductId()) {
            	case 5: 
            		holder.timeType.setText(YKApp.getInstance().getString(R.string.invest_termCount, YKApp.getInstance().getString(R.string.month)));
            		break;
            	default:
            		holder.timeType.setText(YKApp.getInstance().getString(R.string.invest_termCount, YKApp.getInstance().getString(R.string.day)));
            		break;
            	}
            	
            }
            holder.dateType.setText(YKApp.getInstance().getString(R.string.invest_valuedate));
            holder.valueDate.setText(DateUtils2.formatDate(investment.getReleaseTime()));
            
            // Statuses 330 and 340 show the forecast layout with a timed label, and 400, 500 and
            // 600 show the completed layout; each has its own sign colour. Any other status
            // changes neither layout nor sign, so the recycled values remain.
            switch (investment.getStatus()) {
            case 330: // 即将上线
            	holder.forecastLayout.setVisibility(View.VISIBLE);
            	holder.completeLayout.setVisibility(View.INVISIBLE);
            	
            	// The upcoming status shows the online time; the preview status below shows
            	// getCreateTimeEP instead.
            	holder.timeText.setText(YKApp.getInstance().getString(R.string.invest_online_right_now, DateUtils2.formatDateTime(investment.getOnlineTime())));
            	holder.timeText.setBackgroundResource(R.drawable.invest_item_time_green);
            	
            	holder.sign.setBackgroundResource(R.drawable.invest_item_sign_green);
          
                break;

            case 340: // 预告
            	holder.forecastLayout.setVisibility(View.VISIBLE);
            	holder.completeLayout.setVisibility(View.INVISIBLE);
            	
            	holder.timeText.setText(YKApp.getInstance().getString(R.string.invest_online_porecast, DateUtils2.formatDateTime(investment.getCreateTimeEP())));
            	holder.timeText.setBackgroundResource(R.drawable.invest_item_time_violet);
            	
            	holder.sign.setBackgroundResource(R.drawable.invest_item_sign_violet);
                break;

            case 400:
            	holder.forecastLayout.setVisibility(View.INVISIBLE);
            	holder.completeLayout.setVisibility(View.VISIBLE);
            	
            	holder.sign.setBackgroundResource(R.drawable.invest_item_sign_yellow);
                break;

            case 500:
            	holder.forecastLayout.setVisibility(View.INVISIBLE);
            	holder.completeLayout.setVisibility(View.VISIBLE);
            	
            	holder.sign.setBackgroundResource(R.drawable.invest_item_sign_light_green);
                break;

            case 600:
            	holder.forecastLayout.setVisibility(View.INVISIBLE);
            	holder.completeLayout.setVisibility(View.VISIBLE);
            	
            	holder.sign.setBackgroundResource(R.drawable.invest_item_sign_light_gray);
          
                break;

            default:
                break;
            }    	
	        
        }
        
        // Checked separately from type 1, but the business type is a single int, so at most one of
        // the two branches runs.
        if(investment.getBuinesstype() == 2) { //转让标
        	
        	holder.transfer.setVisibility(View.VISIBLE);
        	
        	holder.forecastLayout.setVisibility(View.INVISIBLE);
			holder.completeLayout.setVisibility(View.VISIBLE);
			holder.sign.setBackgroundResource(R.drawable.invest_item_sign_dark_gray);
        	 
        	holder.rateInteger.setText(NumberUtils.parseIntegerPart(investment.getToBeCollectedInterest()));
        	holder.rateDecimal.setText(NumberUtils.parseDecimalPart(investment.getToBeCollectedInterest()) + "%");
        	
        	double transAmount = investment.getTransAmount();
        	holder.amountType.setText(YKApp.getInstance().getString(R.string.invest_transfer_amount, YKApp.getInstance().getString(R.string.yuan)));
        	// The same ten-thousand split as type 1, applied to the transfer amount.
        	if(transAmount / TEN_THOUSAND >= 1) {
        		holder.amount.setText(NumberUtils.formatWan(transAmount));
            	holder.amountDecimal.setText(YKApp.getInstance().getString(R.string.ten_thousand));
        	} else {
        		holder.amount.setText(NumberUtils.formatIntegerPart(transAmount));
        		holder.amountDecimal.setText(NumberUtils.formatDecimalPart(transAmount));
        	}
        	
        	String haveCount = investment.getHaveCount();
        	if(!TextUtils.isEmpty(haveCount)) {
        		holder.termCount.setText(haveCount.replace(YKApp.getInstance().getString(R.string.day), "")
        				.replace(YKApp.getInstance().getString(R.string.month), ""));
        	} else {
        		holder.termCount.setText("");
        	}
        	// The unit label is always days, in line with the day and month words stripped from
        	// haveCount above.
        	holder.timeType.setText(YKApp.getInstance().getString(R.string.invest_termCount, YKApp.getInstance().getString(R.string.day)));
        	
        	// Transfers show the deal date from getFinishTime in place of the value date.
        	holder.dateType.setText(YKApp.getInstance().getString(R.string.transfer_deal_date));
        	holder.valueDate.setText(DateUtils2.formatDate(investment.getFinishTime()));
        }
        
        
    }

    /**
     * Starts ProjectActivity with the id under the UNIQUEID extra key. A non-Activity context or
     * an id of 0 does nothing; the id check filters out header rows, and the context check keeps
     * startActivity off contexts that would need a new-task flag.
     */
    private void openProject(Context context, int uniqueId) {
        if (context instanceof Activity && uniqueId != 0) {
            Intent intent = new Intent(context, ProjectActivity.class);
            intent.putExtra(ParamName.UNIQUEID.toString(), uniqueId);
            context.startActivity(intent);
        }
    }
    
    /**
     * Holders keep the child views looked up once at inflate time. Since a holder is reused across
     * positions, each bind must set every field it relies on.
     */
    class SectionViewHolder {
        private TextView title;
    }
    
    class RaisingItemViewHolder {
    	TextView rateInteger; // 利率整数部分
    	TextView rateDecimal; // 利率小数部分
    	TextView head;  // 标题
    	TextView subhead; // 副标题
    	HoloCircularProgressBar progressBar; // 进度
    	TextView  progressText; // 进度文字
    	
    	
    	TextView amount; // 价格
    	TextView amountType;
    	TextView termCount; // 期限
    	TextView valueDate;
    	TextView transfer;
    	
    	TextView timeType;
    	TextView investType;
    	
    	ImageView sign; // 标识
    	
    }
    
    /**
     * Serves both regular and transfer rows; bindOtherItem toggles forecastLayout and
     * completeLayout as a pair.
     */
    class OtherItemViewHolder {
    	TextView head;  // 标题
        TextView subhead; // 副标题
        RelativeLayout forecastLayout; // 即将上线，预告
        RelativeLayout completeLayout;
        TextView timeText; // 时间文字
        TextView rateInteger; // 利率整数部分
    	TextView rateDecimal; // 利率小数部分
    	
    	TextView amountType;
    	TextView amount; // 价格
    	TextView amountDecimal;
    	
    	TextView termCount; // 期限
    	
    	TextView valueDate; 
    	TextView dateType; // 起息日与成交日区别
    	ImageView sign; // 标识
    	TextView timeType; //期限单位
    	
    	TextView transfer;
    }

}
