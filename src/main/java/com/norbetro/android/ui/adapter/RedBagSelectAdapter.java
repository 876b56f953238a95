/*
 * Lists red bags for selection against a product, split into usable and unusable groups by the
 * constructor. Rows run as usable bags first, then one extra row at index usableBags.size(), then
 * unusable bags; with 2 usable and 3 unusable, count is 6, positions 0 to 1 are usable, 2 is the
 * extra row and 3 to 5 map to unusable indexes 0 to 2. View type is the bag's getType(), and 0 for
 * the extra row. The extra row offers using no bag or, when none is usable, shows an apology.
 */
package com.norbetro.android.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.model.RedBag;
import com.norbetro.android.ui.widget.CheckableRelativeLayout;
import com.norbetro.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class RedBagSelectAdapter extends BaseAdapter {

  /**
   * These match RedBag.getType values returned by getItemViewType; 0 also marks the extra row, so
   * a bag whose type is 0 takes the same branch.
   */
  private static final int TYPE_USE = 2;
  private static final int TYPE_USING = 1;
  private static final int TYPE_SORRY = 0;

  private List<RedBag> usableBags = new ArrayList<>();
  private List<RedBag> unusableBags = new ArrayList<>();
  private LayoutInflater inflater;
  /**
   * Compared with each bag's ID to draw the checked icon; an empty value marks the extra row as
   * chosen.
   */
  private String selectedId;

  public RedBagSelectAdapter(Context context, ArrayList<RedBag> redBags, double productRemainMount, String selectedRedBagID) {
    inflater = LayoutInflater.from(context);
    selectedId = selectedRedBagID;
    // Award type 9 is usable when the remaining amount is at least reBackAmount, type 3 when it is
    // at least lowUse, and any other award type is unusable; for example remaining 5000 against a
    // type 9 threshold of 10000 goes to unusableBags.
    for (int i = 0; i < redBags.size(); i++) {
      if ((redBags.get(i).getAwardType() == 9 && productRemainMount >= redBags.get(i).getReBackAmount())
          || (redBags.get(i).getAwardType() == 3 && productRemainMount >= redBags.get(i).getLowUse()))
        this.usableBags.add(redBags.get(i));
      else
        this.unusableBags.add(redBags.get(i));
    }
  }

  @Override
  public int getCount() {
    // The extra row is always counted, so the list has one row even when both groups are empty.
    return usableBags.size() + unusableBags.size() + 1;
  }

  @Override
  public Object getItem(int position) {
    // Positions past the extra row subtract usableBags.size() + 1; the extra row itself yields the
    // empty string.
    return (position < usableBags.size())
        ? usableBags.get(position)
        : ((position > usableBags.size()) ? unusableBags.get(position - usableBags.size() - 1) : "");
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getViewTypeCount() {
    return 3;
  }

  @Override
  public int getItemViewType(int position) {
    // Same position mapping as getItem, with the extra row forced to type 0.
    return (position != usableBags.size())
        ? ((position < usableBags.size())
        ? usableBags.get(position).getType()
        : ((position > usableBags.size()) ? unusableBags.get(position - usableBags.size() - 1).getType() : 0)) : 0;
  }

  class UseViewHolder {
    TextView price;
    TextView title;
    TextView validDate;
    TextView rule;
    ImageView checkIcon;
    View waveView;
    CheckableRelativeLayout layout;

    public UseViewHolder(View view) {
      layout = (CheckableRelativeLayout) view;
      title = (TextView) view.findViewById(R.id.redbag_tv_title);
      checkIcon = (ImageView) view.findViewById(R.id.redbag_cb_using);
      price = (TextView) view.findViewById(R.id.redbag_tv_price);
      validDate = (TextView) view.findViewById(R.id.redbag_tv_valid_date);
      rule = (TextView) view.findViewById(R.id.redbag_rule_use);
      waveView = view.findViewById(R.id.redbag_iv_wave);
    }
  }

  class SorryViewHolder {
    ImageView icon;
    TextView text;

    public SorryViewHolder(View view) {
      icon = (ImageView) view.findViewById(R.id.redbag_iv_sorry);
      text = (TextView) view.findViewById(R.id.redbag_tv_content);
    }
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (TYPE_USE == getItemViewType(position)) {  // 加息

      final RedBag rebag = (RedBag) getItem(position);

      UseViewHolder holder;
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.redbag_use_item, null);
        holder = new UseViewHolder(convertView);
        convertView.setTag(holder);
      } else {
        holder = (UseViewHolder) convertView.getTag();
      }

      holder.rule.setVisibility(View.VISIBLE);
      // The cap suffix is appended only when upperUse is nonzero.
      String upper = rebag.getUpperUse() == 0 ? "" : "加息上限" + rebag.getUpperUse() + "元";
      holder.rule.setText(YKApp.getInstance().getString(R.string.redbag_raise_rate_rule_3, rebag.getLowUse()) + upper);

      holder.title.setText(rebag.getRateCoupon() + YKApp.getInstance().getString(R.string.percent) + YKApp.getInstance().getString(R.string.redbag_raise_rate));
      holder.validDate.setText(YKApp.getInstance().getString(R.string.valid_date) + rebag.getEffectiveDate());

      SpannableString sp = new SpannableString(NumberUtils.formatGroupedFloor(rebag.getRateCoupon()) + YKApp.getInstance().getString(R.string.percent));
      // A 1f RelativeSizeSpan leaves the first character at normal size.
      sp.setSpan(new RelativeSizeSpan(1f), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
      holder.price.setText(sp);

      // Positions after the extra row belong to unusable bags and are drawn grey; usable bags get
      // white and blue.
      if (position > usableBags.size()) {
        holder.waveView.setBackgroundResource(R.drawable.ic_wave_grey);
        holder.layout.setBackgroundResource(R.color.wave_grey);
        holder.checkIcon.setBackgroundResource(R.drawable.ic_circle_grey);
      } else {
        holder.waveView.setBackgroundResource(R.drawable.ic_wave);
        holder.layout.setBackgroundResource(R.color.white);
        holder.checkIcon.setBackgroundResource(R.drawable.ic_cicle_blue);
      }

      // selectedId must be non-null here since equals is called on it; a match replaces the circle
      // with the checked icon.
      if (selectedId.equals(rebag.getID()))
        holder.checkIcon.setBackgroundResource(R.drawable.ic_blue_check);

    } else if (TYPE_USING == getItemViewType(position)) { // 返现

      if (!"".equals(getItem(position))) {
        final RedBag rebag = (RedBag) getItem(position);

        UseViewHolder holder;
        if (convertView == null) {
          convertView = inflater.inflate(R.layout.redbag_use_item, null);
          holder = new UseViewHolder(convertView);
          convertView.setTag(holder);
        } else {
          holder = (UseViewHolder) convertView.getTag();
        }

        // The title is filled with the integer part of the return threshold and the bag amount.
        holder.title.setText(
            YKApp.getInstance().getString(
                R.string.redbag_using_rule,
                NumberUtils.formatIntegerPart(rebag.getReBackAmount()),
                NumberUtils.formatGroupedFloor(rebag.getNumber())
            )
        );
        holder.validDate.setText(YKApp.getInstance().getString(R.string.valid_date) + rebag.getEffectiveDate());

        SpannableString sp = new SpannableString(YKApp.getInstance().getString(R.string.money_rmb) + NumberUtils.formatGroupedFloor(rebag.getNumber()));
        sp.setSpan(new RelativeSizeSpan(1f), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.price.setText(sp);

        if (position > usableBags.size()) {
          holder.waveView.setBackgroundResource(R.drawable.ic_wave_grey);
          holder.layout.setBackgroundResource(R.color.wave_grey);
          holder.checkIcon.setBackgroundResource(R.drawable.ic_circle_grey);
        } else {
          holder.waveView.setBackgroundResource(R.drawable.ic_wave);
          holder.layout.setBackgroundResource(R.color.white);
          holder.checkIcon.setBackgroundResource(R.drawable.ic_cicle_blue);
        }

        if (selectedId.equals(rebag.getID()))
          holder.checkIcon.setBackgroundResource(R.drawable.ic_blue_check);
      }

    } else if (TYPE_SORRY == getItemViewType(position)) { // 软性提示

      SorryViewHolder holder;
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.redbag_sorry_item, null);
        holder = new SorryViewHolder(convertView);
        convertView.setTag(holder);
      } else {
        holder = (SorryViewHolder) convertView.getTag();
      }

      // With usable bags the extra row is the "use none" choice, checked when no ID is selected;
      // without any, it shows the apology text in grey.
      if (this.usableBags.size() > 0) {
        if (TextUtils.isEmpty(selectedId)) {
          holder.icon.setBackgroundResource(R.drawable.ic_blue_check);
        } else {
          holder.icon.setBackgroundResource(R.drawable.ic_checkable_blue);
        }
        holder.text.setText(R.string.redbag_use_no);
        holder.text.setTextColor(YKApp.getInstance().getResources().getColor(R.color.light_black));

      } else {
        holder.icon.setBackgroundResource(R.drawable.ic_sorry);
        holder.text.setText(R.string.sorry_no_availible_red_bag);
        holder.text.setTextColor(YKApp.getInstance().getResources().getColor(R.color.grey));
      }
    }
    return convertView;
  }
}
