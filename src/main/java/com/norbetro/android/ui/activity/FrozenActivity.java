/*
 * Shows two frozen amounts, one for investment and one for withdrawal, read from the session's
 * account. onCreate sets up the action bar first. Then, only when a user is logged in, it builds
 * each label as the currency string followed by the amount from NumberUtils.formatGroupedFloor.
 * When nobody is logged in, both text views keep their layout content.
 */
package com.norbetro.android.ui.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.ui.base.SwipeBackActivity;
import com.norbetro.android.ui.widget.YKActionBar;
import com.norbetro.android.util.NumberUtils;

@Deprecated
public class FrozenActivity extends SwipeBackActivity {
    private TextView frozenInvestText;
    private TextView frozenWithdrawText;
    private YKActionBar actionBar3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frozen_activity);
        initActionBar();
        frozenInvestText = (TextView) findViewById(R.id.account_tv_frozen_invest);
        frozenWithdrawText = (TextView) findViewById(R.id.account_tv_frozen_withdraw);
        if (UserSession.isLoggedIn()) {
            SpannableString span1 = new SpannableString(YKApp.getInstance().getString(R.string.money_rmb) + NumberUtils.formatGroupedFloor(UserSession.getInstance().getAccount().getFrozenInvest()));
            // Shrinks only the first character to 80% of the text size, so on a 20sp label it
            // shows at 16sp. This assumes the currency string begins with its single symbol
            // character.
            span1.setSpan(new RelativeSizeSpan(0.8f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString span2 = new SpannableString(YKApp.getInstance().getString(R.string.money_rmb) + NumberUtils.formatGroupedFloor(UserSession.getInstance().getAccount().getFrozenWithdraw()));
            span2.setSpan(new RelativeSizeSpan(0.8f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            frozenInvestText.setText(span1);
            frozenWithdrawText.setText(span2);
        }
    }

    /**
     * The back action uses onBackPressed rather than finish, so normal back handling still runs.
     */
    void initActionBar()
    {
        actionBar3 = getYKActionBar();
        actionBar3.setTitle(getString(R.string.frozen_amount));
        actionBar3.setLeftAction(new YKActionBar.Action()
        {
            @Override
            public int getBackgroundRes()
            {
                return R.drawable.ic_action_back;
            }

            @Override
            public void perform()
            {
                onBackPressed();
            }
        });
    }
}
