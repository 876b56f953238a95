/*
 * Backs an image-picker grid whose first cell is a fixed pick-picture tile and whose other cells
 * show images from the path list that AppUtils.getImagePaths returns. That list is read once in
 * the constructor and is not reloaded later. Cell n (n ≥ 1) maps to list index n − 1, and
 * getCount, getItem and getView all apply this offset. Every cell's image is loaded through the
 * shared Universal Image Loader singleton.
 */
package com.norbetro.android.ui.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norbetro.android.R;
import com.norbetro.android.util.AppUtils;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {

    /**
     * Image file paths, taken from AppUtils when the adapter is built. Index i here is grid
     * position i + 1.
     */
    private ArrayList<String> imageList;

    private Context context;

    public GalleryAdapter(Context context) {
        this.context = context;
        imageList = AppUtils.getImagePaths(context);
    }


    @Override
    public int getCount() {
        // The extra cell is the pick-picture tile at position 0. For example, 5 paths give 6
        // cells.
        return imageList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 has no file behind it, so it returns null. Callers must check for that before
        // treating the item as a path.
        return position == 0 ? null : imageList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Shown by the image loader while a cell's image is still loading.
     */
    DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_launcher)
            .build();

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // Only newly inflated rows build a holder. Recycled rows already carry one as their tag.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.gallery_grid_item, null);
            holder = new ViewHolder();

            holder.imageView = (ImageView) convertView.findViewById(R.id.gallery_grid_iv);

            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();

        // Clear the recycled view's image before loading the new one.
        holder.imageView.setImageResource(R.color.transparent);

        if (position == 0) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.pick_picture_bg, holder.imageView, imageOptions);
        } else {
            ImageLoader.getInstance().displayImage("file://" + imageList.get(position - 1), holder.imageView, imageOptions);
        }
        return convertView;
    }


    class ViewHolder {
        public ImageView imageView;
    }
}
