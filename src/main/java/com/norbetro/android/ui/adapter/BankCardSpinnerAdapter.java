/*
 * Backs a spinner of bank cards: the collapsed view and each drop-down row show a card's bank
 * name, while getItem returns that card's open account id rather than the card itself. Both view
 * methods inflate a layout only when no recycled row is given, then keep its text view in a holder
 * stored as the view tag, so a reused row skips the lookup. setCards only swaps the list and does
 * not notify observers.
 */
package com.norbetro.android.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.model.BankCard;
import com.norbetro.android.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class BankCardSpinnerAdapter extends BaseAdapter implements SpinnerAdapter{

    /**
     * Cards in display order; the position passed to every adapter method indexes this list
     * directly.
     */
    private List<BankCard> cards;

    private Context context;

    public BankCardSpinnerAdapter(Context context) {
        this.context = context;
        this.cards = new ArrayList<>();
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up here.
     */
    public BankCardSpinnerAdapter(Context context, List<BankCard> cards) {
        this.cards = cards;
        this.context = context;
    }

    /**
     * Callers must call notifyDataSetChanged afterwards for the spinner to redraw with the new
     * list.
     */
    public void setCards(List<BankCard> cards) {
        this.cards = cards;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the open account id of the card at position, or null when the list is empty;
        // e.g. position 1 of a two-card list gives the second card's id.
        return cards != null && cards.size() > 0 ? cards.get(position).getOpenAcctId() : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell cards apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WithdrawItemHolder holder;
        BankCard card = cards.get(position);
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.withdraw_sp_item,null);
            holder = new WithdrawItemHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (WithdrawItemHolder) convertView.getTag();
        }

        // The collapsed view passes the bank name through AppUtils.cleanText, while drop-down rows
        // show it unchanged.
        holder.bankNameView.setText(AppUtils.cleanText(card.getAccountBankName()));

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        WithdrawItemHolder holder;
        BankCard card = cards.get(position);
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.withdraw_drop_item,null);
            holder = new WithdrawItemHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (WithdrawItemHolder) convertView.getTag();
        }

        holder.bankNameView.setText(card.getAccountBankName());
        // Drop-down rows centre the name and get a minimum height of 100 pixels.
        holder.bankNameView.setGravity(Gravity.CENTER);
        convertView.setMinimumHeight(100);
        return convertView;

    }

    /**
     * Caches the one text view both row layouts share, so each layout must contain the
     * withdraw_item_card id.
     */
    class WithdrawItemHolder{
        private TextView bankNameView;

        WithdrawItemHolder(View itemView){
            bankNameView = (TextView) itemView.findViewById(R.id.withdraw_item_card);
        }
    }
}
