/*
 * Shows one picked image full size and fills sixteen preview views with filtered copies of it.
 * onCreate binds the views in init, shows the image from StartActivity.selectedImage, decodes it
 * into the bitmap field and creates the PhotoFilter. The bitmap then replaces the URI image in the
 * large view. Only when decoding gave a bitmap does loadData post one task that runs every filter
 * on that same bitmap and puts each result into its preview. The bitmap and photoFilter fields are
 * shared between onCreate and that posted task, so both must be set before loadData runs.
 */
package com.brimeren.autocutcut;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.uvstudio.him.photofilterlibrary.PhotoFilter;

import java.io.IOException;

/**
 * Shows the image chosen in StartActivity (StartActivity.selectedImage) at full size and fills the
 * sixteen preview image views with its sixteen filters.
 */
public class FilterActivity extends Activity {

    TextView txt_back, txt_title;
    /**
     * Decoded at full size from the content URI; every filter in loadData reads this one instance.
     */
    Bitmap bitmap;
    PhotoFilter photoFilter;
    ImageView imageview_filter, imgView_one, imgView_two, imgView_three,
            imgView_four, imgView_five, imgView_six, imgView_seven,
            imgView_eight, imgView_nine, imgView_ten, imgView_eleven,
            imgView_twelve, imgView_thirteen, imgView_fourteen,
            imgView_fifteen, imgView_sixteen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before init, because findViewById only finds views after the layout is set.
        setContentView(R.layout.filter_activity);
        init();
        imageview_filter.setImageURI(StartActivity.selectedImage);
        // If decoding throws, bitmap stays null and the previews stay empty.
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), StartActivity.selectedImage);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Created before loadData, because the posted task calls its filter methods.
        photoFilter = new PhotoFilter();
        imageview_filter.setImageBitmap(bitmap);
        // Each filter takes the bitmap as input, so filtering is skipped when decoding failed.
        if (bitmap != null) loadData();
    }

    /**
     * Binds each field to its view by id; imageview_one through imageview_sixteen go to the
     * preview fields in the same order.
     */
    protected void init() {
        txt_back = (TextView) findViewById(R.id.txt_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        imageview_filter = (ImageView) findViewById(R.id.imageview_filter);
        imgView_one = (ImageView) findViewById(R.id.imageview_one);
        imgView_two = (ImageView) findViewById(R.id.imageview_two);
        imgView_three = (ImageView) findViewById(R.id.imageview_three);
        imgView_four = (ImageView) findViewById(R.id.imageview_four);
        imgView_five = (ImageView) findViewById(R.id.imageview_five);
        imgView_six = (ImageView) findViewById(R.id.imageview_six);
        imgView_seven = (ImageView) findViewById(R.id.imageview_seven);
        imgView_eight = (ImageView) findViewById(R.id.imageview_eight);
        imgView_nine = (ImageView) findViewById(R.id.imageview_nine);
        imgView_ten = (ImageView) findViewById(R.id.imageview_ten);
        imgView_eleven = (ImageView) findViewById(R.id.imageview_eleven);
        imgView_twelve = (ImageView) findViewById(R.id.imageview_twelve);
        imgView_thirteen = (ImageView) findViewById(R.id.imageview_thirteen);
        imgView_fourteen = (ImageView) findViewById(R.id.imageview_fourteen);
        imgView_fifteen = (ImageView) findViewById(R.id.imageview_fifteen);
        imgView_sixteen = (ImageView) findViewById(R.id.imageview_sixteen);
    }

    protected void loadData() {
        // A Handler made without a Looper uses the current thread's one, here the main thread,
        // since onCreate runs there. Posting delays the filtering until after onCreate returns,
        // but the filters still run on the main thread.
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {

                // Every call gets the application context and the same source bitmap, and its
                // result goes into the view of the same number.
                imgView_two.setImageBitmap(photoFilter.two(getApplicationContext(), bitmap));
                imgView_three.setImageBitmap(photoFilter.three(getApplicationContext(), bitmap));
                imgView_four.setImageBitmap(photoFilter.four(getApplicationContext(), bitmap));
                imgView_five.setImageBitmap(photoFilter.five(getApplicationContext(), bitmap));
                imgView_six.setImageBitmap(photoFilter.six(getApplicationContext(), bitmap));
                imgView_seven.setImageBitmap(photoFilter.seven(getApplicationContext(), bitmap));
                imgView_eight.setImageBitmap(photoFilter.eight(getApplicationContext(), bitmap));
                imgView_nine.setImageBitmap(photoFilter.nine(getApplicationContext(), bitmap));
                imgView_ten.setImageBitmap(photoFilter.ten(getApplicationContext(), bitmap));
                imgView_eleven.setImageBitmap(photoFilter.eleven(getApplicationContext(), bitmap));
                imgView_twelve.setImageBitmap(photoFilter.twelve(getApplicationContext(), bitmap));
                imgView_thirteen.setImageBitmap(photoFilter.thirteen(getApplicationContext(), bitmap));
                imgView_fourteen.setImageBitmap(photoFilter.fourteen(getApplicationContext(), bitmap));
                imgView_fifteen.setImageBitmap(photoFilter.fifteen(getApplicationContext(), bitmap));
                imgView_sixteen.setImageBitmap(photoFilter.sixteen(getApplicationContext(), bitmap));
                // Filter one runs last, after two through sixteen.
                imgView_one.setImageBitmap(photoFilter.one(getApplicationContext(), bitmap));


            }
        });
    }
}
