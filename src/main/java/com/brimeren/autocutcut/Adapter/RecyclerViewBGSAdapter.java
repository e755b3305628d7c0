/*
 * Binds background categories to a RecyclerView, each row showing the category name in a font
 * loaded from the app's assets and styled as selected or unselected. Selection is a single index
 * that starts at 0, so the first row is highlighted before any call. setSelected moves the index
 * and rebinds every row, so the row whose position equals it gets the selected border and text
 * color while all others get the unselected style. Holders look up their children once when
 * RecyclerView creates them.
 */
package com.brimeren.autocutcut.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimeren.autocutcut.BackgroundEditActivity;
import com.brimeren.autocutcut.Inteface.ItemClickListener;
import com.brimeren.autocutcut.Model.BackgroundCategoryModel;
import com.brimeren.autocutcut.R;

import java.util.ArrayList;

public class RecyclerViewBGSAdapter extends RecyclerView.Adapter<RecyclerViewBGSAdapter.MyViewHolder> {
    private ArrayList<BackgroundCategoryModel> arrayList_sticker;

    Context context;

    /**
     * Caches the row's name text, border layout and click area so that binding only reads fields.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_cat_name;
        RelativeLayout rel_border_bg;
        LinearLayout lin_click;

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        ItemClickListener itemClickListener;

        public MyViewHolder(View view) {
            super(view);
            txt_cat_name = (TextView) view.findViewById(R.id.txt_category);
            rel_border_bg = (RelativeLayout) view.findViewById(R.id.rel_border_bg);
            lin_click=(LinearLayout) view.findViewById(R.id.lin_click);
        }


    }


    public RecyclerViewBGSAdapter(ArrayList<BackgroundCategoryModel> arrayList_sticker, BackgroundEditActivity activity) {
        this.arrayList_sticker = arrayList_sticker;
        this.context = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the row gets the RecyclerView's
        // layout params while RecyclerView itself adds the view.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_list_items, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final TextView txt_cat_name = holder.txt_cat_name;
        final RelativeLayout rel_border_bg = holder.rel_border_bg;

       // The font is read from the assets on every bind, not cached, so each rebind pays that
       // cost.
       Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Avenir Roman.otf");
        txt_cat_name.setTypeface(typeface);
        txt_cat_name.setText(arrayList_sticker.get(position).getCatogory_name());

        // Both branches set the border and color because a recycled holder keeps its last styling;
        // with row_index 2, position 2 gets the selected look and positions 0, 1 and 3 the
        // unselected look, even if one of them last showed row 2.
        if (row_index == position) {
            rel_border_bg.setBackground(context.getResources().getDrawable(R.drawable.selected_border));
            txt_cat_name.setTextColor(context.getResources().getColor(R.color.selected_text_color));
        } else {
            txt_cat_name.setTextColor(context.getResources().getColor(R.color.unselected_text_color));
            rel_border_bg.setBackground(context.getResources().getDrawable(R.drawable.unselected_border));
        }
    }

    /**
     * An index outside 0 to size minus 1 matches no position, so no row is highlighted.
     */
    int row_index = 0;

    /**
     * A full rebind is what clears the previous highlight, since only the newly matching row takes
     * the selected style.
     */
    public void setSelected(int row_index) {
        try {
            this.row_index = row_index;
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return arrayList_sticker.size();
    }
}
