/*
 * Shows poster thumbnails in a GridView, loading each item's JPEG URL into the cell with Picasso
 * and showing an overlay layout until the item reports it is downloaded. Cells are inflated once
 * and recycled, with the holder of cached children stored as the view's tag. Because the list is
 * held by reference and swapped without notifying, changes appear only after notifyDataSetChanged,
 * which setSelected calls.
 */
package com.brimeren.autocutcut.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brimeren.autocutcut.Model.PosterModel;
import com.brimeren.autocutcut.PosterActivity;
import com.brimeren.autocutcut.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PosterGridAdapter extends BaseAdapter {

    Context context;
    ViewHolder holder;

    ArrayList<PosterModel> arrayList = new ArrayList<PosterModel>();

    /**
     * The poster activity is kept as the Context for inflating cells and for Picasso.
     */
    public PosterGridAdapter(ArrayList<PosterModel> arrayList, PosterActivity posterActivity) {
        this.context = posterActivity;
        this.arrayList = arrayList;
    }

    /**
     * Swaps the list without a notify call, so the caller must trigger a rebind for the grid to
     * show it.
     */
    public void setProductDetailsArr(ArrayList<PosterModel> arr){
        arrayList=arr;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    int row_index;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No recycled cell: inflate a fresh one and cache its children in a new holder; else reuse
        // the holder stored as the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.poster_grid_adapter_item, null, true);

            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView_grid_item);
            holder.rel_download = (RelativeLayout) convertView.findViewById(R.id.rel_download);
            holder.progress_donwload = (ProgressBar) convertView.findViewById(R.id.progress_donwload);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set in both branches, since a recycled cell otherwise keeps the overlay state of
        // whichever item it showed before.
        if (arrayList.get(position).getDownload()) {
            holder.rel_download.setVisibility(View.INVISIBLE);
        } else {
            holder.rel_download.setVisibility(View.VISIBLE);
        }
        // Picasso drops the earlier request on a reused ImageView, so the cell ends up with this
        // position's poster only.
        Picasso.with(context).
                load(arrayList.get(position).getUrl_jpeg())
                .into(holder.imageView);

        return convertView;
    }

    /**
     * Stores the index, then rebinds every visible cell; an exception from notifying is printed
     * and ignored.
     */
    public void setSelected(int row_index) {
        try {
            this.row_index = row_index;
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class ViewHolder {
        /**
         * These private fields stay reachable from getView, since Java lets an outer class use a
         * nested class's private members.
         */
        private ImageView imageView;
        private RelativeLayout rel_download;
        private ProgressBar progress_donwload;
    }

}
