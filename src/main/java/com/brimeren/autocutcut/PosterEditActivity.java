/*
 * Shows the poster file named by the "image_path" extra above a horizontal list of the album's
 * posters. The list's adapter is built on the static `PosterActivity.arrayList_poster`. Tapping a
 * poster already marked as downloaded loads its PNG from the same folder as the first poster and
 * shows it in the large view. Tapping one that is not downloaded does nothing.
 */
package com.brimeren.autocutcut;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimeren.autocutcut.Adapter.RecyclerViewPosterImagesAdapter;
import com.chootdev.recycleclick.RecycleClick;

import java.io.File;

/**
 * Shows the poster PosterActivity saved (the "image_path" extra) above the album's posters; a tap
 * on a saved poster in the list shows it in its place.
 */
public class PosterEditActivity extends Activity {

    TextView txt_back, txt_title;
    ImageView imageView_poster;
    RecyclerView recyclerView_poster;
    RecyclerViewPosterImagesAdapter recyclerViewPosterImagesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poster_edit_activity);
        init();
        // The file is kept final because the click listener uses its parent folder to locate the
        // other posters.
        final File poster = new File(getIntent().getStringExtra("image_path"));
        imageView_poster.setImageBitmap(BitmapFactory.decodeFile(poster.getPath()));

        // The list shown is the one `PosterActivity` last filled, shared through its static field
        // rather than passed in the Intent.
        recyclerViewPosterImagesAdapter = new RecyclerViewPosterImagesAdapter(PosterActivity.arrayList_poster, this);
        recyclerView_poster.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView_poster.setAdapter(recyclerViewPosterImagesAdapter);
        RecycleClick.addTo(recyclerView_poster).setOnItemClickListener(new RecycleClick.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Saved posters lie beside the first one, named after their id.
                if (PosterActivity.arrayList_poster.get(position).getDownload()) {
                    // Example: if the first poster is `dir/55.png` and the tapped poster's id is
                    // "77", then `dir/77.png` is decoded.
                    File file = new File(poster.getParentFile(), PosterActivity.arrayList_poster.get(position).getId() + ".png");
                    imageView_poster.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
                }
            }
        });
        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back label behaves like the system back key.
                onBackPressed();
            }
        });
    }

    protected void init() {
        txt_back = (TextView) findViewById(R.id.txt_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        imageView_poster = (ImageView) findViewById(R.id.imageview_poster);
        recyclerView_poster = (RecyclerView) findViewById(R.id.recyclerview_poster);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Avenir Roman.otf");
        txt_title.setTypeface(typeface);
    }
}
