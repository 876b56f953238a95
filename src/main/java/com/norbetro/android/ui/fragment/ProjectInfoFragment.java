/*
 * Shows the details of one Project as labelled rows and opens web pages for its protocol and its
 * description. newInstance stores the project in the arguments, onCreate reads it back,
 * onCreateView binds every row view, and onActivityCreated calls refreshView. refreshView first
 * hides every optional row. It then shows and fills only the rows that fit the project's status
 * code, using updateTermInfo and updateTransferInfo for the shared term and transfer rows. Both
 * helpers branch on the loan product ID.
 */
package com.norbetro.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.model.Project;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.ui.activity.DefaultWebActivity;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.util.NumberUtils;

public class ProjectInfoFragment
  extends BaseFragment
  implements View.OnClickListener
{
  /**
   * Most rows pair a container, which refreshView hides or shows, with a value TextView. Each
   * Decimal view holds the fractional part that NumberUtils formats separately from its integer
   * view.
   */
  private TextView amount;
  private TextView amountDecimal;
  private View amountContainer;
  private TextView annualInterestRate;
  private TextView annualInterestRateDecimal;
  private TextView balance;
  private TextView balanceDecimal;
  private View balanceContainer;
  private TextView beginTime;
  private View beginTimeContainer;
  private TextView endTime;
  private View endTimeContainer;
  private TextView estimatedTime;
  private View estimatedTimeContainer;
  private View introduceContainer;
  private TextView investLeast;
  private View investLeastContainer;
  private TextView process;
  private View processContainer;
  private TextView promise;
  private TextView protocol;
  /**
   * Every refresh reads this, so it must be non-null before refreshView runs; it is set from the
   * arguments in onCreate or replaced through setProject.
   */
  private Project project;
  private TextView repayType;
  private TextView reservation;
  private View reservationContainer;
  private TextView residueTerm;
  private View residueTermContainer;
  private TextView termCount;
  private View termCountContainer;
  private TextView transferDealTime;
  private View transferDealTimeContainer;
  private TextView transferEndTime;
  private View transferEndTimeContainer;
  private TextView transferPart;
  private TextView transferPartDesc;
  private View transferPartContainer;
  private TextView transferRemainPart;
  private View transferRemainPartContainer;
  
  /**
   * Wraps the project as a Parcelable argument so the fragment can be recreated with the same
   * data.
   */
  public static ProjectInfoFragment newInstance(Project project)
  {
    ProjectInfoFragment fragment = new ProjectInfoFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelable(ParamName.PROJECT.toString(), project);
    fragment.setArguments(bundle);
    return fragment;
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // Runs after onCreateView has bound the views and onCreate has loaded the project, both of
    // which refreshView dereferences.
    refreshView();
  }
  
  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    default: 
      return;
    case R.id.project_protocol: 
    {
      Intent intent = new Intent(getActivity(), DefaultWebActivity.class);
      // The protocol page URL is a fixed site prefix with the project's protocol path appended
      // directly, so that path must start with its own separator.
      intent.putExtra(ParamName.URL.toString(), String.format("https://www.lender.example%1$s", this.project.getProtocolURL()));
      intent.putExtra(ParamName.TITLE.toString(), getString(R.string.model_protocol));
      getActivity().startActivity(intent);
      return;
    }
    case R.id.project_introduce_container: 
    {
      Intent intent = new Intent(getActivity(), DefaultWebActivity.class);
      // Passes the project ID plus the session's user ID and token as query parameters. When no
      // user is logged in, both become empty strings instead of being left out.
      String str = String.format("https://www.lender.example/openService/mobileAppsHg/details/%1$s?userid=%2$s&token=%3$s", this.project.getId(), UserSession.isLoggedIn() ? UserSession.getInstance().getAuthData().getUserid() : "", UserSession.isLoggedIn() ? UserSession.getInstance().getAuthData().getToken() : "");
      intent.putExtra(ParamName.URL.toString(), str);
      intent.putExtra(ParamName.TITLE.toString(), getString(R.string.project_detail_info));
      getActivity().startActivity(intent);
      return;
    }
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Reads the argument back by a literal key.
    this.project = ((Project)getArguments().getParcelable("project"));
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    super.onCreateView(inflater, container, savedInstanceState);
    // Every view field must be assigned here, because refreshView touches each one and has no null
    // checks.
    View view = inflater.inflate(R.layout.project_info_fragment, null);
    this.annualInterestRate = ((TextView)view.findViewById(R.id.project_aunualInterestRate));
    this.annualInterestRateDecimal = ((TextView)view.findViewById(R.id.project_aunualInterestRate_decimal));
    this.transferPartContainer = view.findViewById(R.id.project_transfer_part_container);
    this.transferPartDesc = ((TextView)view.findViewById(R.id.project_transfer_part_desc));
    this.transferPart = ((TextView)view.findViewById(R.id.project_transfer_part));
    this.transferRemainPartContainer = view.findViewById(R.id.project_transfer_remain_part_container);
    this.transferRemainPart = ((TextView)view.findViewById(R.id.project_transfer_remain_part));
    this.residueTermContainer = view.findViewById(R.id.project_residue_term_container);
    this.residueTerm = ((TextView)view.findViewById(R.id.project_residue_term));
    this.processContainer = view.findViewById(R.id.project_process_container);
    this.process = ((TextView)view.findViewById(R.id.project_process));
    this.transferEndTimeContainer = view.findViewById(R.id.project_transfer_end_time_container);
    this.transferEndTime = ((TextView)view.findViewById(R.id.project_transfer_end_time));
    this.transferDealTimeContainer = view.findViewById(R.id.project_transfer_deal_time_container);
    this.transferDealTime = ((TextView)view.findViewById(R.id.project_transfer_deal_time));
    this.termCountContainer = view.findViewById(R.id.project_termCount_container);
    this.termCount = ((TextView)view.findViewById(R.id.project_termCount));
    this.reservationContainer = view.findViewById(R.id.project_reservation_container);
    this.reservation = ((TextView)view.findViewById(R.id.project_reservation));
    this.amountContainer = view.findViewById(R.id.project_amount_container);
    this.amount = ((TextView)view.findViewById(R.id.project_amount));
    this.amountDecimal = ((TextView)view.findViewById(R.id.project_amount_decimal));
    this.balanceContainer = view.findViewById(R.id.project_balance_container);
    this.balance = ((TextView)view.findViewById(R.id.project_project_balance));
    this.balanceDecimal = ((TextView)view.findViewById(R.id.project_project_balance_decimal));
    this.investLeastContainer = view.findViewById(R.id.project_invest_least_container);
    this.investLeast = ((TextView)view.findViewById(R.id.project_invest_least));
    this.beginTimeContainer = view.findViewById(R.id.project_begin_time_container);
    this.beginTime = ((TextView)view.findViewById(R.id.project_begin_time));
    this.endTimeContainer = view.findViewById(R.id.project_end_time_container);
    this.endTime = ((TextView)view.findViewById(R.id.project_end_time));
    this.estimatedTimeContainer = view.findViewById(R.id.project_estimated_time_container);
    this.estimatedTime = ((TextView)view.findViewById(R.id.project_estimated_time));
    this.repayType = ((TextView)view.findViewById(R.id.project_repay_type));
    this.protocol = ((TextView)view.findViewById(R.id.project_protocol));
    this.introduceContainer = view.findViewById(R.id.project_introduce_container);
    this.promise = ((TextView)view.findViewById(R.id.project_promise));
    return view;
  }
  
  /**
   * Safe to call again after setProject, because every optional row is reset to GONE first, so
   * rows from a previous status never linger.
   */
  public void refreshView()
  {
    this.amountContainer.setVisibility(View.GONE);
    this.beginTimeContainer.setVisibility(View.GONE);
    this.transferRemainPartContainer.setVisibility(View.GONE);
    this.transferPartContainer.setVisibility(View.GONE);
    this.endTimeContainer.setVisibility(View.GONE);
    this.estimatedTimeContainer.setVisibility(View.GONE);
    this.investLeastContainer.setVisibility(View.GONE);
    this.termCountContainer.setVisibility(View.GONE);
    this.processContainer.setVisibility(View.GONE);
    this.balanceContainer.setVisibility(View.GONE);
    this.residueTermContainer.setVisibility(View.GONE);
    this.reservationContainer.setVisibility(View.GONE);
    this.transferDealTimeContainer.setVisibility(View.GONE);
    this.transferEndTimeContainer.setVisibility(View.GONE);
    this.introduceContainer.setVisibility(View.GONE);
    // Repay type and guarantee text, and the protocol click handler, are set for every status,
    // including ones that match no case.
    this.repayType.setText(this.project.getRepayType());
    this.promise.setText(this.project.getGuarantyway());
    this.protocol.setOnClickListener(this);
    // Status codes with no case keep all optional rows hidden.
    switch (this.project.getStatus())
    {
    case 100: 
      this.annualInterestRate.setText(NumberUtils.formatIntegerPart(this.project.getAunualInterestRate()));
      this.annualInterestRateDecimal.setText(NumberUtils.formatDecimalPart(this.project.getAunualInterestRate()) + getString(R.string.percent));
      updateTermInfo();
      this.amountContainer.setVisibility(View.VISIBLE);
      this.reservationContainer.setVisibility(View.VISIBLE);
      this.reservation.setText("" + this.project.getNotifyNum());
      this.amount.setText(NumberUtils.formatIntegerPart(this.project.getAmount()));
      this.amountDecimal.setText(NumberUtils.formatDecimalPart(this.project.getAmount()) + getString(R.string.yuan));
      this.investLeastContainer.setVisibility(View.VISIBLE);
      this.investLeast.setText(NumberUtils.formatGroupedFloorAuto(this.project.getInvestLess()));
      this.beginTimeContainer.setVisibility(View.VISIBLE);
      // Each date row keeps the first ten characters of its time string, so these strings must be
      // at least ten characters long.
      this.beginTime.setText(this.project.getReleaseTime().substring(0, 10));
      this.endTimeContainer.setVisibility(View.VISIBLE);
      this.endTime.setText(this.project.getEndTime().substring(0, 10));
      this.estimatedTimeContainer.setVisibility(View.VISIBLE);
      this.estimatedTime.setText(this.project.getCreateTimeEP().substring(0, 10));
      this.introduceContainer.setVisibility(View.VISIBLE);
      this.introduceContainer.setOnClickListener(this);
      // falls through: status 100 also runs the status 200 setup
    case 200: 
      // Because status 100 falls into this case, it ends with every row shown here plus the
      // reservation count and estimated time. Repeating updateTermInfo and the rate and amount
      // setters leaves the same values.
      updateTermInfo();
      this.annualInterestRate.setText(NumberUtils.formatIntegerPart(this.project.getAunualInterestRate()));
      this.annualInterestRateDecimal.setText(NumberUtils.formatDecimalPart(this.project.getAunualInterestRate()) + getString(R.string.percent));
      this.amountContainer.setVisibility(View.VISIBLE);
      this.amount.setText(NumberUtils.formatIntegerPart(this.project.getAmount()));
      this.amountDecimal.setText(NumberUtils.formatDecimalPart(this.project.getAmount()) + getString(R.string.yuan));
      this.investLeastContainer.setVisibility(View.VISIBLE);
      this.investLeast.setText(NumberUtils.formatGroupedFloorAuto(this.project.getInvestLess()));
      this.beginTimeContainer.setVisibility(View.VISIBLE);
      this.beginTime.setText(this.project.getReleaseTime().substring(0, 10));
      this.endTimeContainer.setVisibility(View.VISIBLE);
      this.endTime.setText(this.project.getEndTime().substring(0, 10));
      this.introduceContainer.setVisibility(View.VISIBLE);
      this.introduceContainer.setOnClickListener(this);
      break;
    case 300: 
      this.annualInterestRate.setText(NumberUtils.formatIntegerPart(this.project.getAunualInterestRate()));
      this.annualInterestRateDecimal.setText(NumberUtils.formatDecimalPart(this.project.getAunualInterestRate()) + getString(R.string.percent));
      updateTermInfo();
      this.amountContainer.setVisibility(View.VISIBLE);
      this.amount.setText(NumberUtils.formatIntegerPart(this.project.getAmount()));
      // Here the currency suffix is a literal instead of the R.string.yuan resource used by the
      // other cases.
      this.amountDecimal.setText(NumberUtils.formatDecimalPart(this.project.getAmount()) + "元");
      this.balanceContainer.setVisibility(View.VISIBLE);
      // The balance row shows the remaining amount, split into integer and decimal parts like the
      // total amount.
      this.balance.setText(NumberUtils.formatIntegerPart(this.project.getAmountLeave()));
      this.balanceDecimal.setText(NumberUtils.formatDecimalPart(this.project.getAmountLeave()) + "元");
      this.investLeastContainer.setVisibility(View.VISIBLE);
      this.investLeast.setText(NumberUtils.formatGroupedFloorAuto(this.project.getInvestLess()));
      this.beginTimeContainer.setVisibility(View.VISIBLE);
      this.beginTime.setText(this.project.getReleaseTime().substring(0, 10));
      this.endTimeContainer.setVisibility(View.VISIBLE);
      this.endTime.setText(this.project.getEndTime().substring(0, 10));
      this.introduceContainer.setVisibility(View.VISIBLE);
      this.introduceContainer.setOnClickListener(this);
      break;
    case 310: 
      // Transfer statuses show the debt-specific annual rate, not the project's base rate.
      this.annualInterestRate.setText(NumberUtils.formatIntegerPart(this.project.getAunualInterestRateDebt()));
      this.annualInterestRateDecimal.setText(NumberUtils.formatDecimalPart(this.project.getAunualInterestRateDebt()) + getString(R.string.percent));
      updateTransferInfo();
      this.processContainer.setVisibility(View.VISIBLE);
      // Shows progress as current plan count over total plan count, for example 3/12.
      this.process.setText(this.project.getCurPlanCount() + "/" + this.project.getTotalPlancount());
      this.transferEndTimeContainer.setVisibility(View.VISIBLE);
      this.transferEndTime.setText(this.project.getTransPreEndDate().substring(0, 10));
      this.endTimeContainer.setVisibility(View.VISIBLE);
      this.endTime.setText(this.project.getEndTime().substring(0, 10));
      this.introduceContainer.setVisibility(View.VISIBLE);
      this.introduceContainer.setOnClickListener(this);
      break;
    case 400: 
    case 500: 
    case 600: 
      // Statuses 400, 500 and 600 share this branch. Unlike status 200, they leave out the minimum
      // investment row.
      updateTermInfo();
      this.introduceContainer.setVisibility(View.VISIBLE);
      this.introduceContainer.setOnClickListener(this);
      this.annualInterestRate.setText(NumberUtils.formatIntegerPart(this.project.getAunualInterestRate()));
      this.annualInterestRateDecimal.setText(NumberUtils.formatDecimalPart(this.project.getAunualInterestRate()) + getString(R.string.percent));
      this.amountContainer.setVisibility(View.VISIBLE);
      this.amount.setText(NumberUtils.formatIntegerPart(this.project.getAmount()));
      this.amountDecimal.setText(NumberUtils.formatDecimalPart(this.project.getAmount()) + getString(R.string.yuan));
      this.beginTimeContainer.setVisibility(View.VISIBLE);
      this.beginTime.setText(this.project.getReleaseTime().substring(0, 10));
      this.endTimeContainer.setVisibility(View.VISIBLE);
      this.endTime.setText(this.project.getEndTime().substring(0, 10));
      break;
    case 510: 
      this.annualInterestRate.setText(NumberUtils.formatIntegerPart(this.project.getAunualInterestRateDebt()));
      this.annualInterestRateDecimal.setText(NumberUtils.formatDecimalPart(this.project.getAunualInterestRateDebt()) + getString(R.string.percent));
      this.processContainer.setVisibility(View.VISIBLE);
      this.process.setText(this.project.getCurPlanCount() + "/" + this.project.getTotalPlancount());
      updateTransferInfo();
      // Unlike status 310, this status may have no transfer end date, so the row appears only when
      // the date text is non-empty.
      if (!TextUtils.isEmpty(this.project.getTransPreEndDate()))
      {
        this.transferEndTimeContainer.setVisibility(View.VISIBLE);
        this.transferEndTime.setText(this.project.getTransPreEndDate().substring(0, 10));
      }
      this.endTimeContainer.setVisibility(View.VISIBLE);
      this.endTime.setText(this.project.getEndTime().substring(0, 10));
      this.introduceContainer.setVisibility(View.VISIBLE);
      this.introduceContainer.setOnClickListener(this);
      break;
    default: 
      break;
    }
  }
  
  /**
   * Only replaces the project; the screen does not change until refreshView is called.
   */
  public void setProject(Project project)
  {
    this.project = project;
  }
  
  /**
   * Shows the transfer amount for product 5. For every other product it shows the transfer as
   * whole parts of the minimum investment. In both cases it then shows the remaining term in days.
   */
  private void updateTransferInfo()
  {
    switch (this.project.getLoanProductID())
    {
    case 5: 
      this.transferPartContainer.setVisibility(View.VISIBLE);
      this.transferPartDesc.setText(YKApp.getInstance().getString(R.string.transfer_amount));
      this.transferPart.setText(NumberUtils.formatGroupedFloorAuto(this.project.getTransAmount()) + YKApp.getInstance().getString(R.string.yuan));
      break;
    default: 
    {
      // The part counts truncate toward zero. For example, a transfer of 10050 with a minimum of
      // 100 gives 100 parts, and with 2500 already finished, 75 parts remain.
      int totalParts = new Double(this.project.getTransAmount() / this.project.getInvestLess()).intValue();
      int remainParts = new Double((this.project.getTransAmount() - this.project.getFinishTransAmount()) / this.project.getInvestLess()).intValue();
      this.transferPartContainer.setVisibility(View.VISIBLE);
      // The description joins the part label with the per-part amount, which is formatted into the
      // recharge_per_part string.
      this.transferPartDesc.setText(YKApp.getInstance().getString(R.string.project_transfer_part) + YKApp.getInstance().getString(R.string.recharge_per_part, NumberUtils.formatGroupedFloorAuto(this.project.getInvestLess())));
      this.transferPart.setText(totalParts + "份");
      this.transferRemainPartContainer.setVisibility(View.VISIBLE);
      this.transferRemainPart.setText(remainParts + "份");
      break;
    }
    }
    this.residueTermContainer.setVisibility(View.VISIBLE);
    // Shown for both product branches, with the day unit appended to the count.
    this.residueTerm.setText(this.project.getLoanHaveCount() + YKApp.getInstance().getString(R.string.day));
  }
  
  /**
   * Product 5 shows its term as a day count. Other products append the unit text that getTimeType
   * gives for the term count unit, so the result is a count followed by its unit.
   */
  private void updateTermInfo()
  {
    this.termCountContainer.setVisibility(View.VISIBLE);
    switch (this.project.getLoanProductID())
    {
    case 5: 
      this.termCount.setText(this.project.getQfqDays() + YKApp.getInstance().getString(R.string.day));
      break;
    default: 
      this.termCount.setText(this.project.getTermCount() + this.project.getTimeType(this.project.getTermCountUnit()));
      break;
    }
  }
}
