/*
 * Shows the image from StartActivity.selectedImage and offers edit tools, of which only the filter
 * tile responds, by opening FilterActivity. init must run first because onCreate then loads the
 * image into the view that init finds. init also applies the asset font to the labels; the back
 * label keeps the default font.
 */
package com.brimeren.autocutcut;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EditorActivity extends Activity{
    RelativeLayout rel_filter,rel_sticker,rel_text,rel_edit,rel_adjust;
    TextView txt_back,txt_save,txt_filter_text,txt_text_text,txt_stiker_text,txt_edit_text,txt_adjust_text,txt_title;
    ImageView imageView_editor;
    Uri selected_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_activity);
        init();
        // The URI is read from StartActivity's static field when the screen is created, so a later
        // change to that field does not update this view.
        selected_image = StartActivity.selectedImage;
        imageView_editor.setImageURI(selected_image);
        rel_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditorActivity.this,FilterActivity.class);
                startActivity(intent);
            }
        });
    }
    protected void init(){
        imageView_editor = (ImageView)findViewById(R.id.imageview_edit);
        txt_back = (TextView)findViewById(R.id.txt_back);
        txt_save = (TextView)findViewById(R.id.txt_save);
        txt_filter_text = (TextView)findViewById(R.id.txt_filter_text);
        txt_text_text = (TextView)findViewById(R.id.txt_text_text);
        txt_stiker_text = (TextView)findViewById(R.id.txt_sticker_text);
        txt_edit_text = (TextView)findViewById(R.id.txt_edit_text);
        txt_adjust_text = (TextView)findViewById(R.id.txt_adjust_text);
        txt_title = (TextView)findViewById(R.id.txt_title);
        Typeface mTypeface = Typeface.createFromAsset(getAssets(), "fonts/Avenir Roman.otf");
        txt_save.setTypeface(mTypeface);
        txt_filter_text.setTypeface(mTypeface);
        txt_text_text.setTypeface(mTypeface);
        txt_stiker_text.setTypeface(mTypeface);
        txt_edit_text.setTypeface(mTypeface);
        txt_adjust_text.setTypeface(mTypeface);
        txt_title.setTypeface(mTypeface);
        rel_filter = (RelativeLayout)findViewById(R.id.rel_filter);
        rel_sticker = (RelativeLayout)findViewById(R.id.rel_stickers);
        rel_text = (RelativeLayout)findViewById(R.id.rel_text);
        rel_edit = (RelativeLayout)findViewById(R.id.rel_edit);
        rel_adjust = (RelativeLayout)findViewById(R.id.rel_adjust);

    }
}
