/*
 * Renders a list of RedBag records in one of three row layouts chosen by each record's getType():
 * 0 for a cash voucher with an exchange button, 1 for a cash-back bag and 2 for a rate-raise bag.
 * Rows 1 and 2 share one layout and holder. Clicking exchange on an unused voucher shows the
 * shared progress dialog and calls exchangeRedBag, which queues a network request under this
 * adapter's tag. The request's callbacks dismiss that dialog and show a toast; success also posts
 * AccountChangedEvent. Cancelling the dialog cancels every pending request with the same tag.
 */
package com.norbetro.android.ui.adapter;

import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.model.RedBag;
import com.norbetro.android.request.RedBagCashRequest;
import com.norbetro.android.support.Event.AccountChangedEvent;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.callback.CancelListener;
import com.norbetro.android.ui.dialog.ProgressDialogFragment;
import com.norbetro.android.ui.display.DialogHelper;
import com.norbetro.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class RedBagAdapter extends BaseAdapter {
  
  /**
   * Exchange requests are queued under this value and the dialog's cancel listener cancels by it,
   * so changing it after a request is queued means that request is no longer cancelled by the
   * dialog.
   */
  public String tag = RedBagAdapter.class.getSimpleName();

  /**
   * These colors are read once, when the class loads, from the application's resources, so
   * YKApp.getInstance() must already be available before the adapter class is first touched.
   */
  static int investRedColor = YKApp.getInstance().getResources().getColor(R.color.invest_red);
  static int investYellowColor = YKApp.getInstance().getResources().getColor(R.color.invest_yellow);
  static int greyColor = YKApp.getInstance().getResources().getColor(R.color.grey);
  static int redBagRedColor = YKApp.getInstance().getResources().getColor(R.color.redbag_red);
  
  /**
   * Holds the progress dialog fragment, not a manager; one instance is shown and dismissed under
   * the tag "progress" for every exchange click.
   */
  private android.support.v4.app.DialogFragment fragmentManager;
  private BaseActivity activity;
  private LayoutInflater inflater;
  private List<RedBag> redBags;
  /**
   * Only the latest exchange request is kept; each click overwrites it.
   */
  private Request exchangeRequest;
  /**
   * ListView needs every value returned by getItemViewType to lie in 0..viewTypeCount-1, so RedBag
   * types must be 0, 1 or 2.
   */
  public static final int viewTypeCount = 3;

  /**
   * The passed list is stored by reference, so later addRedBags calls also grow the caller's list;
   * nothing here calls notifyDataSetChanged, so the caller must.
   */
  public void setRedBags(ArrayList<RedBag> redBags) {
    this.redBags = redBags;
  }

  /**
   * Appends only records not already present according to List.contains, so equality follows
   * RedBag's equals; a record repeated inside the incoming list is added once because its first
   * copy is already in the list when the second is checked.
   */
  public void addRedBags(ArrayList<RedBag> redBags) {
    for (int i = 0; i < redBags.size(); i++) {
      if (!this.redBags.contains(redBags.get(i)))
        this.redBags.add(redBags.get(i));
    }
  }

  /**
   * The activity must be a BaseActivity, otherwise this cast throws; dismissDialog is later called
   * on it.
   */
  public RedBagAdapter(FragmentActivity activity) {
    this.activity = (BaseActivity) activity;
    this.fragmentManager = ProgressDialogFragment.newInstance(new CancelListener() {
      @Override
      public void onCancel() {
        YKApp.getInstance().cancelPendingRequests(tag);
      }
    });
    inflater = LayoutInflater.from(activity);
    redBags = new ArrayList<>();
  }

  @Override
  public int getCount() {
    return redBags.size();
  }

  @Override
  public Object getItem(int i) {
    // Every row reports a null item and id 0, so callers cannot fetch records through the adapter.
    return null;
  }

  @Override
  public long getItemId(int i) {
    return 0;
  }

  @Override
  public int getViewTypeCount() {
    return viewTypeCount;
  }

  @Override
  public int getItemViewType(int position) {
    return redBags.get(position).getType();
  }

  @Override
  public View getView(int i, View view, ViewGroup viewGroup) {
    final RedBag redBag = redBags.get(i);
    // The first character of priceStr is shrunk to 60% size; the cash and cash-back branches reuse
    // this string, while the rate-raise branch builds its own.
    String moneyText = NumberUtils.formatGroupedFloor(redBag.getNumber());
    final SpannableString priceStr = new SpannableString(YKApp.getInstance().getString(R.string.money_rmb) + moneyText);
    priceStr.setSpan(new RelativeSizeSpan(0.6f), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

    // The three type checks are separate ifs, but each call reads one type, so exactly one branch
    // runs for types 0 to 2.
    if (getItemViewType(i) == 0) { // 代金

      final CashViewHolder cashViewHolder;
      // ListView only hands back a recycled view of the same view type, so the tag cast to
      // CashViewHolder matches the layout inflated here.
      if (view == null) {
        view = inflater.inflate(R.layout.redbag_cash_item, null);
        cashViewHolder = new CashViewHolder(view);
        view.setTag(cashViewHolder);
      } else {
        cashViewHolder = (CashViewHolder) view.getTag();
      }

      /* Title */
      cashViewHolder.title.setText(R.string.redbag_cash);

      /* Valid Date */
      if (!TextUtils.isEmpty(redBag.getEffectiveDate())) {
        // A null or empty date clears the text so a recycled row does not keep the previous
        // record's date.
        cashViewHolder.validity.setText(YKApp.getInstance().getString(R.string.redbag_overdue_date) + redBag.getEffectiveDate());
      } else {
        cashViewHolder.validity.setText("");
      }

      /* Rule */
      cashViewHolder.rule.setText(R.string.redbag_cash_rule);

      /* Source */
      cashViewHolder.source.setText(YKApp.getInstance().getString(R.string.redbag_source) + redBag.getName());

      /* Status */
      switch (redBag.getStatus()) {
        // The old listener is removed and a new one captures this row's redBag, so a recycled row
        // always exchanges the record it is showing.
        case UNUSE:
          priceStr.setSpan(new ForegroundColorSpan(redBagRedColor), 0, priceStr.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
          cashViewHolder.cash.setText(priceStr);
          cashViewHolder.exchangeButton.setVisibility(View.VISIBLE);
          cashViewHolder.exchangeButton.setEnabled(true);
          cashViewHolder.exchangeButton.setOnClickListener(null);
          cashViewHolder.exchangeButton.setBackgroundResource(R.drawable.btn_red);
          cashViewHolder.exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              DialogHelper.showDialog(activity, fragmentManager, "progress");
              exchangeRedBag(redBag);
            }
          });
          break;
        // INVISIBLE rather than GONE keeps the button's space in the layout; removing the listener
        // stops a stale click from starting an exchange.
        case USED:
          priceStr.setSpan(new ForegroundColorSpan(redBagRedColor), 0, priceStr.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
          cashViewHolder.cash.setText(priceStr);
          cashViewHolder.exchangeButton.setVisibility(View.INVISIBLE);
          cashViewHolder.exchangeButton.setOnClickListener(null);
          cashViewHolder.statusIcon.setBackgroundResource(R.drawable.ic_redbag_used);
          break;
        case UNEFFICTIVE:
          priceStr.setSpan(new ForegroundColorSpan(greyColor), 0, priceStr.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
          cashViewHolder.cash.setText(priceStr);
          cashViewHolder.exchangeButton.setVisibility(View.INVISIBLE);
          cashViewHolder.exchangeButton.setOnClickListener(null);
          cashViewHolder.statusIcon.setBackgroundResource(R.drawable.ic_redbag_overdue);
          break;
      }
      // The status drawable set in the switch above is shown for used and expired bags; unused
      // bags hide the icon.
      cashViewHolder.statusIcon.setVisibility(redBag.getStatus() == RedBag.UseStatus.UNUSE ? View.GONE : View.VISIBLE);

    }

    // Cash-back rows inflate redbag_invest_item, the same layout type 2 uses, and use
    // InvestViewHolder.
    if (1 == getItemViewType(i)) { // 返现
      InvestViewHolder investViewHolder;
      if (view == null) {
        view = inflater.inflate(R.layout.redbag_invest_item, null);
        investViewHolder = new InvestViewHolder(view);
        view.setTag(investViewHolder);
      } else {
        investViewHolder = (InvestViewHolder) view.getTag();
      }

      /* Cash */
      investViewHolder.cash.setText("" + redBag.getNumber());

      /* Title */
      investViewHolder.title.setText(YKApp.getInstance().getString(R.string.redbag_return));

      /* Valid Date */
      if (!TextUtils.isEmpty(redBag.getEffectiveDate())) {
        investViewHolder.validity.setText(YKApp.getInstance().getString(R.string.redbag_overdue_date) + redBag.getEffectiveDate());
      } else {
        investViewHolder.validity.setText("");
      }

      /* Rule */
      investViewHolder.rule1.setText(
          YKApp.getInstance().getString(
              R.string.redbag_return_rule,
              NumberUtils.formatGroupedFloor(redBag.getReBackAmount()),
              NumberUtils.formatGroupedFloor(redBag.getNumber())
          )
      );

      /* Source */
      investViewHolder.source.setText(YKApp.getInstance().getString(R.string.redbag_source) + redBag.getName());

      /* Status */
      switch (redBag.getStatus()) {
        // Cash-back amounts are yellow while unused or used and grey once expired; no drawable is
        // set for UNUSE because the icon is hidden below.
        case UNUSE:
          priceStr.setSpan(new ForegroundColorSpan(investYellowColor), 0, priceStr.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
          investViewHolder.cash.setText(priceStr);
          break;
        case USED:
          priceStr.setSpan(new ForegroundColorSpan(investYellowColor), 0, priceStr.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
          investViewHolder.cash.setText(priceStr);
          investViewHolder.statusIcon.setBackgroundResource(R.drawable.ic_redbag_used);
          break;
        case UNEFFICTIVE:
          priceStr.setSpan(new ForegroundColorSpan(greyColor), 0, priceStr.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
          investViewHolder.cash.setText(priceStr);
          investViewHolder.statusIcon.setBackgroundResource(R.drawable.ic_redbag_overdue);
          break;
      }
      investViewHolder.statusIcon.setVisibility(redBag.getStatus() == RedBag.UseStatus.UNUSE ? View.GONE : View.VISIBLE);
    }

    if (2 == getItemViewType(i)) { // 加息
      // Rate-raise rows show the rate coupon with a percent suffix instead of the money amount,
      // and its first character is not shrunk.
      String moneyText2 = NumberUtils.formatGroupedFloor(redBag.getRateCoupon());

      InvestViewHolder investViewHolder;
      if (view == null) {
        view = inflater.inflate(R.layout.redbag_invest_item, null);
        investViewHolder = new InvestViewHolder(view);
        view.setTag(investViewHolder);
      } else {
        investViewHolder = (InvestViewHolder) view.getTag();
      }

      /* Title */
      investViewHolder.title.setText(YKApp.getInstance().getString(R.string.redbag_raise_rate));

      /* Valid Date */
      if (!TextUtils.isEmpty(redBag.getEffectiveDate())) {
        investViewHolder.validity.setText(YKApp.getInstance().getString(R.string.redbag_overdue_date) + redBag.getEffectiveDate());
      } else {
        investViewHolder.validity.setText("");
      }

      /* Rule */

      String pro = "";
      // Company names are joined with a trailing comma and only used when the use scope is 3.
      StringBuilder cps = new StringBuilder();
      if (redBag.getcompanyList() != null) {
        for (String s : redBag.getcompanyList()) {
          cps.append(s + ",");
        }
      }
      // Scope codes 0, 1 and 2 map to fixed labels; 3 uses the joined company names with the last
      // comma removed, for example ["A","B"] gives "A,B," and then "A,B"; an empty company list or
      // any other code falls back to the same label as 0.
      switch (redBag.getUseClientScope()) {
        case 0:
          pro = "全部";
          break;
        case 1:
          pro = "银客宝";
          break;
        case 2:
          pro = "直投";
          break;
        case 3:
          if (cps.length() != 0)
            pro = cps.deleteCharAt(cps.length() - 1).toString();
          else
            pro = "全部";
          cps.delete(0, cps.length());
          break;
        default:
          pro = "全部";

      }

      // Use condition 0 hides rule6, while 1 and 2 show it filled with a platform word; other
      // values leave rule6 as it was.
      switch (redBag.getUseCondition()) {
        case 0:
          investViewHolder.rule6.setVisibility(View.GONE);
          break;
        case 1:
          investViewHolder.rule6.setVisibility(View.VISIBLE);
          investViewHolder.rule6.setText(YKApp.getInstance().getString(R.string.redbag_raise_rate_rule_6, "WEB"));
          break;
        case 2:
          investViewHolder.rule6.setVisibility(View.VISIBLE);
          investViewHolder.rule6.setText(YKApp.getInstance().getString(R.string.redbag_raise_rate_rule_6, "手机"));
          break;
      }
      investViewHolder.rule1.setText(YKApp.getInstance().getString(R.string.redbag_raise_rate_rule_1, pro));
      investViewHolder.rule2.setText(YKApp.getInstance().getString(R.string.redbag_raise_rate_rule_2));
      // The minimum-amount rule is shown only for a positive lowUse, which is passed as text.
      if (redBag.getLowUse() > 0) {
        investViewHolder.rule3.setVisibility(View.VISIBLE);
        investViewHolder.rule3.setText(YKApp.getInstance().getString(R.string.redbag_raise_rate_rule_3, redBag.getLowUse() + ""));
      } else {
        investViewHolder.rule3.setVisibility(View.GONE);
      }

      // Both bounds zero hides the term rule; upper 0 with lower 30 uses the "from 30 up" format;
      // lower 30 with upper 90 passes "30-90" to rule_4.
      if (redBag.getApplyToLow() == 0 && redBag.getApplyToUpper() == 0) {
        investViewHolder.rule4.setVisibility(View.GONE);
      } else {
        investViewHolder.rule4.setVisibility(View.VISIBLE);
        if (redBag.getApplyToUpper() == 0) {
          investViewHolder.rule4.setText(
              YKApp.getInstance().getString(
                  R.string.redbag_raise_rate_rule_day_up,
                  redBag.getApplyToLow()
              )
          );
        } else {
          investViewHolder.rule4.setText(
              YKApp.getInstance().getString(
                  R.string.redbag_raise_rate_rule_4,
                  redBag.getApplyToLow() + "-" + redBag.getApplyToUpper()
              )
          );
        }
      }

      // A nonzero upperUse shows the cap rule; zero hides it.
      if (redBag.getUpperUse() != 0) {
        investViewHolder.rule5.setVisibility(View.VISIBLE);
        investViewHolder.rule5.setText(YKApp.getInstance().getString(R.string.redbag_raise_rate_rule_5, redBag.getUpperUse()));
      } else {
        investViewHolder.rule5.setVisibility(View.GONE);
      }

      /* Source */
      investViewHolder.source.setText(YKApp.getInstance().getString(R.string.redbag_source) + redBag.getName());

      /* Cash */
      SpannableString priceStr2 = new SpannableString(moneyText2 + YKApp.getInstance().getString(R.string.percent));
      // Same coloring as the cash-back branch, applied to the percent string.
      switch (redBag.getStatus()) {
        case UNUSE:
          priceStr2.setSpan(new ForegroundColorSpan(investYellowColor), 0, priceStr2.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
          investViewHolder.cash.setText(priceStr2);
          break;
        case USED:
          priceStr2.setSpan(new ForegroundColorSpan(investYellowColor), 0, priceStr2.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
          investViewHolder.cash.setText(priceStr2);
          investViewHolder.statusIcon.setBackgroundResource(R.drawable.ic_redbag_used);
          break;
        case UNEFFICTIVE:
          priceStr2.setSpan(new ForegroundColorSpan(greyColor), 0, priceStr2.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
          investViewHolder.cash.setText(priceStr2);
          investViewHolder.statusIcon.setBackgroundResource(R.drawable.ic_redbag_overdue);
          break;
      }
      investViewHolder.statusIcon.setVisibility(redBag.getStatus() == RedBag.UseStatus.UNUSE ? View.GONE : View.VISIBLE);
    }
    // For a type outside 0 to 2 no branch runs and the view passed in is returned unchanged.
    return view;
  }

  /*
  * 兑换代金券
  * */
  private void exchangeRedBag(final RedBag redBag) {
    exchangeRequest = new RedBagCashRequest(
        redBag.getID(),
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            activity.dismissDialog(fragmentManager, "progress");
            Toast.makeText(activity, R.string.error_redbag_exchange, Toast.LENGTH_SHORT).show();
          }
        },
        new Response.Listener() {
          @Override
          public void onResponse(Object response) {
            Toast.makeText(
                activity,
                String.format(
                    YKApp.getInstance().getString(
                        R.string.redbag_exchange_success
                    ),
                    NumberUtils.formatGroupedFloor(redBag.getNumber())
                ),
                Toast.LENGTH_SHORT
            ).show();
            activity.dismissDialog(fragmentManager, "progress");
            // Broadcast that the account has changed
            EventBus.getDefault().post(new AccountChangedEvent());
          }
        }
    );
    // Queuing under tag is what lets the dialog's cancel listener cancel this request.
    YKApp.getInstance().addToRequestQueue(exchangeRequest, tag);
  }

  /**
   * Caches the views of one redbag_cash_item row so findViewById runs once per inflated row rather
   * than on every bind.
   */
  class CashViewHolder {
    TextView title;
    TextView cash;
    TextView rule;
    TextView source;
    TextView validity;
    Button exchangeButton;
    ImageView statusIcon;

    public CashViewHolder(View convertView) {
      cash = (TextView) convertView.findViewById(R.id.redbag_tv_cash_cash);
      title = (TextView) convertView.findViewById(R.id.redbag_title_cash);
      rule = (TextView) convertView.findViewById(R.id.redbag_tv_rule_cash);
      source = (TextView) convertView.findViewById(R.id.redbag_tv_source_cash);
      validity = (TextView) convertView.findViewById(R.id.redbag_tv_validity_cash);
      exchangeButton = (Button) convertView.findViewById(R.id.redbag_btn_exchange_cash);
      statusIcon = (ImageView) convertView.findViewById(R.id.redbag_iv_status_cash);
    }
  }

  /**
   * Shared by cash-back and rate-raise rows; rule2 to rule6 are only written by the rate-raise
   * branch.
   */
  class InvestViewHolder {
    TextView title;
    TextView cash;
    TextView source;
    TextView validity;
    ImageView statusIcon;

    TextView rule1;
    TextView rule2;
    TextView rule3;
    TextView rule4;
    TextView rule5;
    TextView rule6;

    public InvestViewHolder(View convertView) {
      title = (TextView) convertView.findViewById(R.id.redbag_title);
      cash = (TextView) convertView.findViewById(R.id.redbag_tv_cash);
      source = (TextView) convertView.findViewById(R.id.redbag_tv_source);
      validity = (TextView) convertView.findViewById(R.id.redbag_tv_validity);
      statusIcon = (ImageView) convertView.findViewById(R.id.redbag_iv_status);
      rule1 = (TextView) convertView.findViewById(R.id.redbag_tv_rule_1);
      rule2 = (TextView) convertView.findViewById(R.id.redbag_tv_rule_2);
      rule3 = (TextView) convertView.findViewById(R.id.redbag_tv_rule_3);
      rule4 = (TextView) convertView.findViewById(R.id.redbag_tv_rule_4);
      rule5 = (TextView) convertView.findViewById(R.id.redbag_tv_rule_5);
      rule6 = (TextView) convertView.findViewById(R.id.redbag_tv_rule_6);
    }
  }

}
