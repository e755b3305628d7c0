/*
 * Shows posters in a RecyclerView, loading each item's JPEG URL into the row image with Picasso
 * and showing a download overlay until the item reports it has been downloaded. Holders cache the
 * image view and overlay once when created. The list can be replaced through setProductDetailsArr,
 * but the rows change only when RecyclerView is notified, which setSelected does for every row.
 */
package com.brimeren.autocutcut.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brimeren.autocutcut.Model.PosterModel;
import com.brimeren.autocutcut.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RecyclerViewPosterImagesAdapter extends RecyclerView.Adapter<RecyclerViewPosterImagesAdapter.MyViewHolder> {
    private ArrayList<PosterModel> arrayList_sticker = new ArrayList<PosterModel>();

    Context context;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rel_download;
        ImageView imageView_sticker;

        public MyViewHolder(View view) {
            super(view);
            imageView_sticker = (ImageView) view.findViewById(R.id.imageview_sticker);
            rel_download = (RelativeLayout) view.findViewById(R.id.rel_download);
        }
    }


    /**
     * Accepts any Context, used for Picasso requests.
     */
    public RecyclerViewPosterImagesAdapter(ArrayList<PosterModel> arrayList_sticker, Context activity) {
        this.arrayList_sticker = arrayList_sticker;
        this.context = activity;
    }

    /**
     * Replaces the list without notifying; getItemCount and binding use it after the next
     * notifyDataSetChanged.
     */
    public void setProductDetailsArr(ArrayList<PosterModel> arr){
        arrayList_sticker = arr;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, since RecyclerView adds
        // the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_poster_image_list_items, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final ImageView imageView_sticker = holder.imageView_sticker;

        // Both visibility states are set because a recycled holder keeps the overlay state of the
        // poster it last showed.
        if (arrayList_sticker.get(position).getDownload()) {
            holder.rel_download.setVisibility(View.INVISIBLE);
        } else {
            holder.rel_download.setVisibility(View.VISIBLE);
        }

        // Picasso cancels the earlier load on a reused ImageView, so the row shows only this
        // position's poster.
        Picasso.with(context)
                .load(arrayList_sticker.get(position).getUrl_jpeg())
                .into(imageView_sticker);
    }

    @Override
    public int getItemCount() {
        return arrayList_sticker.size();
    }

    int row_index;
    /**
     * Stores the index and rebinds all rows; an exception from notifying is printed and not
     * rethrown.
     */
    public void setSelected(int row_index) {
        try {
            this.row_index = row_index;
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
