/*
 * Shows sticker categories as a RecyclerView list of text rows, one per StickerModel, with a
 * single row highlighted. The row whose position equals row_index gets the selected border and
 * text color, and every other row gets the unselected ones. setSelected changes row_index and then
 * rebinds every row, so the old highlight is cleared in the same pass. The list given to the
 * constructor is read on each bind and on each count.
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
import com.brimeren.autocutcut.StickerLabActivity;

import java.util.ArrayList;

public class RecyclerViewStickerLabAdapter extends RecyclerView.Adapter<RecyclerViewStickerLabAdapter.MyViewHolder> {
    private ArrayList<StickerModel> arrayList_sticker;
    /**
     * Static, so one list is shared by every instance of this adapter and lasts as long as the
     * class stays loaded.
     */
    public static ArrayList<StickerImagesModel> arrayList_sticker_image = new ArrayList<>();
    Context context;
    // Position of the highlighted category
    int row_index=0;
    /**
     * Only the activity is kept here, as a Context; binding uses it for the font, drawables and
     * colors.
     */
    public RecyclerViewStickerLabAdapter(ArrayList<StickerModel> arrayList_sticker, StickerLabActivity context) {
        this.arrayList_sticker = arrayList_sticker;
        this.context = context;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txt_cat_name;
        ItemClickListener itemClickListener;
        RelativeLayout rel_border_bg;
        LinearLayout lin_click;


        public void setItemClickListener(ItemClickListener itemClickListener)
        {
            this.itemClickListener=itemClickListener;

        }

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_cat_name = itemView.findViewById(R.id.txt_category);
            rel_border_bg = itemView.findViewById(R.id.rel_border_bg);
            lin_click = itemView.findViewById(R.id.lin_click);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the row itself, and parent is still
        // passed so the row's layout params are resolved.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_list_items, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(v);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The font is loaded from assets again on every bind.
        holder.txt_cat_name.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Avenir Roman.otf"));
        holder.txt_cat_name.setText(arrayList_sticker.get(position).getSticker_category_name());
        // Both branches set the border and the text color because holders are recycled, so a row
        // that was highlighted would otherwise keep that look at its new position.
        if (row_index == position) {
            TextView txt_cat_name=holder.txt_cat_name;
            RelativeLayout rel_border_bg=holder.rel_border_bg;
            rel_border_bg.setBackground(context.getResources().getDrawable(R.drawable.selected_border));
            txt_cat_name.setTextColor(context.getResources().getColor(R.color.selected_text_color));


        } else {
            holder.txt_cat_name.setTextColor(context.getResources().getColor(R.color.unselected_text_color));
            holder.rel_border_bg.setBackground(context.getResources().getDrawable(R.drawable.unselected_border));

        }

    }

    /**
     * notifyDataSetChanged rebinds every row: moving the selection from 0 to 2 redraws row 0
     * unselected and row 2 selected. A position outside 0 to size-1 leaves no row highlighted.
     */
    public void setSelected(int position) {
        try {
            row_index = position;
            notifyDataSetChanged();
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return arrayList_sticker.size();
    }


}
