/*
 * Lists sticker images stored on the device, one RecyclerView row per file path string, each
 * loaded into the row's image view by Picasso reading from the file system. Only the image view is
 * looked up when a holder is created.
 */
package com.brimeren.autocutcut.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brimeren.autocutcut.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class RecyclerViewStickerImagesAdapter extends RecyclerView.Adapter<RecyclerViewStickerImagesAdapter.MyViewHolder> {
    int row_index;
    private ArrayList<String> arrayList_sticker;

    Context context;

    /**
     * Caches the row's image view once per created holder.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rel_download;
        ImageView imageView_sticker;

        public MyViewHolder(View view) {
            super(view);
            imageView_sticker = (ImageView) view.findViewById(R.id.imageview_sticker);
        }
    }


    public RecyclerViewStickerImagesAdapter(ArrayList<String> arrayList_sticker, Context activity) {
        this.arrayList_sticker = arrayList_sticker;
        this.context = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView attaches the row itself, so attachToRoot is false.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_sticker_image_list_items, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final ImageView imageView_sticker = holder.imageView_sticker;

        // Each entry is a file path; wrapping it in File makes Picasso read from disk, and a new
        // request on a recycled ImageView replaces its earlier one.
        Picasso.with(context)
                .load(new File(arrayList_sticker.get(position)))
                .into(imageView_sticker);
    }

    @Override
    public int getItemCount() {
        // RecyclerView binds positions 0 to size minus 1, so an empty list shows no rows.
        return arrayList_sticker.size();
    }
}
