/*
 * Shows background images stored on the device in a RecyclerView, loading each item's file path
 * into the row's image view with Picasso. Holders find their image view, progress bar and download
 * overlay once when RecyclerView creates them, and binding only sets the image. The list is held
 * by reference, so getItemCount reads the caller's current size, but rows redraw only after
 * RecyclerView is told the data changed.
 */
package com.brimeren.autocutcut.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brimeren.autocutcut.BackgroundEditActivity;
import com.brimeren.autocutcut.Model.BackgroundLocalModel;
import com.brimeren.autocutcut.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class RecyclerViewBGmagesAdapter extends RecyclerView.Adapter<RecyclerViewBGmagesAdapter.MyViewHolder> {
    int row_index;
    private ArrayList<BackgroundLocalModel> arrayList_sticker;

    Context context;

    /**
     * Caches the row's children at creation so binds read fields instead of searching the view.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rel_download;
        ImageView imageView_sticker;
        ProgressBar progressBar;

        public MyViewHolder(View view) {
            super(view);
            imageView_sticker = (ImageView) view.findViewById(R.id.imageview_sticker);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            rel_download = (RelativeLayout) view.findViewById(R.id.rel_download);
        }
    }


    public RecyclerViewBGmagesAdapter(ArrayList<BackgroundLocalModel> arrayList_sticker, BackgroundEditActivity activity) {
        this.arrayList_sticker = arrayList_sticker;
        this.context = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while the parent still
        // supplies its layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_bg_image_list_items, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final ImageView imageView_sticker = holder.imageView_sticker;
        final ProgressBar progressBar = holder.progressBar;

        // Wrapping the path in a File makes Picasso read it from the file system, and a new
        // request into a recycled ImageView replaces the one it was still running.
        Picasso.with(context)
                .load(new File(arrayList_sticker.get(position).getPath()))
                .into(imageView_sticker);
    }



    @Override
    public int getItemCount() {
        return arrayList_sticker.size();
    }
}
