/*
 * Feeds a list whose first row is a banner image and whose other rows show investment projects, so
 * each item position is shifted by one against the investments list. bindItem styles each project
 * row by its numeric status code: colours, badges, progress, a countdown or a toggle button that
 * sets a reminder or starts a purchase. setInvestments stores an offset between server and device
 * clocks, and the countdowns and reminder alarms use it to work out how long remains until a
 * project goes online. Each bound view holder is remembered so cancelTimers can stop running
 * countdowns. The adapter is also the cancel listener of its loading dialog, and on cancel it
 * drops queued project-detail requests.
 */
package com.norbetro.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.model.Banner;
import com.norbetro.android.model.Investment;
import com.norbetro.android.model.Project;
import com.norbetro.android.request.ProjectDetailRequest;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.alarm.AlarmHelper;
import com.norbetro.android.support.Event.ProjectChangedEvent;
import com.norbetro.android.support.image.DisplayOptions;
import com.norbetro.android.support.storage.PrefKey;
import com.norbetro.android.support.storage.PrefsFile;
import com.norbetro.android.support.storage.PrefsHelper;
import com.norbetro.android.ui.activity.InvestActivity;
import com.norbetro.android.ui.activity.RechargeActivity;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.callback.CancelListener;
import com.norbetro.android.ui.callback.LogoutListener;
import com.norbetro.android.ui.dialog.OkCancelDialog;
import com.norbetro.android.ui.dialog.ProgressDialogFragment;
import com.norbetro.android.ui.display.DialogHelper;
import com.norbetro.android.ui.fragment.ExperienceWebFragment;
import com.norbetro.android.ui.widget.YKDividerLinearLayout;
import com.norbetro.android.ui.widget.YKProgressBar;
import com.norbetro.android.util.DateUtils2;
import com.norbetro.android.util.DrawableUtils;
import com.norbetro.android.util.NumberUtils;
import com.norbetro.android.util.SpanUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class InvestmentListAdapter2 extends BaseAdapter implements CancelListener {
    /**
     * getItemViewType returns only TYPE_BANNER or TYPE_INVESTMENT. That matches the view-type
     * count of 2 that ListView uses to size its recycle pools, since each returned type must lie
     * in 0..count-1.
     */
    public static final int TYPE_BANNER = 0;
    public static final int TYPE_INVESTMENT = 1;
    public static final int TYPE_FOOTER = 2;
    /**
     * Values for setDisplayMode. bindItem only tests for MODE_LIST, and only together with
     * listType 1 does that show the safety icon and label.
     */
    public static final int MODE_LIST = 1;
    public static final int MODE_GRID = 2;
    /**
     * Compared with 1 to choose the static banner drawable and the safety label. It is also the
     * highest index the banner row may pick from banners.
     */
    int listType;
    float timerRadius;
    float timerPadding;

    /**
     * Set while the banner row is bound and read by getItem(0). It stays null until the banner row
     * has been bound once, and it keeps its previous value when no stored banner qualifies.
     */
    private Banner currentBanner;
    private ArrayList<Banner> banners;

    /**
     * Backs every row after the banner: investments.get(i) is shown at list position i + 1.
     */
    private ArrayList<Investment> investments = new ArrayList<>();
    BaseActivity activity;
    private int displayMode;
    /**
     * Each holder is added once, when it is first bound, and recycled rows keep the same holder
     * object. This lets cancelTimers reach every countdown the adapter started.
     */
    private HashSet<ProjectViewHolder> holders = new HashSet<>();
    /**
     * The dialog from the most recent buy click. The Volley callbacks read this field when they
     * run, not when the click happened, so they dismiss whichever dialog was created last.
     */
    ProgressDialogFragment loadingDialog;
    /**
     * Eight corner-radius values, given as x/y pairs for four corners, used for the rate label's
     * background.
     */
    float[] cornerRadii;
    int whiteColor;
    int orangeColor;
    /**
     * Server clock minus device clock, in milliseconds. For example, a server time of 10:00:05
     * read while the device shows 10:00:00 gives 5000, and System.currentTimeMillis() plus this
     * value then estimates the current server time. It stays 0 until setInvestments parses a
     * server time.
     */
    private long serverTimeOffset = 0;

    public InvestmentListAdapter2(BaseActivity act, int listType) {
        activity = act;
        loadBanners();
        this.listType = listType;
        // Only entries 0, 1, 6 and 7 carry the radius; the middle four are zero. So two of the
        // four corners are rounded and the other two are square.
        cornerRadii = new float[]{
                act.getResources().getDimension(R.dimen.project_item_radius),
                act.getResources().getDimension(R.dimen.project_item_radius),
                0, 0, 0, 0,
                act.getResources().getDimension(R.dimen.project_item_radius),
                act.getResources().getDimension(R.dimen.project_item_radius)};
        whiteColor = act.getResources().getColor(R.color.white);
        orangeColor = act.getResources().getColor(R.color.deep_oringe);
        timerRadius = act.getResources().getDimensionPixelOffset(R.dimen.timer_radius);
        timerPadding = act.getResources().getDimensionPixelOffset(R.dimen.timer_padding);
    }


    /**
     * Reads the banner JSON stored in preferences. It runs from the constructor and again on every
     * notifyDataSetChanged, so the banner row always reflects the latest stored list.
     */
    private void loadBanners() {
        banners = Banner.getBannerListFromJson(PrefsHelper.getStringValue(PrefsFile.BANNER, PrefKey.BANNER));
    }

    /**
     * StateListDrawable uses the first entry whose state set matches, in the order the entries
     * were added. Pressed, focused or selected views get Pressed; otherwise a checked view gets
     * Disable and an unchecked view gets Normal. For example, a view that is both pressed and
     * checked shows Pressed, because that entry comes first.
     */
    public StateListDrawable createButtonBackground(Drawable Normal, Drawable Pressed, Drawable Disable) {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, Pressed);
        background.addState(new int[]{android.R.attr.state_focused}, Pressed);
        background.addState(new int[]{android.R.attr.state_selected}, Pressed);
        background.addState(new int[]{android.R.attr.state_checked}, Disable);
        background.addState(new int[]{-android.R.attr.state_checked}, Normal);
        background.addState(new int[]{-android.R.attr.state_enabled}, Disable);
        background.addState(new int[]{}, Normal);
        return background;
    }

    /**
     * Pressed, focused or selected views get the second argument; all other views fall through to
     * the first. Callers in bindItem pass the darker drawable first, so the resting button shows
     * deep_little_red and turns invest_red while pressed.
     */
    public StateListDrawable createBackgroundSelector(Drawable Normal, Drawable Pressed) {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, Pressed);
        background.addState(new int[]{android.R.attr.state_focused}, Pressed);
        background.addState(new int[]{android.R.attr.state_selected}, Pressed);
        background.addState(new int[]{android.R.attr.enabled}, Normal);
        background.addState(new int[]{}, Normal);
        return background;
    }

    public void setInvestments(List<Investment> investments) {
        // The list is cleared and notified before appending. This empties the rows even when the
        // new list is null or empty, since appendInvestments returns early in that case without
        // notifying.
        this.investments.clear();
        notifyDataSetChanged();
        appendInvestments(investments);
        if (investments != null && investments.size() > 0) {
            try {
                // The offset comes only from the first item's server time. A null or empty list,
                // or a parse failure, leaves the previous offset in place.
                serverTimeOffset = DateUtils2.parseDate(investments.get(0).getServerTime()).getTime() - System.currentTimeMillis();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds rows in their given order and skips any item the list already contains, according to
     * Investment.equals. Duplicates inside the same batch are dropped too, because each added item
     * is checked against the items added before it.
     */
    public void appendInvestments(List<Investment> moreInvestments) {
        if (moreInvestments == null || moreInvestments.size() == 0) {
            return;
        }
        // 去掉集合中的重复元素
        for (Investment e : moreInvestments) {
            if (!investments.contains(e)) {
                investments.add(e);
            }
        }
        // Only reached when at least one item was offered, even if every one of them was a
        // duplicate.
        notifyDataSetChanged();
    }

    /**
     * Stops each countdown that bindItem started and clears the holder's reference. CountDownTimer
     * keeps ticking on its own and would go on writing into the holder's views until it is
     * cancelled.
     */
    public void cancelTimers() {
        if (holders != null && holders.size() > 0) {
            for (ProjectViewHolder holder : holders) {
                if (holder.countDownTimer != null) {
                    holder.countDownTimer.cancel();
                    holder.countDownTimer = null;
                }
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Banners are reloaded before the base class notifies, so the redraw triggered by the
        // notification already sees the fresh banner list.
        loadBanners();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The extra row is the banner, so even an empty investment list yields a count of 1.
        return investments.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        if (position == 0) {
            // Position 0 yields the banner's link string rather than the banner object, or null if
            // no banner has been chosen yet.
            return null == currentBanner ? null : currentBanner.verlink;
        } else {
            // Position p maps to index p - 1. The size check only guards against an empty list,
            // not against p being larger than the size.
            if (investments != null && investments.size() > 0) {
                // 减了banner
                return investments.get(position - 1);
            }
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        if (position > 0) {
            // size >= position is the bound for index position - 1. For example, with 3 items,
            // position 3 reads index 2. Out-of-range positions and the banner row both get id 0.
            if (investments != null && investments.size() >= position) {
                return investments.get(position - 1).getUniqueId();
            }
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_BANNER : TYPE_INVESTMENT;
    }


    @Override
    public int getViewTypeCount() {
        return 2;
    }


    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        View retval = null;
        switch (getItemViewType(position)) {
            case TYPE_BANNER:
                ImageView iv = null;
                if (convertView == null) {
                    // Inflating with a null parent means the layout's root layout params are not
                    // applied. A recycled convertView here is always a banner view, because
                    // ListView only recycles views into rows of the same type.
                    iv = (ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_layout, null);
                    retval = iv;
                } else {
                    iv = (ImageView) convertView;
                    retval = iv;
                }
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                // When ExperienceWebFragment.sIndex is 1 and listType is 1, the row shows a fixed
                // drawable, skips the image loader and leaves currentBanner unchanged.
                if (ExperienceWebFragment.sIndex == 1 && listType == 1) {
                    iv.setImageResource(R.drawable.banner);
                } else {
                    // bg_banner is shown first, as a placeholder until the image loader delivers
                    // the remote image.
                    iv.setImageResource(R.drawable.bg_banner);
                    if (null != banners && banners.size() > 0) {
                        // The loop walks down from the last index and takes the first index not
                        // above listType, which is min(banners.size() - 1, listType). For example,
                        // with 3 banners, listType 1 picks index 1 and listType 5 picks index 2. A
                        // negative listType picks nothing.
                        for (int i = banners.size() - 1; i >= 0; i--) {
                            if (i <= listType) {
                                currentBanner = banners.get(i);
                                break;
                            }
                        }

                    }
                    // When no banner has ever been chosen, an empty URL is passed, so the loader
                    // is left with the placeholder.
                    ImageLoader.getInstance().displayImage(
                            null == currentBanner ? "" : currentBanner.verImageurl,
                            iv, DisplayOptions.bannerOptions);
                }

                break;
            case TYPE_INVESTMENT:
                // Rows after the banner are shifted by one into investments.
                final Investment investment = investments.get(position - 1);
                final ProjectViewHolder holder;
                if (convertView == null) {
                    retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.project_item, null);
                    // The holder is stored as the view's tag so a recycled convertView can hand
                    // back its cached child views.
                    holder = new ProjectViewHolder(retval);
                    retval.setTag(holder);
                } else {
                    holder = (ProjectViewHolder) convertView.getTag();
                    retval = convertView;
                }
                bindItem(investment, holder, parent);
                // A HashSet already ignores duplicates; the contains check only avoids a redundant
                // add.
                if (!holders.contains(holder)) {
                    holders.add(holder);
                }
                break;

            default:
                break;
        }
        return retval;
    }


    /**
     * Fills one recycled row for one investment. Every piece of state a status might change is
     * reset or rewritten here, because the holder may still show another project's status, badges,
     * listeners or timer.
     */
    private void bindItem(final Investment investment, final ProjectViewHolder holder, ViewGroup parent) {
        // The old timer must stop first; otherwise it would keep writing another project's
        // countdown into this reused row.
        if (holder.countDownTimer != null) {
            holder.countDownTimer.cancel();
            holder.countDownTimer = null;
        }
        // If the online time cannot be parsed, it defaults to the current device time, so the
        // remaining time works out close to zero.
        Date onlineTime = new Date();
        try {
            onlineTime = DateUtils2.parseDate(investment.getOnlineTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the server time cannot be parsed, the device time is used instead; it only feeds the
        // day description for status 340.
        Date serverTime;
        try {
            serverTime = DateUtils2.parseDate(investment.getServerTime());
        } catch (Exception e) {
            serverTime = new Date();
            e.printStackTrace();
        }

        // The project's online moment in milliseconds. The reminder listeners use it later to
        // recompute the remaining time at click time.
        final long endTime = onlineTime.getTime();

        // Despite its name, this is a duration: milliseconds left until the project goes online,
        // measured on the estimated server clock. For example, online at 12:00:00, device at
        // 11:59:00 and an offset of 30000 give a server time of 11:59:30, so startTime is 30000.
        final long startTime = endTime - (System.currentTimeMillis() + serverTimeOffset);

        Resources res = parent.getResources();
        holder.title.setText(investment.getTitle());


        // With added interest the label joins two parts, for example borrower 8 and platform 1
        // give "8%+1%". Otherwise it shows the single annual rate.
        if (investment.getIsAddInterest() == 1) {
            holder.rate.setText(investment.getBorrowerInterest() + "%+" + investment.getPlatAddInterest() + "%");
        } else {
            holder.rate.setText(investment.getAunualInterestRate() + "%");
        }
        // The last character of the time string is shrunk to 70% size.
        holder.time.setText(SpanUtils.shrinkLastCharBy(investment.getTime(), 0.7f));


        // Safety icon and label appear only in list mode for listType 1. They are made INVISIBLE
        // rather than GONE, so the row keeps its layout spacing.
        if (displayMode == MODE_LIST && listType == 1) {
            holder.safeIcon.setVisibility(View.VISIBLE);
            holder.safeDesc.setVisibility(View.VISIBLE);
            int resId;
            // Loan product id "7" chooses the first label and icon; every other id chooses the
            // second.
            if ("7".equals(investment.getLoanProductID())) {
                holder.safeDesc.setText("安心存");
                resId = R.drawable.yinkebaopro;
            } else {
                holder.safeDesc.setText("直投   ");
                resId = R.drawable.walletzhitou;
            }
            holder.safeIcon.setBackgroundResource(resId);
        } else {
            holder.safeIcon.setVisibility(View.INVISIBLE);
            holder.safeDesc.setVisibility(View.INVISIBLE);
        }
        // Earlier badges are cleared because the row may be recycled from another project.
        holder.signContainer.removeAllViews();
        // Rows with status 310 or 600 get no sign, and newHandSign starts hidden.
        holder.newHandSign.setVisibility(View.INVISIBLE);
        if (investment.getStatus() != 310 && investment.getStatus() != 600) {
            List<View> views = new ArrayList<View>();
            if (investment.getIsRookiePrj() == 1) {
                holder.newHandSign.setVisibility(View.VISIBLE);
            } else if (investment.getIsRookiePrj() == 0) {
                holder.newHandSign.setVisibility(View.INVISIBLE);
                // Only rows with rookie flag 0 and a mark type other than "0" get a text badge,
                // which shows the mark type itself. Rookie flag 1 shows the new-hand sign instead,
                // and any other flag value shows neither.
                if (!investment.getMarktype().equals("0")) {
                    TextView textView = new TextView(parent.getContext());
                    TableRow.LayoutParams lp = new TableRow.LayoutParams();
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lp.height = res.getDimensionPixelSize(R.dimen.project_sign_item_size);
                    textView.setLayoutParams(lp);
                    textView.setBackgroundResource(R.drawable.round);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.project_sign_text_size));
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(res.getColor(R.color.white));
                    textView.setText(investment.getMarktype());
                    views.add(textView);
                    // The container receives a one-element list, so at most one badge is added per
                    // bind.
                    holder.signContainer.addViewsWithDividers(views);
                }
            }
        }




        // 重置界面
        holder.completeIcon.setVisibility(View.GONE);
        holder.progressContainer.setVisibility(View.GONE);
        holder.timerStatus.setVisibility(View.GONE);
        holder.alarmButton.setVisibility(View.GONE);
        holder.timerContainer.setVisibility(View.GONE);
        // Status picks the colour index for the rate background: 600 and 500 use 4, 400 uses 3,
        // 340 uses 2, 330 uses 1, and 300 and 310 use 0. Any other status gets only the reset
        // above and does not set a rate background.
        switch (investment.getStatus()) {
            default:
                break;
            case 600:
                holder.rate.setBackgroundDrawable(DrawableUtils.createRadiiDrawable(res.getColor(Investment.COLORS[4]), cornerRadii));
                holder.completeIcon.setVisibility(View.VISIBLE);
                holder.completeIcon.setImageResource(R.drawable.ic_huikuanwanbi);
                break;
            case 500:
                holder.rate.setBackgroundDrawable(DrawableUtils.createRadiiDrawable(res.getColor(Investment.COLORS[4]), cornerRadii));
                holder.completeIcon.setVisibility(View.VISIBLE);
                holder.completeIcon.setImageResource(R.drawable.ic_huikuanzhong);
                break;
            case 400:
                holder.rate.setBackgroundDrawable(DrawableUtils.createRadiiDrawable(res.getColor(Investment.COLORS[3]), cornerRadii));
                holder.completeIcon.setVisibility(View.VISIBLE);
                holder.completeIcon.setImageResource(R.drawable.ic_yiqiangguang);
                break;

            // Status 340 shows the online date and time as fixed text with a reminder toggle. No
            // countdown timer is started for this status.
            case 340:
                holder.rate.setBackgroundDrawable(DrawableUtils.createRadiiDrawable(res.getColor(Investment.COLORS[2]), cornerRadii));
                holder.alarmButton.setVisibility(View.VISIBLE);
                holder.alarmButton.setEnabled(true);
                Drawable normal5 = DrawableUtils.createRoundedDrawable(res.getColor(R.color.white), DrawableUtils.FOUR_DP, DrawableUtils.ONE_DP, res.getColor(R.color.theme_color));
                Drawable pressed5 = DrawableUtils.createSolidRoundedDrawable(res.getColor(R.color.theme_color), DrawableUtils.FOUR_DP);
                Drawable disable5 = DrawableUtils.createSolidRoundedDrawable(res.getColor(R.color.grizzle), DrawableUtils.FOUR_DP);
                holder.alarmButton.setBackgroundDrawable(createButtonBackground(normal5, pressed5, disable5));
                holder.alarmButton.setText(res.getString(R.string.tixing));
                holder.alarmButton.setTextOn(res.getString(R.string.tixing));
                holder.alarmButton.setTextOff(res.getString(R.string.tixing));
                holder.alarmButton.setTextColor(res.getColorStateList(R.color.col_blue2black));
                // The checked state comes from the ALARM preference file, using the project's
                // unique id as a string key, and defaults to false.
                holder.alarmButton.setChecked(PrefsHelper.getBooleanValue(PrefsFile.ALARM, investment.getUniqueId() + "", false));
                // The old listener is detached before setChecked effects or a new listener are
                // attached, so a recycled row never fires another project's handler.
                holder.alarmButton.setOnClickListener(null);
                final View.OnClickListener listener5 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A ToggleButton flips its checked state before onClick runs, so isChecked
                        // is the state the user just chose. If requireActivation returns false,
                        // isChecked is not evaluated and the else branch runs.
                        if (UserSession.requireActivation(activity) && holder.alarmButton.isChecked()) {
                            long currentServerTime = System.currentTimeMillis() + serverTimeOffset;
                            long ms = endTime - currentServerTime;
                            // Reminders fire five minutes (300000 ms) before online, so a project
                            // less than five minutes away cannot take one. toggle() undoes the
                            // click's check.
                            if (ms <= 300000) {
                                Toast.makeText(v.getContext(), v.getResources().getString(R.string.xiangmujijiangkaishi), Toast.LENGTH_SHORT).show();
                                holder.alarmButton.toggle();
                            } else {
                                if (holder.alarmButton.isChecked()) {
                                    //弹出窗口
                                    final OkCancelDialog dialog = OkCancelDialog.newInstance(v.getResources().getString(R.string.tixingchenggong), String.format(v.getResources().getString(R.string.xiangmuneirong), NumberUtils.formatGroupedFloorAuto(new Double(UserSession.getInstance().getAuthData().getCash())) + ""), v.getResources().getString(R.string.quchongzhi), v.getResources().getString(R.string.bule), new LogoutListener() {
                                        @Override
                                        public void onLogout() {

                                            Intent intent = new Intent(v.getContext(), RechargeActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            v.getContext().startActivity(intent);
                                        }
                                    });
                                    DialogHelper.showDialog(activity, dialog, "show_dialog");
                                    // The trigger time is computed in device time as now + ms -
                                    // 300000. For example, with ms = 3600000 the alarm fires at
                                    // now + 3300000, five minutes before online.
                                    AlarmHelper.schedule(parent.getContext(), parent.getContext().getString(R.string.tixingtongzhi), parent.getContext().getString(R.string.noti_content, investment.getAunualInterestRate() + "%"), investment.getUniqueId(), ms + System.currentTimeMillis() - 300000);
                                } else {
                                    AlarmHelper.cancelAlarm(parent.getContext(), investment.getUniqueId());
                                }
                            }
                        } else {
                            // Reached when activation fails or the user unchecked the button. An
                            // unchecked click cancels the alarm, and the button is forced
                            // unchecked in both cases.
                            if (!holder.alarmButton.isChecked()) {
                                AlarmHelper.cancelAlarm(parent.getContext(), investment.getUniqueId());
                            }
                            holder.alarmButton.setChecked(false);
                        }

                    }
                };
                holder.alarmButton.setOnClickListener(listener5);
                holder.timerContainer.setVisibility(View.VISIBLE);
                holder.timerStatus.setVisibility(View.VISIBLE);
                // The status line describes the online day relative to the server time, and the
                // two detail fields show the split online time.
                holder.timerStatus.setText(DateUtils2.describeOnlineDay(serverTime, onlineTime));

                try {

                    // If splitting throws, the timer detail fields keep whatever text and
                    // visibility they had before.
                    String[] timeStrings = DateUtils2.splitOnlineTime(investment.getOnlineTime());

                    holder.timerDetail1.setVisibility(View.VISIBLE);
                    holder.separator1.setVisibility(View.VISIBLE);
                    holder.timerDetail1.setText(timeStrings[0]);
                    holder.timerDetail2.setVisibility(View.VISIBLE);
                    holder.timerDetail2.setText(timeStrings[1]);
                    holder.separator2.setVisibility(View.GONE);
                    holder.timerDetail3.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            // Status 330 runs a live countdown to online, next to the same reminder toggle that
            // 340 has.
            case 330:
                holder.rate.setBackgroundDrawable(DrawableUtils.createRadiiDrawable(res.getColor(Investment.COLORS[1]), cornerRadii));
                holder.alarmButton.setVisibility(View.VISIBLE);

                // 设置背景
                Drawable normal2 = DrawableUtils.createRoundedDrawable(res.getColor(R.color.white), DrawableUtils.FOUR_DP, DrawableUtils.ONE_DP, res.getColor(R.color.theme_color));

                Drawable pressed2 = DrawableUtils.createSolidRoundedDrawable(res.getColor(R.color.theme_color), DrawableUtils.FOUR_DP);
                Drawable disable2 = DrawableUtils.createSolidRoundedDrawable(res.getColor(R.color.grizzle), DrawableUtils.FOUR_DP);
                holder.alarmButton.setTextOn(res.getString(R.string.tixing));
                holder.alarmButton.setTextOff(res.getString(R.string.tixing));
                holder.alarmButton.setBackgroundDrawable(createButtonBackground(normal2, pressed2, disable2));
                holder.alarmButton.setText(res.getString(R.string.tixing));
                holder.alarmButton.setTextColor(res.getColorStateList(R.color.col_blue2black));

                // Here the checked state is read from the private SharedPreferences file named
                // "alarm", using the unique id as the key.
                SharedPreferences sp = parent.getContext().getSharedPreferences("alarm", Context.MODE_PRIVATE);
                boolean b = sp.getBoolean(investment.getUniqueId() + "", false);
                holder.alarmButton.setChecked(b);
                holder.alarmButton.setOnClickListener(null);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Same flow as the 340 listener: a project less than five minutes away is
                        // refused, otherwise a reminder is scheduled five minutes before online,
                        // and an unchecked or unactivated click cancels it.
                        if (UserSession.requireActivation(activity) && holder.alarmButton.isChecked()) {
                            long currentServerTime = System.currentTimeMillis() + serverTimeOffset;
                            long ms = endTime - currentServerTime;
                            if (ms <= 300000) {
                                Toast.makeText(v.getContext(), v.getResources().getString(R.string.xiangmujijiangkaishi), Toast.LENGTH_SHORT).show();
                                holder.alarmButton.toggle();
                            } else {
                                if (holder.alarmButton.isChecked()) {
                                    //弹出窗口
                                    final OkCancelDialog dialog = OkCancelDialog.newInstance(v.getResources().getString(R.string.tixingchenggong), String.format(v.getResources().getString(R.string.xiangmuneirong), NumberUtils.formatGroupedFloorAuto(new Double(UserSession.getInstance().getAuthData().getCash())) + ""), v.getResources().getString(R.string.quchongzhi), v.getResources().getString(R.string.bule), new LogoutListener() {
                                        @Override
                                        public void onLogout() {

                                            Intent intent = new Intent(v.getContext(), RechargeActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            v.getContext().startActivity(intent);
                                        }
                                    });
                                    DialogHelper.showDialog(activity, dialog, "show_dialog");
                                    // The alarm uses the project's unique id, which is also the id
                                    // cancelAlarm uses in the branches below.
                                    AlarmHelper.schedule(parent.getContext(), parent.getContext().getString(R.string.tixingtongzhi), parent.getContext().getString(R.string.noti_content, investment.getAunualInterestRate() + "%"), investment.getUniqueId(), ms + System.currentTimeMillis() - 300000);
                                } else {
                                    AlarmHelper.cancelAlarm(parent.getContext(), investment.getUniqueId());
                                }
                            }
                        } else {
                            if (!holder.alarmButton.isChecked()) {
                                AlarmHelper.cancelAlarm(parent.getContext(), investment.getUniqueId());
                            }
                            holder.alarmButton.setChecked(false);
                        }

                    }
                };
                holder.alarmButton.setOnClickListener(listener);
                holder.timerContainer.setVisibility(View.VISIBLE);
                holder.timerStatus.setVisibility(View.VISIBLE);
                holder.timerStatus.setText("距上线");
                // The timer runs for startTime ms and ticks once a second. If startTime is zero or
                // negative, Android's CountDownTimer calls onFinish as soon as it starts, so the
                // change event is posted immediately.
                holder.countDownTimer = new CountDownTimer(startTime, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // splitCountdown yields three fields, which fill the three detail views
                        // with both separators visible.
                        String[] timeStrings = DateUtils2.splitCountdown(millisUntilFinished);
                        holder.timerDetail1.setVisibility(View.VISIBLE);
                        holder.timerDetail1.setText(timeStrings[0]);
                        holder.separator1.setVisibility(View.VISIBLE);
                        holder.timerDetail2.setVisibility(View.VISIBLE);
                        holder.timerDetail2.setText(timeStrings[1]);
                        holder.separator2.setVisibility(View.VISIBLE);
                        holder.timerDetail3.setVisibility(View.VISIBLE);
                        holder.timerDetail3.setText(timeStrings[2]);
                    }

                    @Override
                    public void onFinish() {
                        // Posting ProjectChangedEvent lets subscribers reload the list now that
                        // the project should be online. onTick(0) then leaves the display at a
                        // zero countdown.
                        de.greenrobot.event.EventBus.getDefault().post(new ProjectChangedEvent());
                        onTick(0);
                    }
                };
                // The timer is stored on the holder before it starts, so cancelTimers or the next
                // bindItem can stop it.
                holder.countDownTimer.start();
                break;

            // Status 300 shows progress and a buy button.
            case 300:
                holder.rate.setBackgroundDrawable(DrawableUtils.createRadiiDrawable(res.getColor(Investment.COLORS[0]), cornerRadii));
                holder.progressContainer.setVisibility(View.VISIBLE);
                // Load is shown as a formatted percentage, while the bar takes its truncated
                // integer value. For example, 67.8 shows "67.8"-style formatted text and sets the
                // bar to 67.
                holder.progressText.setText("已抢" + NumberUtils.formatGroupedFloorAuto(investment.getPrjLoad()) + "%");
                holder.progressBar.setProgress(new Double(investment.getPrjLoad()).intValue());

                holder.alarmButton.setVisibility(View.VISIBLE);

                holder.alarmButton.setTextOn("抢购");
                holder.alarmButton.setTextOff("抢购");
                Drawable normal1 = DrawableUtils.createSolidRoundedDrawable(res.getColor(R.color.invest_red), DrawableUtils.FOUR_DP);
                Drawable pressed1 = DrawableUtils.createSolidRoundedDrawable(res.getColor(R.color.deep_little_red), DrawableUtils.FOUR_DP);

                holder.alarmButton.setBackgroundDrawable(createBackgroundSelector(pressed1, normal1));

                holder.alarmButton.setText(res.getString(R.string.qianggou));
                holder.alarmButton.setTextColor(res.getColor(R.color.white));
                holder.alarmButton.setOnClickListener(null);
                holder.alarmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request goes into the queue under the "project_request" tag, and the
                        // dialog is then created with this adapter as its cancel listener. Volley
                        // delivers its callbacks on the main thread after this click handler
                        // returns, so loadingDialog is already set when either callback dismisses
                        // it.
                        if (UserSession.requireActivation(activity)) {
                            ProjectDetailRequest request = new ProjectDetailRequest(investment.getUniqueId(),
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            activity.dismissDialog(loadingDialog, "progress");
                                        }
                                    },
                                    new Response.Listener<Project>() {
                                        @Override
                                        public void onResponse(Project project) {
                                            handleProject(project);
                                        }


                                        public void handleProject(Project p) {
                                            activity.dismissDialog(loadingDialog, "progress");

                                            // On success the invest screen opens with the returned
                                            // project, its cash value and the list item's rookie
                                            // flag.
                                            InvestActivity.start(activity, p.getCash(), investment.getIsRookiePrj(), 1, p);
                                        }
                                    }
                            );
                            YKApp.getInstance().addToRequestQueue(request, "project_request");
                            loadingDialog = ProgressDialogFragment.newInstance(InvestmentListAdapter2.this);
                            activity.showDialog(loadingDialog, "progress");
                        }

                    }
                });
                break;

            // Status 310 works like 300, but the rate label shows the to-be-collected interest
            // instead of the annual rate.
            case 310:

                double val = 0;
                // If the value cannot be parsed it stays 0, and 0 blanks the rate label instead of
                // showing "0%".
                try {
                    val = new Double(investment.getToBeCollectedInterest());
                } catch (Exception e) {

                }

                // A non-zero value is floor-formatted with a percent sign whose last character is
                // shrunk. For example, 12.5 becomes the formatted number followed by "%".
                holder.rate.setText(val == 0 ? "" : SpanUtils.shrinkLastCharBy(NumberUtils.formatGroupedFloor(val) + "%", 0.7f));
                holder.time.setText(SpanUtils.shrinkLastCharBy(investment.getTime(), 0.7f));
                holder.rate.setBackgroundDrawable(DrawableUtils.createRadiiDrawable(res.getColor(Investment.COLORS[0]), cornerRadii));
                holder.progressContainer.setVisibility(View.VISIBLE);
                holder.progressText.setText("已抢" + NumberUtils.formatGroupedFloor(investment.getPrjLoad()) + "%");
                holder.progressBar.setProgress(new Double(investment.getPrjLoad()).intValue());

                holder.alarmButton.setVisibility(View.VISIBLE);

                holder.alarmButton.setTextOn("抢购");
                holder.alarmButton.setTextOff("抢购");
                Drawable normal3 = DrawableUtils.createSolidRoundedDrawable(res.getColor(R.color.invest_red), DrawableUtils.FOUR_DP);
                Drawable pressed3 = DrawableUtils.createSolidRoundedDrawable(res.getColor(R.color.deep_little_red), DrawableUtils.FOUR_DP);

                holder.alarmButton.setBackgroundDrawable(createBackgroundSelector(pressed3, normal3));

                holder.alarmButton.setText(res.getString(R.string.qianggou));
                holder.alarmButton.setTextColor(res.getColor(R.color.white));
                holder.alarmButton.setOnClickListener(null);
                // Same request and dialog sequence as the status 300 buy button.
                holder.alarmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserSession.requireActivation(activity)) {
                            ProjectDetailRequest request = new ProjectDetailRequest(investment.getUniqueId(),
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            activity.dismissDialog(loadingDialog, "progress");
                                        }
                                    },
                                    new Response.Listener<Project>() {
                                        @Override
                                        public void onResponse(Project project) {
                                            handleProject(project);
                                        }


                                        public void handleProject(Project p) {
                                            activity.dismissDialog(loadingDialog, "progress");

                                            InvestActivity.start(activity, p.getCash(), investment.getIsRookiePrj(), 1, p);
                                        }
                                    }
                            );
                            YKApp.getInstance().addToRequestQueue(request, "project_request");
                            loadingDialog = ProgressDialogFragment.newInstance(InvestmentListAdapter2.this);
                            activity.showDialog(loadingDialog, "progress");
                        }

                    }
                });
                break;
        }
    }

    @Override
    public void onCancel() {
        // Called when the loading dialog is cancelled. It drops every queued request tagged
        // "project_request", so a late response cannot open the invest screen.
        YKApp.getInstance().cancelPendingRequests("project_request");
    }

    /**
     * Caches one project row's child views, looked up once when the row is inflated, plus the
     * countdown currently writing into them.
     */
    class ProjectViewHolder {
        /**
         * Owned by this row. bindItem replaces it and cancelTimers clears it, and it is null
         * whenever no countdown is running.
         */
        CountDownTimer countDownTimer;
        TextView title;
        YKDividerLinearLayout signContainer;
        TextView rate;
        TextView time;
        ImageView safeIcon;
        TextView safeDesc;
        View progressContainer;
        YKProgressBar progressBar;
        TextView progressText;
        ToggleButton alarmButton;
        TextView timerStatus, timerDetail1, timerDetail2, timerDetail3, separator1, separator2;
        View timerContainer;
        ImageView completeIcon;
        View newHandSign;
        View itemView;

        /**
         * Looks up each child view once so later binds of the recycled row avoid repeated
         * findViewById calls.
         */
        public ProjectViewHolder(View itemView) {
            this.itemView = itemView;
            title = (TextView) itemView.findViewById(R.id.title);
            signContainer = (YKDividerLinearLayout) itemView.findViewById(R.id.sign);
            rate = (TextView) itemView.findViewById(R.id.rate);
            safeDesc = (TextView) itemView.findViewById(R.id.safe_desc);
            safeIcon = (ImageView) itemView.findViewById(R.id.safe);
            time = (TextView) itemView.findViewById(R.id.time);
            alarmButton = (ToggleButton) itemView.findViewById(R.id.button);
            completeIcon = (ImageView) itemView.findViewById(R.id.complete);
            progressContainer = itemView.findViewById(R.id.progress);
            progressBar = (YKProgressBar) itemView.findViewById(R.id.progress_pb);
            progressText = (TextView) itemView.findViewById(R.id.progress_tv);
            timerStatus = (TextView) itemView.findViewById(R.id.timer_status);
            timerDetail1 = (TextView) itemView.findViewById(R.id.timer_detail1);
            timerDetail2 = (TextView) itemView.findViewById(R.id.timer_detail2);
            timerDetail3 = (TextView) itemView.findViewById(R.id.timer_detail3);
            separator1 = (TextView) itemView.findViewById(R.id.seprate1);
            separator2 = (TextView) itemView.findViewById(R.id.seprate2);
            timerContainer = itemView.findViewById(R.id.timer_container);
            newHandSign = itemView.findViewById(R.id.sign_new_hand);
        }
    }


    /**
     * Read by bindItem, so the new mode affects only rows bound after this call, for example after
     * notifyDataSetChanged.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }
}
