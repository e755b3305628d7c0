/*
 * Fills a GridView with sticker thumbnails that Picasso loads from each item's sticker URL, with a
 * per-cell overlay shown until the item reports it has been downloaded. Cells are recycled through
 * a ViewHolder stored as the view's tag, so the child lookups happen only when a cell is first
 * inflated. The list is held by reference and replaced without notification, so the grid shows a
 * new list once notifyDataSetChanged runs, as it does in setSelected. A static folder path under
 * external storage is also computed once when the class loads.
 */
package com.brimeren.autocutcut.Adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brimeren.autocutcut.Model.StickerImagesModel;
import com.brimeren.autocutcut.R;
import com.brimeren.autocutcut.StickerLabActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class GridviewStickerLabAdapter extends BaseAdapter {

    Context context;
    ViewHolder holder;

    ArrayList<StickerImagesModel> arrayList = new ArrayList<StickerImagesModel>();

    /**
     * The activity serves as the Context for both the inflater service and Picasso.
     */
    public GridviewStickerLabAdapter(ArrayList<StickerImagesModel> arrayList, StickerLabActivity stickerLabActivity) {
        this.context = stickerLabActivity;
        this.arrayList = arrayList;
    }

    public void setProductDetailsArr(ArrayList<StickerImagesModel> arr){
        arrayList = arr;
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

    int row_index,image_pos;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no recycled cell to reuse, inflate the layout and cache its children; otherwise
        // pull the cached holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.gridview_adapter_item, null, true);

            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView_grid_item);
            holder.rel_download = (RelativeLayout) convertView.findViewById(R.id.rel_download);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_donwload);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Visibility is set in both branches because a reused cell still carries the overlay state
        // of its previous item.
        if (arrayList.get(position).getDownload()) {
            holder.rel_download.setVisibility(View.INVISIBLE);
        } else {
            holder.rel_download.setVisibility(View.VISIBLE);
        }

        // Picasso cancels any earlier request on the same ImageView, so a recycled cell is not
        // overwritten by its previous item's late image.
        Picasso.with(context)
                .load(arrayList.get(position).getSticker_url())
                .into(holder.imageView);
        return convertView;
    }

    /**
     * Stores the index and rebinds all visible cells; an exception thrown by the notify call is
     * printed, not propagated.
     */
    public void setSelected(int row_index) {
        try {
            this.row_index = row_index;
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the cell's children so each bind reads fields instead of searching the view tree.
     */
    private class ViewHolder {
        protected ImageView imageView;
        protected RelativeLayout rel_download;
        public ProgressBar progressBar;
    }

    /**
     * Static, so it is built once at class load from the external storage directory, the platform
     * separator and a dot-prefixed folder name, which Unix-style listings treat as hidden.
     */
    public static String folder_path = Environment.getExternalStorageDirectory()+ File.separator+".CutApp";
    String sub_folder;

}
