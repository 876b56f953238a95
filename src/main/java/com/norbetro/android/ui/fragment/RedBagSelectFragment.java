/*
 * Lets the user pick a red bag to apply to an investment from a list passed in through
 * newInstance. The list, the investment amount and the unique id go to RedBagSelectAdapter for
 * display. A tap on a qualifying bag returns it to the hosting activity with result code 2 and
 * finishes. A tap on a row that is not a RedBag returns code 2 without a bag. The action bar is
 * set up when the view is created, with a back action and an empty right text action.
 */
package com.norbetro.android.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.model.RedBag;
import com.norbetro.android.ui.adapter.RedBagSelectAdapter;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.widget.YKActionBar;

import java.util.ArrayList;

/**
 * 红包使用界面
 */
public class RedBagSelectFragment extends BaseFragment implements AdapterView.OnItemClickListener{
    private ListView                    listView;
    private ArrayList<RedBag>         redBags;
    private RedBagSelectAdapter       adapter;
    private YKActionBar                 actionBar;
    /**
     * The amount a tapped bag's threshold is compared against in onItemClick.
     */
    private double                      investMoney;
    private String                      uniqueId;
    /**
     * Created on the first call to showRulePopup and reused on later calls.
     */
    private PopupWindow                 rulePopup;
    private View                        ruleView;

    /**
     * Creation has to go through here, because onCreate reads all three values from the arguments
     * and would fail on a fragment without them.
     */
    public static RedBagSelectFragment newInstance(ArrayList<RedBag> redBags, double investMoney,
                                                   String uniqueId){
        RedBagSelectFragment f = new RedBagSelectFragment();
        Bundle bundle = new Bundle();
        // The REDBAGS key is also used as the result extra in onItemClick, so the caller reads the
        // chosen bag under the same name.
        bundle.putParcelableArrayList(ParamName.REDBAGS.toString(), redBags);
        bundle.putDouble(ParamName.INVEST_MONEY.toString(),investMoney);
        bundle.putString(ParamName.UNIQUEID.toString(),uniqueId);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are kept when the system recreates the fragment, so these values come back
        // without saved-state handling.
        investMoney = getArguments().getDouble(ParamName.INVEST_MONEY.toString());
        redBags = getArguments().getParcelableArrayList(ParamName.REDBAGS.toString());
        uniqueId = getArguments().getString(ParamName.UNIQUEID.toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view=inflater.inflate(R.layout.redbag_using_fragment,null);
        listView= (ListView) view.findViewById(R.id.list);
        // The header and the footer shift list positions, so onItemClick resolves taps through
        // parent.getItemAtPosition rather than indexing redBags directly.
        View headView = inflater.inflate(R.layout.redbag_list_head, null);
        listView.addHeaderView(headView,null,false);
        listView.addFooterView(inflater.inflate(R.layout.redbag_list_head, null),null,false);
        adapter =new RedBagSelectAdapter(getBaseActivity(),redBags,investMoney,uniqueId);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setupActionBar();
        return view;
    }

    void setupActionBar(){
        // The cast requires the host to be a BaseActivity that supplies the shared YKActionBar.
        actionBar = ((BaseActivity) getBaseActivity()).getYKActionBar();
        actionBar.setTitle(YKApp.getInstance().getString(R.string.using_redBag));
        actionBar.setLeftAction(new YKActionBar.Action() {
            @Override
            public int getBackgroundRes() {
                return R.drawable.ic_action_back;
            }

            @Override
            public void perform() {
                getBaseActivity().onBackPressed();
            }
        });
        actionBar.setRightTextAction(new YKActionBar.TextAction() {
            @Override
            public String getText() {
                return "";
            }

            @Override
            public void perform() {
            }
        });
    }
    /**
     * Toggles the rule popup. The first call builds it and shows it below the action bar's left
     * area; later calls dismiss it if it is showing and show it again otherwise.
     */
    private void showRulePopup() {
        if (rulePopup == null) {
            ruleView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.redbag_using_rule, null);
            rulePopup = new PopupWindow(ruleView, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            rulePopup.setOutsideTouchable(true);
            rulePopup.setFocusable(true);
            // A background drawable, even an empty one, is needed for the outside-touchable
            // setting to dismiss the popup on older platform versions.
            rulePopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            rulePopup.showAsDropDown(actionBar.getLeftLayout());
        } else {
            if (rulePopup.isShowing()) {
                rulePopup.dismiss();
            } else {
                rulePopup.showAsDropDown(actionBar.getLeftLayout());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item= parent.getItemAtPosition(position);
        if (item instanceof RedBag){
            RedBag redBag=(RedBag)item;
            // Award type 9 qualifies when the investment is at least getReBackAmount, and award
            // type 3 when it is at least getLowUse. Example: with investMoney 500, a type-3 bag
            // with lowUse 1000 fails the check and the tap does nothing. Any other award type is
            // ignored too.
            if (redBag.getAwardType()==9 && investMoney>=redBag.getReBackAmount()){
                Intent intent=new Intent();
                intent.putExtra(ParamName.REDBAGS.toString(), (redBag));
                // Both outcomes use result code 2, so the caller tells a chosen bag from no bag by
                // whether the REDBAGS extra is present.
                this.getBaseActivity().setResult(2, intent);
                this.getBaseActivity().finish();
            }else if (redBag.getAwardType()==3 && investMoney>=redBag.getLowUse()){
                Intent intent=new Intent();
                intent.putExtra(ParamName.REDBAGS.toString(), (redBag));
                this.getBaseActivity().setResult(2, intent);
                this.getBaseActivity().finish();
            }
        }else {
            // A row that is not a RedBag returns without the extra, meaning no bag was chosen.
            Intent intent=new Intent();
            this.getBaseActivity().setResult(2,intent);
            this.getBaseActivity().finish();
        }
    }
}
