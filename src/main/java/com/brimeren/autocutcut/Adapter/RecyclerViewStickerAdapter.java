/*
 * Binds sticker categories to a RecyclerView, each row showing the category name in a font from
 * the app's assets and styled as selected or unselected. A single index, starting at 0, decides
 * the selected row, so the first category is highlighted before any call to setSelected. Every
 * setSelected rebinds all rows, moving the selected border and text color to the new position and
 * resetting the rest. A static sticker image list and a query-string prefix are also held on the
 * class.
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

import com.brimeren.autocutcut.Inteface.ItemClickListener;
import com.brimeren.autocutcut.Model.StickerImagesModel;
import com.brimeren.autocutcut.Model.StickerModel;
import com.brimeren.autocutcut.R;
import com.brimeren.autocutcut.StickerEditActivity;

import java.util.ArrayList;

public class RecyclerViewStickerAdapter extends RecyclerView.Adapter<RecyclerViewStickerAdapter.MyViewHolder> {
    /**
     * Query prefix for a photoset photo listing that ends in photoset_id=, so appending a set id
     * completes the request; it asks for plain JSON and up to 500 photos from page 1, with
     * original- and medium-size image URLs.
     */
    String STICKER_IMAGES_URL = "https://api.flickr.com/services/rest/?method=flickr.photosets.getPhotos&api_key=YOUR_FLICKR_API_KEY&nojsoncallback=1&extras=url_o%2C+url_m&per_page=500&page=1&format=json&photoset_id=";
    private ArrayList<StickerModel> arrayList_sticker;

    Context context;

    /**
     * Holds the row's children, looked up once when RecyclerView creates the holder.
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


    public RecyclerViewStickerAdapter(ArrayList<StickerModel> arrayList_sticker, StickerEditActivity activity) {
        this.arrayList_sticker = arrayList_sticker;
        this.context = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself, while the parent still
        // shapes the layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_list_items, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final TextView txt_cat_name = holder.txt_cat_name;
        final RelativeLayout rel_border_bg = holder.rel_border_bg;


        // The font is read from assets on each bind, so every rebind repeats the load.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Avenir Roman.otf");
        txt_cat_name.setTypeface(typeface);
        txt_cat_name.setText(arrayList_sticker.get(position).getSticker_category_name());

        // A recycled holder keeps its last border and color, so both branches restyle fully; with
        // row_index 0, position 0 shows the selected border and every other position is reset,
        // even one last bound as row 0.
        if (row_index == position) {
            rel_border_bg.setBackground(context.getResources().getDrawable(R.drawable.selected_border));
            txt_cat_name.setTextColor(context.getResources().getColor(R.color.selected_text_color));
        } else {
            txt_cat_name.setTextColor(context.getResources().getColor(R.color.unselected_text_color));
            rel_border_bg.setBackground(context.getResources().getDrawable(R.drawable.unselected_border));
        }


    }

    /**
     * Defaults to the first row; any value outside 0 to size minus 1 matches no position, so
     * nothing is highlighted.
     */
    int row_index = 0;

    /**
     * A full notifyDataSetChanged clears the old highlight as part of rebinding every row;
     * exceptions are printed and swallowed.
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
        // Drives how many positions RecyclerView binds; an empty list shows no rows.
        return arrayList_sticker.size();
    }

    /**
     * Static, so it is shared by all instances and lives as long as the class, apart from any
     * single adapter.
     */
    public static ArrayList<StickerImagesModel> arrayList_sticker_image = new ArrayList<StickerImagesModel>();
}
