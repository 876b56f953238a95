/*
 * Lists banks with a name, an icon loaded through Universal Image Loader, and a line showing the
 * single-transaction and daily limits. One set of display options is built per adapter and shared
 * by every row. Rows are recycled through a holder stored in the view's tag, and amounts are
 * formatted by RechargeFragment.formatAmount.
 */
package com.norbetro.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.norbetro.android.R;
import com.norbetro.android.model.BankInfo;
import com.norbetro.android.ui.fragment.RechargeFragment;

import java.util.List;

public class BankInfoAdapter extends BaseAdapter {
    private List<BankInfo> bankInfos;
    private LayoutInflater inflater;
    /**
     * The same placeholder is shown while loading, for an empty URI and on failure. Images are
     * cached in memory and on disk. RGB_565 uses 2 bytes per pixel, half of ARGB_8888, and
     * RoundedBitmapDisplayer(0) draws with a corner radius of 0.
     */
    private DisplayImageOptions displayOptions;
    private Context context;

    /**
     * The list is held by reference and must not be null, since getCount calls size on it.
     */
    public BankInfoAdapter(Context context, List<BankInfo> bankInfos) {
        this.bankInfos = bankInfos;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        initBitmapOptions();
    }

    private void initBitmapOptions() {
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_banner_default_pic) // resource or drawable
                .showImageForEmptyUri(R.drawable.app_banner_default_pic) // resource or drawable
                .showImageOnFail(R.drawable.app_banner_default_pic) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(0))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return bankInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return bankInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getCount() == 0) return null;
        BankViewHolder holder = null;
        if (convertView == null) {
            holder = new BankViewHolder();
            convertView = inflater.inflate(R.layout.banklist_item, null);
            holder.bankName = (TextView) convertView
                    .findViewById(R.id.bankname_item);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.image_item);
            holder.limit = (TextView) convertView.findViewById(R.id.limit_item);

            convertView.setTag(holder);
        } else {
            holder = (BankViewHolder) convertView.getTag();
        }
        BankInfo bankInfo = bankInfos.get(position);
        holder.bankName.setText(bankInfo.bankName);
        // The limits line has the form label:amount/label:amount, with each part trimmed; for
        // example, labels A and B with amounts x and y give "A:x/B:y".
        holder.limit.setText(context.getString(R.string.singlelimit).trim() + ":" +
                RechargeFragment.formatAmount(bankInfo.singleLimit).trim()+"/"+context.getString(R.string.singleDaylimit).trim() + ":" +
                RechargeFragment.formatAmount(bankInfo.singleDayLimit).trim());
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Loading runs asynchronously, and the placeholder stays visible until the bitmap arrives.
        // A null or empty icon URL also gets the placeholder.
        imageLoader.displayImage(bankInfo.bankIcon, holder.icon, displayOptions);
        // The scale type is set on every bind, so the icon is stretched to fill the view whatever
        // its aspect ratio.
        holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);

        return convertView;
    }

    class BankViewHolder {
        private ImageView icon;
        private TextView bankName;
        private TextView limit;
    }
}
