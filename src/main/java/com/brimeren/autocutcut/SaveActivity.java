/*
 * Displays the image file whose path arrives as the "path" extra, with a back label that closes
 * the screen.
 */
package com.brimeren.autocutcut;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the picture StickerEditActivity saved, whose file comes as the "path" extra.
 */
public class SaveActivity extends Activity {

    TextView txt_back, txt_title;
    ImageView imageView_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_activity);
        init();
        // The file is decoded at full size straight into the `ImageView`, with no scaling.
        imageView_save.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected void init() {
        txt_back = (TextView) findViewById(R.id.txt_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        imageView_save = (ImageView) findViewById(R.id.imageview_save);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Avenir Roman.otf");
        txt_title.setTypeface(typeface);
    }
}
