/*
 * Feeds a GridView with background thumbnails, each cell showing the image Glide fetches from the
 * item's background URL under an overlay layout that is hidden once the item reports it is
 * downloaded. Cells are inflated once and then recycled, with a ViewHolder kept as the view's tag
 * so later binds skip the child lookups. The list is held by reference, so swapping it through
 * setProductDetailsArr only shows on screen after a notifyDataSetChanged, such as the one
 * setSelected makes.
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

import com.bumptech.glide.Glide;
import com.brimeren.autocutcut.BackgroundImagesActivity;
import com.brimeren.autocutcut.Model.BackgroundImagesModel;
import com.brimeren.autocutcut.R;

import java.util.ArrayList;

public class GridviewBackgroundAdapter extends BaseAdapter {

    Context context;
    ViewHolder holder;

    ArrayList<BackgroundImagesModel> arrayList = new ArrayList<BackgroundImagesModel>();

    /**
     * Keeps the activity as the Context used both for the inflater service and for Glide requests.
     */
    public GridviewBackgroundAdapter(ArrayList<BackgroundImagesModel> arrayList, BackgroundImagesActivity backgroundImagesActivity) {
        this.context = backgroundImagesActivity;
        this.arrayList = arrayList;
    }

    /**
     * Replaces the list reference without notifying, so the grid keeps its old cells until
     * something calls notifyDataSetChanged.
     */
    public void setProductDetailsArr(ArrayList<BackgroundImagesModel> arr){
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
        // A null convertView means no recycled cell is available, so the layout is inflated and
        // its children cached in a new holder; otherwise the holder stored as the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.gridview_background_adapter_item, null, true);

            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView_grid_item);
            holder.rel_download = (RelativeLayout) convertView.findViewById(R.id.rel_download);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_donwload);
            // Storing the holder on the view is what lets the recycled branch below recover the
            // cached children.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set visibility because a recycled cell keeps the state of the item it last
        // showed; a cell reused from a not-downloaded item would otherwise keep its overlay when
        // it now shows a downloaded one.
        if (arrayList.get(position).getDownload()) {
            // INVISIBLE rather than GONE keeps the overlay's space, so the cell layout does not
            // shift.
            holder.rel_download.setVisibility(View.INVISIBLE);
        } else {
            holder.rel_download.setVisibility(View.VISIBLE);
        }

        // Glide replaces any earlier request on the same ImageView, so a recycled cell does not
        // end up with the previous item's image.
        Glide.with(context)
                .load(arrayList.get(position).getBackground_url())
                .into(holder.imageView);
        return convertView;
    }

    /**
     * Records the position and rebinds every visible cell; any exception from the notify call is
     * printed and swallowed.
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
        protected ImageView imageView;
        protected RelativeLayout rel_download;
        public ProgressBar progressBar;
    }

}
