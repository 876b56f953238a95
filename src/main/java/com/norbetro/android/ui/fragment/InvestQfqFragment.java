/*
 * Shows a fixed-amount purchase screen built only from the Project in the arguments: the balance,
 * the transfer amount, the pre-transfer amount and the pending income. It sends no requests of its
 * own, and nothing typed in the input is used. On confirm it checks login, that the buyer is not
 * the seller, and that cash covers the pre-transfer amount, then opens the web tender activity for
 * the whole transfer amount and finishes its host activity.
 */
package com.norbetro.android.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.model.Project;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.support.Event.AccountChangedEvent;
import com.norbetro.android.support.Event.ProjectChangedEvent;
import com.norbetro.android.ui.activity.DefaultWebActivity;
import com.norbetro.android.ui.activity.HFTXActivity;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.widget.YKActionBar;
import com.norbetro.android.util.NumberUtils;

public class InvestQfqFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Puts the project in the arguments as a Parcelable plus a fallback cash value, which onCreate
     * uses only when the project reports zero cash.
     */
    public static InvestQfqFragment newInstance(Project p, double cash) {
        InvestQfqFragment fragment = new InvestQfqFragment();
        Bundle args = new Bundle();
        args.putParcelable(ParamName.PROJECT.toString(), p);
        args.putDouble(ParamName.CASH.toString(), cash);
        fragment.setArguments(args);
        return fragment;
    }

    private Project project;
    private int projectId;
    private double cash;

    private ScrollView scrollView;

    // 当前余额
    private TextView balanceText;

    // 输入框
    private EditText investInput;

    // 公告
    private TextView noticeText;

    // 预计收益
    private TextView expectIncomeText;

    // 确认按钮
    private Button confirmButton;

    // 查看协议
    private View protocolView;

    //剩余部分
    private TextView remainPartText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取Project对象
        Bundle b = getArguments();
        project = b.getParcelable(ParamName.PROJECT.toString());

        // projectId
        projectId = project.getId();

        // The project's own cash comes first; when it is zero the argument is used. Nothing here
        // refreshes it from the server.
        cash = project.getCash();

        // 优先从project里取,project取不到再从bundle里取
        if (0 == cash) {
            cash = b.getDouble(ParamName.CASH.toString(), 0); // 给一个默认值
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so no container layout params apply to the root view.
        View v = inflater.inflate(R.layout.invest_transfer_qfq_fragment, null);

        scrollView = (ScrollView) v.findViewById(R.id.transfer_qfq_scroll_view);

        // 当前余额
        balanceText = (TextView) v.findViewById(R.id.transfer_qfq_balance);

        // 投资金额
        investInput = (EditText) v.findViewById(R.id.transfer_qfq_et_invest);

        // 公告
        noticeText = (TextView) v.findViewById(R.id.transfer_qfq_notice);

        // 预计收益
        expectIncomeText = (TextView) v.findViewById(R.id.transfer_qfq_expect_income);

        // 确认投资按钮
        confirmButton = (Button) v.findViewById(R.id.transfer_qfq_btn_confirm);

        //剩余部分
        remainPartText = (TextView) v.findViewById(R.id.transfer_qfq_remain_part);

        // 查看协议
        protocolView = v.findViewById(R.id.invest_qfq_look_protocol);

        confirmButton.setOnClickListener(this);
        protocolView.setOnClickListener(this);

        setupActionBar();

        return v;
    }

    private void setupActionBar() {
        YKActionBar mActionBar = ((BaseActivity) getActivity()).getYKActionBar();
        mActionBar.setTitle(YKApp.getInstance().getString(R.string.invest_right_now));
        mActionBar.setLeftAction(new YKActionBar.Action() {

            @Override
            public int getBackgroundRes() {
                return R.drawable.ic_action_back;
            }

            @Override
            public void perform() {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Values are set once from the project. The input is display-only, since startInvest never
        // reads it.
        balanceText.setText(NumberUtils.formatGroupedFloor(cash));
        remainPartText.setText(NumberUtils.formatGroupedFloor(project.getTransAmount()));
        investInput.setText(NumberUtils.formatGroupedFloor(project.getPreTransAmount()));
        expectIncomeText.setText(NumberUtils.formatGroupedFloor(project.getToBeIncome()));
    }

    /**
     * Only the confirm button and the protocol view are registered, and any other id falls through
     * with no action.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.transfer_qfq_btn_confirm:
                startInvest();
                break;

            case R.id.invest_qfq_look_protocol:
                openProtocol();
                break;
        }

    }

    /**
     * Checks login, then the seller's identity, then the balance; each failure shows a toast and
     * stops before navigation.
     */
    private void startInvest() {
        if (!UserSession.requireLogin((Context) getActivity())) {
            return;
        }
        String userId = UserSession.getInstance().getAuthData().getUserid();
        // The transfer user id is compared as a string with the logged-in user id, so a seller
        // cannot buy their own transfer.
        if (String.valueOf(project.getTransUserID()).equals(userId)) {
            Toast.makeText(getActivity(), YKApp.getInstance().getString(R.string.error_same_Id), Toast.LENGTH_SHORT).show();
            return;
        }

        // Example: cash 5000 against a pre-transfer amount of 7125 shows the insufficient-balance
        // toast and stops.
        if (cash < project.getPreTransAmount()) {
            Toast.makeText(getActivity(), YKApp.getInstance().getString(R.string.error_balance_no_more), Toast.LENGTH_SHORT).show();
            return;
        }
        String token = UserSession.getInstance().getAuthData().getToken();
        // The tender request sends the whole transfer amount rather than the pre-transfer amount
        // checked above.
        String url = "https://www.lending.example/openService/mobileApps/initiativeTender/" + projectId + "?userid=" + userId + "&token=" + token + "&investMoney="+ project.getTransAmount();

        Intent i = new Intent(getActivity(), HFTXActivity.class);
        i.putExtra(ParamName.URL.toString(), url);
        i.putExtra(ParamName.TYPE.toString(), new String[]{AccountChangedEvent.class.getName(), ProjectChangedEvent.class.getName()});
        getActivity().startActivity(i);
        // The host activity is finished, so leaving the tender flow does not return to this
        // screen.
        getActivity().finish();
    }

    private void openProtocol() {
        Intent i = new Intent(getActivity(), DefaultWebActivity.class);
        i.putExtra(ParamName.TITLE.toString(), getString(R.string.invest_protocol));
        i.putExtra(ParamName.URL.toString(), "https://www.lending.example/openService/view/page/xieyi.jsp");
        getActivity().startActivity(i);
    }
}
