/*
 * Feeds a list whose first row is a banner image and whose other rows are YKB product cards, so
 * each product index is one less than its list position. updateItems replaces the products,
 * records the gap between server and device clocks from the first product, and refreshes, and
 * every refresh reloads the banners from preferences. A product not yet on sale gets a
 * CountDownTimer kept in its row holder. Every holder that gets bound is remembered, so
 * cancelCountdowns can stop all the timers at once.
 */
package com.norbetro.android.ui.adapter;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.model.Banner;
import com.norbetro.android.model.YKB;
import com.norbetro.android.support.image.DisplayOptions;
import com.norbetro.android.support.storage.PrefKey;
import com.norbetro.android.support.storage.PrefsFile;
import com.norbetro.android.support.storage.PrefsHelper;
import com.norbetro.android.ui.fragment.ExperienceWebFragment;
import com.norbetro.android.util.DateUtils2;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.util.NumberUtils;
import com.norbetro.android.util.SpanUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;

public class YkbListAdapter extends BaseAdapter {

    private ArrayList<YKB> ykbList;

    /**
     * Server time minus device time in milliseconds; adding it to System.currentTimeMillis
     * estimates the server's current time for countdowns. It stays 0 until updateItems receives
     * products.
     */
    private long serverTimeOffset;

    ArrayList<Banner> banners;

    /**
     * Every holder bound to a product row so far, so cancelCountdowns can reach timers of rows
     * that are off screen or recycled.
     */
    HashSet<YkbItemHolder> holders;

    public static final int TYPE_BANNER = 0;
    public static final int TYPE_YKB = 1;
    public static final int TYPE_LOADING = 2;

    public YkbListAdapter() {
        serverTimeOffset = 0;
        ykbList = new ArrayList<>();
        holders = new HashSet<>();
        loadBanners();
    }

    private void loadBanners() {
        // Banners come from a JSON string stored in preferences; nothing is fetched here.
        String bannerJson = PrefsHelper.getStringValue(PrefsFile.BANNER, PrefKey.BANNER);
        banners = Banner.getBannerListFromJson(bannerJson);
    }

