/*
 * Binds a list of category models to a RecyclerView as name labels drawn in a font from the app's
 * assets, where exactly one position at a time gets the selected border and text color. The
 * selected index starts at 0, so the first category is highlighted before setSelected is called,
 * and each setSelected rebinds every row so the old highlight is cleared. Holders cache their
 * children once when created, and recycled holders are restyled in full on each bind. A static
 * image list is attached to the class and shared by every instance.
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

import com.brimeren.autocutcut.BackgroundImagesActivity;
import com.brimeren.autocutcut.Inteface.ItemClickListener;
import com.brimeren.autocutcut.Model.StickerImagesModel;
import com.brimeren.autocutcut.Model.StickerModel;
import com.brimeren.autocutcut.R;

import java.util.ArrayList;

public class RecyclerViewBackgroundCatAdapter extends RecyclerView.Adapter<RecyclerViewBackgroundCatAdapter.MyViewHolder> {
    private ArrayList<StickerModel> arrayList_sticker;

    Context context;

    /**
     * Holds the row's name label, border layout and click area, found once per created holder.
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


    public RecyclerViewBackgroundCatAdapter(ArrayList<StickerModel> arrayList_sticker, BackgroundImagesActivity activity) {
        this.arrayList_sticker = arrayList_sticker;
        this.context = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, as RecyclerView attaches
        // rows itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_back_cat_list_items, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final TextView txt_cat_name = holder.txt_cat_name;
        final RelativeLayout rel_border_bg = holder.rel_border_bg;

        // Loaded from assets on each bind rather than once per adapter.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Avenir Roman.otf");
        txt_cat_name.setTypeface(typeface);
        txt_cat_name.setText(arrayList_sticker.get(position).getSticker_category_name());

        // Both branches restyle the row because a recycled holder keeps the border and color it
        // last had; with row_index 1, only position 1 shows the selected border, so positions 0
        // and 2 get the unselected look even if they were recycled from row 1.
        if (row_index == position) {
            rel_border_bg.setBackground(context.getResources().getDrawable(R.drawable.selected_border));
            txt_cat_name.setTextColor(context.getResources().getColor(R.color.selected_text_color));
        } else {
            txt_cat_name.setTextColor(context.getResources().getColor(R.color.unselected_text_color));
            rel_border_bg.setBackground(context.getResources().getDrawable(R.drawable.unselected_border));
        }
    }

    /**
     * Starts at 0, so the first category is selected by default; a value past the list end leaves
     * no row highlighted.
     */
    int row_index = 0;

    /**
     * notifyDataSetChanged rebinds every row, which both applies the new highlight and removes the
     * old one; exceptions are printed and swallowed.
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
        // RecyclerView asks for positions 0 to size minus 1, so an empty list shows no rows.
        return arrayList_sticker.size();
    }

    /**
     * Static, so one list is shared by all instances and outlives any adapter; it is a separate
     * list from the one of the same name in RecyclerViewStickerAdapter.
     */
    public static ArrayList<StickerImagesModel> arrayList_sticker_image = new ArrayList<StickerImagesModel>();

}