    public void updateItems(ArrayList<YKB> lst) {

        // Null or empty input leaves the current products and offset untouched and triggers no
        // refresh.
        if (lst != null && lst.size() > 0) {
            ykbList.clear();
            // The offset comes only from the first product's server time; e.g. server time
            // 10:00:05 against device time 10:00:00 gives +5000 ms.
            serverTimeOffset = (lst.get(0).getServer_time().getTime() - System.currentTimeMillis());
            if (ykbList == null) {
                ykbList = new ArrayList<>();
            }
            // Duplicates within lst are dropped through contains, which relies on YKB's equals,
            // and the order of first appearance is kept.
            for (YKB ykb : lst) {
                if (!ykbList.contains(ykb)) {
                    ykbList.add(ykb);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void cancelCountdowns() {

        // Each timer is nulled after cancelling so a later bind does not cancel it again; the
        // holders themselves stay in the set.
        if (holders != null && holders.size() > 0) {
            for (YkbItemHolder holder : holders) {
                if (holder.countDownTimer != null) {
                    holder.countDownTimer.cancel();
                    holder.countDownTimer = null;
                }
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Reloading here means any refresh, including the one in updateItems, picks up banners
        // saved to preferences since the last refresh.
        loadBanners();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra row for the banner, present even when there are no products.
        return ykbList.size() + 1;
    }

    @Override
    public Object getItem(int position) {

        Object item = null;

        // index 为 0 时，为 banner
        if (position == 0) {
            if (banners != null && banners.size() > 0) {
                // With position 0 this is the first banner's link; it stays null when no banners
                // are stored.
                item = banners.get(position).verlink;
            }
        } else {
            if (ykbList != null) {
                // List position n maps to product n - 1 because of the banner row.
                item = ykbList.get(position - 1).getUniqueId();
            }
        }

        return item;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the banner, so the list never hands a product row's view to the
        // banner slot or the reverse.
        return position == 0 ? TYPE_BANNER : TYPE_YKB;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType returns, which is two.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        switch (getItemViewType(position)) {
            case TYPE_YKB:
                YKB ykb = ykbList.get(position - 1);
                final YkbItemHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.ykb_big_item, null);
                    holder = new YkbItemHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (YkbItemHolder) convertView.getTag();
                }
                bindYkbItem(ykb, holder);
                // Registers the holder so cancelCountdowns can later stop its timer.
                if (!holders.contains(holder)) {
                    holders.add(holder);
                }
                break;
            case TYPE_BANNER:

                ImageView banner;
                if (convertView == null) {
                    banner = (ImageView) LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.banner_layout, null);
                    convertView = banner;
                } else {
                    banner = (ImageView) convertView;
                }
                banner.setScaleType(ImageView.ScaleType.FIT_XY);
                // When ExperienceWebFragment.sIndex is 1 the bundled banner drawable is shown;
                // otherwise bg_banner is set as a placeholder, and ImageLoader replaces it with
                // the first stored banner's image.
                if (ExperienceWebFragment.sIndex == 1) {
                    banner.setImageResource(R.drawable.banner);
                } else {
                    banner.setImageResource(R.drawable.bg_banner);
                    if (banners != null && banners.size() > 0) {
                        Banner bannerObject = banners.get(0);
                        ImageLoader.getInstance().displayImage(bannerObject.verImageurl, banner, DisplayOptions.getDefaultOptions());
                    }
                }

            default:
                break;
        }
        return convertView;
    }

    private void bindYkbItem(final YKB ykb, final YkbItemHolder holder) {

        // A recycled holder may still run the previous product's timer, which would keep
        // overwriting this row's text if left running.
        if (holder.countDownTimer != null) {
            holder.countDownTimer.cancel();
        }

        // Resets both drawables to red before the switch, since holder fields keep whatever the
        // last bound product chose.
        holder.borderRes = R.drawable.shape_hollow_red;

        holder.bottomRadiusRes = R.drawable.shape_half_bottom_radius_red;

        // Per the case comments, type 1 is open to buy, 2 is about to start and 3 is sold out; any
        // other type keeps the red drawables and the action text left on the recycled row.
        switch (ykb.getType()) {

            case 1:// 待够买
                holder.borderRes = R.drawable.shape_hollow_red;
                holder.actionView.setText(R.string.likejiaru);
                holder.bticonView.setBackgroundResource(R.color.transparent);
                break;

            case 2:// 即将开始
                holder.borderRes = R.drawable.shape_hollow_blue;
                holder.bottomRadiusRes = R.drawable.shape_half_bottom_radius_blue;
                long investTime = ykb.getInvest_release_date().getTime();
                // Milliseconds until release by server time; e.g. release at 12:00:00 with server
                // time 11:50:00 gives 600000, a ten-minute countdown ticking every second.
                long dis = investTime - (System.currentTimeMillis() + serverTimeOffset);
                holder.countDownTimer = new CountDownTimer(dis, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        // With under 30 minutes (1800000 ms) left, the row shows a live countdown
                        // and a timer icon; otherwise it shows the formatted start time and a
                        // clock icon.
                        if (millisUntilFinished < 1800000 && millisUntilFinished > 0) {//30分钟之内显示倒计时
                            holder.actionView.setText(YKApp.getInstance().getString(R.string.daojishi) + " " + DateUtils2.formatCountdown(millisUntilFinished));
                            holder.bticonView.setBackgroundResource(R.drawable.ic_timer);
                        } else {//否则显示开始时间
                            SimpleDateFormat sdf = new SimpleDateFormat("M月d日 HH:mm开始");
                            String strDate = sdf.format(ykb.getInvest_release_date());
                            holder.bticonView.setBackgroundResource(R.drawable.ic_clock_large);
                            holder.actionView.setText(strDate);
                        }

                    }

                    @Override
                    public void onFinish() {
                        // On finish the row switches in place to the open-to-buy look, and
                        // bottomRadiusRes is updated so the holder's state matches what is shown.
                        holder.bottomRadiusRes = R.drawable.shape_half_bottom_radius_red;

                        holder.itemView.setBackgroundResource(R.drawable.shape_hollow_red);
                        holder.actionView.setText(R.string.likejiaru);
                        holder.bticonView.setBackgroundResource(R.color.transparent);
                        holder.actionContainer.setBackgroundResource(R.drawable.shape_half_bottom_radius_red);
                    }
                };

                holder.countDownTimer.start();
                break;

            case 3:// 已完毕
                holder.borderRes = R.drawable.shape_hollow_grey;
                holder.bottomRadiusRes = R.drawable.shape_half_bottom_radius_grey;
                holder.actionView.setText(R.string.yiqianggouwanbi);
                holder.bticonView.setBackgroundResource(R.color.transparent);
                break;

            default:
                break;
        }

        LogUtils.debug("YKBAdapter", "ykb.getIsRookiePrj() = " + ykb.getIsRookiePrj());
        LogUtils.debug("YKBAdapter", "ykb.getBorrowerInterest() = " + ykb.getBorrowerInterest());
        LogUtils.debug("YKBAdapter", "ykb.getPlatAddInterest() = " + ykb.getPlatAddInterest());

        // The rookie badge shows only when getIsRookiePrj is 1.
        holder.freshView.setVisibility(ykb.getIsRookiePrj() == 1 ? View.VISIBLE : View.GONE);
        holder.itemView.setBackgroundResource(holder.borderRes);

        holder.titleView.setText(ykb.getTitle());

        // With no platform bonus the grey rate is the formatted total rate with its decimal part
        // shrunk; with a bonus the red rate is the borrower interest and tailView adds the bonus,
        // e.g. 8 and 2 show "8%" and "+2%".
        if (ykb.getPlatAddInterest() == 0) {
            holder.rateView.setTextColor(Color.parseColor("#ff585858"));
            holder.tailView.setVisibility(View.GONE);
            holder.rateView.setText(SpanUtils.shrinkDecimalPart(NumberUtils.formatGroupedFloor(ykb.getRate()) + "%"));
        } else {
            holder.rateView.setTextColor(Color.parseColor("#fffa3d15"));
            holder.tailView.setVisibility(View.VISIBLE);
            holder.rateView.setText(ykb.getBorrowerInterest() + "%");
            holder.tailView.setText("+" + ykb.getPlatAddInterest() + "%");
        }


        holder.amountView.setText("本期规模" + SpanUtils.formatWanAmount(ykb.getAmount()) + "元");
        holder.guaranteeView.setText(ykb.getRepayment());
        // Applied after the switch so the bottom drawable picked for the product's type takes
        // effect.
        holder.actionContainer.setBackgroundResource(holder.bottomRadiusRes);
        holder.timeLimitView.setText(SpanUtils.shrinkLastChar(ykb.getTime_limit()));
    }

    /**
     * Being a static nested class, a holder keeps no reference to the adapter; borderRes and
     * bottomRadiusRes record the drawables picked for the product currently bound.
     */
    static class YkbItemHolder {

        TextView titleView;
        TextView rateView;
        TextView timeLimitView;
        TextView guaranteeView;
        TextView amountView;

        TextView tailView;

        TextView actionView;
        View actionContainer;

        View itemView;
        ImageView bticonView;
        ImageView freshView;

        int borderRes = R.drawable.shape_hollow_red;
        int bottomRadiusRes = R.drawable.shape_half_bottom_radius_red;

        CountDownTimer countDownTimer;

        public YkbItemHolder(View item) {

            // itemView is the inner ykb_item view rather than the inflated root, so border
            // drawables are applied to that inner view.
            itemView = item.findViewById(R.id.ykb_item);
            titleView = (TextView) item.findViewById(R.id.ykb_title);
            rateView = (TextView) item.findViewById(R.id.ykb_rate);
            timeLimitView = (TextView) item.findViewById(R.id.ykb_time_limit);
            amountView = (TextView) item.findViewById(R.id.ykb_amount);
            guaranteeView = (TextView) item.findViewById(R.id.ykb_guarantee);
            actionView = (TextView) item.findViewById(R.id.ykb_item_action);
            actionContainer = item.findViewById(R.id.ykb_item_action_container);
            bticonView = (ImageView) item.findViewById(R.id.ykb_item_bticon);
            freshView = (ImageView) item.findViewById(R.id.fresh);
            tailView = (TextView) item.findViewById(R.id.tail);
        }
    }
}
