/*
 * Lets the user lay stickers over a background picture and save the composed card as a JPEG.
 * onCreate takes the background from a bitmap held in a static field of BackgroundEditActivity, or
 * decodes StartActivity's selected path and rotates it by its EXIF orientation. It then requests
 * the category list with Volley. Each category is a folder under Utility.folder_path: picking one
 * lists that folder's files into the sticker strip, and tapping a file adds a StickerView to
 * rel_sticker_content, tracked in mViews with mCurrentView as the one in edit mode. The static
 * row_index and StartActivity.sticker_path carry state to and from StickerLabActivity and are read
 * back in onRestart.
 */
package com.brimeren.autocutcut;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.chootdev.recycleclick.RecycleClick;
import com.brimeren.autocutcut.Adapter.RecyclerViewStickerAdapter;
import com.brimeren.autocutcut.Adapter.RecyclerViewStickerImagesAdapter;
import com.brimeren.autocutcut.Model.StickerImagesModel;
import com.brimeren.autocutcut.Model.StickerModel;
import com.brimeren.autocutcut.Sticker.StickerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerEditActivity extends AppCompatActivity {


    /**
     * Album id of the chosen category, sent to StickerLabActivity as the "category" extra. It is
     * null until the category response arrives or a category is tapped, so that extra can be null.
     */
    String selected_category;

    /**
     * Built-in tiles shown in place of the sticker strip for category positions 0 to 2 when that
     * category's folder holds no files; tapping one adds its drawable as a sticker.
     */
    ImageView imageView_cartoon_local, imageView_festival_local, imageView_food_local;
    RelativeLayout rel_cartoon, rel_festival, rel_food;

    ProgressDialog progressDialog_download;

    int pos;

    TextView txt_back, txt_download, txt_title;

    private View mAddSticker;

    /**
     * Stays null when check is neither "from_background" nor "from_start", and the editor image is
     * then set to null.
     */
    Bitmap bitmap_from_background;
    ImageView imageView_editor;

    /**
     * Static, so StickerLabActivity can set it. The category response sets it back to 0. onRestart
     * uses it to reselect and scroll, and it is passed to StickerLabActivity as "position".
     */
    public static int row_index;
    CardView cardView_screen_shot;


    /**
     * The single sticker in edit mode, or null before any sticker is added; setCurrentEdit and the
     * onEdit callbacks switch it, and the download path turns its edit mode off before capturing.
     */
    private StickerView mCurrentView;

    /**
     * Holds a sticker path handed over through StartActivity.sticker_path; onRestart adds it and
     * resets both to null so the same sticker is not added again on the next restart.
     */
    String sticker_path;
    RecyclerView recyclerView_sticker_cat;
    RecyclerViewStickerAdapter recyclerViewStickerAdapter;

    RecyclerView recyclerView_stickers;
    RecyclerViewStickerImagesAdapter recyclerView_sticker_image_adapter;

    RelativeLayout rel_sticker_content, rel_add_sticker;

    /**
     * Read once, when the activity instance is constructed, from StartActivity.activity_from; it
     * picks where the background bitmap comes from in onCreate.
     */
    String check = StartActivity.activity_from, imageid;
    String STICKER_CATEGORY_URL = "http://stickers.example/vs/v1/list_stickers";
    String STICKER_IMAGES_URL = "https://api.flickr.com/services/rest/?method=flickr.photosets.getPhotos&api_key=YOUR_FLICKR_API_KEY&nojsoncallback=1&extras=url_o%2C+url_m&per_page=500&page=1&format=json&photoset_id=";

    /**
     * Filled only by the category response; index i matches row i of the category adapter and the
     * value of row_index.
     */
    ArrayList<StickerModel> arrayList_sticker_category = new ArrayList<>();
    ArrayList<StickerImagesModel> arrayList_sticker_image = new ArrayList<>();

    /**
     * Placed stickers in insertion order; a sticker's onTop callback moves it to the end of this
     * list.
     */
    private ArrayList<View> mViews = new ArrayList<View>();

    /**
     * Parallel lists rebuilt together by getImageFromSdCard: absolute file paths here, bare file
     * names in the other, so a strip position indexes both.
     */
    ArrayList<String> arrayList_sticker_from_sd_Card = new ArrayList<>();
    ArrayList<String> arrayList_local_image_id = new ArrayList<>();
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_edit_activity);
        init();

        // Loaded once at start so an ad may be ready by the first tap; this listener requests a
        // new ad after each close until a button handler replaces it.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.Intertial_ad));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        // Indeterminate and not cancelable by the user, so it stays up until code dismisses it.
        progressDialog_download = new ProgressDialog(this);
        progressDialog_download.setMessage("Downloading");
        progressDialog_download.setIndeterminate(true);
        progressDialog_download.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog_download.setCancelable(false);


        if (check.equals("from_background")) {
            bitmap_from_background = BackgroundEditActivity.bitmap_screenshot;
        } else if (check.equals("from_start")) {
            // BitmapFactory does not apply the EXIF orientation tag, so the tag is read separately
            // and the decoded bitmap is rotated to match it.
            bitmap_from_background = BitmapFactory.decodeFile(StartActivity.selected_image_path);

            ExifInterface ei = null;
            try {
                ei = new ExifInterface(StartActivity.selected_image_path);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Stays 0 when the EXIF data can't be read; 0 and every value other than the three
            // rotations below leave the bitmap as decoded.
            int orientation = 0;
            if (ei != null) {
                orientation = ei.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            }


            // Example: a 4000x3000 photo tagged ORIENTATION_ROTATE_90 becomes a 3000x4000 bitmap
            // turned 90 degrees.
            switch (orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap_from_background = rotateImage(bitmap_from_background, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap_from_background = rotateImage(bitmap_from_background, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap_from_background = rotateImage(bitmap_from_background, 270);
                    break;
            }

        }

        imageView_editor.setImageBitmap(bitmap_from_background);

        // Offline, no request is made, the category list stays empty, and onRestart's size check
        // then skips reloading the strip.
        if (isNetworkAvailable()) {
            getData();
        } else {
            Toast.makeText(StickerEditActivity.this, "Internet connection problem", Toast.LENGTH_SHORT).show();
        }


        // mkdir creates only the last path segment, so the parent of Utility.folder_path must
        // already exist; the per-category folders made in getData go inside this one.
        File newdir = new File(Utility.folder_path);
        if (!newdir.exists()) {
            newdir.mkdir();
            Log.d("TAG", Utility.folder_path + "directory created");
        } else {
            Log.d("TAG", Utility.folder_path + "directory already exists");
        }

        // A tap records row_index, marks the row selected and stores its album id before
        // rebuilding the sticker strip. getImageFromSdCard already shows the strip and hides the
        // tiles when the folder is non-empty; the branches below choose the tile for the empty
        // case.
        RecycleClick.addTo(recyclerView_sticker_cat).setOnItemClickListener(new RecycleClick.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                row_index = position;
                recyclerViewStickerAdapter.setSelected(position);
                String selected_cat = arrayList_sticker_category.get(position).getSticker_album_id();
                selected_category = selected_cat;

                getImageFromSdCard(selected_cat);
                // For the first three categories the built-in tile is shown, and the sticker list
                // hidden, only when the category's folder has no stickers.
                if (position == 0) {

                    if (arrayList_sticker_from_sd_Card.size() > 0) {
                        recyclerView_stickers.setVisibility(View.VISIBLE);
                        rel_cartoon.setVisibility(View.INVISIBLE);
                        rel_festival.setVisibility(View.INVISIBLE);
                        rel_food.setVisibility(View.INVISIBLE);
                    } else {
                        recyclerView_stickers.setVisibility(View.INVISIBLE);
                        rel_cartoon.setVisibility(View.VISIBLE);
                        rel_food.setVisibility(View.INVISIBLE);
                        rel_festival.setVisibility(View.INVISIBLE);

                        imageView_cartoon_local.setImageResource(R.drawable.cartoon_local_1);
                    }
                } else if (position == 1) {

                    if (arrayList_sticker_from_sd_Card.size() > 0) {
                        recyclerView_stickers.setVisibility(View.VISIBLE);
                        rel_cartoon.setVisibility(View.INVISIBLE);
                        rel_festival.setVisibility(View.INVISIBLE);
                        rel_food.setVisibility(View.INVISIBLE);
                    } else {
                        recyclerView_stickers.setVisibility(View.INVISIBLE);
                        rel_cartoon.setVisibility(View.INVISIBLE);
                        rel_food.setVisibility(View.INVISIBLE);
                        rel_festival.setVisibility(View.VISIBLE);

                        imageView_festival_local.setImageResource(R.drawable.festival_local_1);
                    }


                } else if (position == 2) {

                    if (arrayList_sticker_from_sd_Card.size() > 0) {
                        recyclerView_stickers.setVisibility(View.VISIBLE);
                        rel_cartoon.setVisibility(View.INVISIBLE);
                        rel_festival.setVisibility(View.INVISIBLE);
                        rel_food.setVisibility(View.INVISIBLE);
                    } else {
                        recyclerView_stickers.setVisibility(View.INVISIBLE);
                        rel_cartoon.setVisibility(View.INVISIBLE);
                        rel_food.setVisibility(View.VISIBLE);
                        rel_festival.setVisibility(View.INVISIBLE);

                        imageView_food_local.setImageResource(R.drawable.food_local_1);
                    }


                } else {
                    // From position 3 on there is no built-in tile, so the strip is shown even
                    // when the folder is empty.
                    rel_cartoon.setVisibility(View.INVISIBLE);
                    rel_festival.setVisibility(View.INVISIBLE);
                    rel_food.setVisibility(View.INVISIBLE);
                    recyclerView_stickers.setVisibility(View.VISIBLE);
                }

            }
        });


        RecycleClick.addTo(recyclerView_stickers).setOnItemClickListener(new RecycleClick.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The position indexes the same list the strip's adapter was built on in
                // getImageFromSdCard, so the tapped row and the added file agree.
                addStickerView(arrayList_sticker_from_sd_Card.get(position));
            }
        });


        rel_sticker_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the content area ends edit mode on the current sticker; with no sticker
                // placed yet it does nothing.
                if (null != mCurrentView) {
                    mCurrentView.setInEdit(false);
                }

            }
        });

        rel_add_sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When online with a loaded ad, navigation waits for the interstitial to close.
                // This listener replaces the one set in onCreate, and requests the next ad itself;
                // once the ad closes it is swapped for an empty one, so the reload's outcome opens
                // nothing. Without a loaded ad, show() does nothing, so the screen opens at once.
                if (AdManager.isOnline(StickerEditActivity.this) && mInterstitialAd.isLoaded()) {

                    mInterstitialAd.show();
                    mInterstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdLoaded() {
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Intent intent = new Intent(StickerEditActivity.this, StickerLabActivity.class);
                            intent.putExtra("category", selected_category);
                            intent.putExtra("position", row_index);
                            startActivity(intent);
                            mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        }

                        @Override
                        public void onAdOpened() {
                        }

                        @Override
                        public void onAdLeftApplication() {
                        }

                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(StickerEditActivity.this, StickerLabActivity.class);
                            intent.putExtra("category", selected_category);
                            intent.putExtra("position", row_index);
                            startActivity(intent);
                            mInterstitialAd.setAdListener(new AdListener() {});
                            mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        }
                    });
                }
                else {
                    // Taken when offline or when no ad has loaded yet; row_index goes along as
                    // "position" so StickerLabActivity receives the selected row.
                    Intent intent = new Intent(StickerEditActivity.this, StickerLabActivity.class);
                    intent.putExtra("category", selected_category);
                    intent.putExtra("position", row_index);
                    startActivity(intent);
                }

            }
        });

        txt_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Uses the same ad gating as the add-sticker button; on every path edit mode is
                // turned off first so the sticker is captured out of edit mode.
                if (AdManager.isOnline(StickerEditActivity.this) && mInterstitialAd.isLoaded()) {

                    mInterstitialAd.show();
                    mInterstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdLoaded() {
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            if (null != mCurrentView) {
                                mCurrentView.setInEdit(false);
                            }
                            takeScreenshot();
                            mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        }

                        @Override
                        public void onAdOpened() {
                        }

                        @Override
                        public void onAdLeftApplication() {
                        }

                        @Override
                        public void onAdClosed() {

                            if (null != mCurrentView) {
                                mCurrentView.setInEdit(false);
                            }

                            takeScreenshot();
                            // Swapped for an empty listener after the save, so the next ad's load
                            // result does not save the picture again.
                            mInterstitialAd.setAdListener(new AdListener() {});
                            mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        }
                    });
                }
                else {
                    // Without a loaded ad the picture is saved at once.
                    if (null != mCurrentView) {
                        mCurrentView.setInEdit(false);
                    }

                    takeScreenshot();
                }

            }
        });

        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });


        rel_cartoon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The resource is decoded on every tap, so each tap adds a separate sticker with
                // its own bitmap.
                Bitmap icon1 = BitmapFactory.decodeResource(getResources(), R.drawable.cartoon_local_1);
                addStickerViewFromDrawable(icon1);
            }
        });

        rel_festival.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap icon1 = BitmapFactory.decodeResource(getResources(), R.drawable.festival_local_1);
                addStickerViewFromDrawable(icon1);
            }
        });

        rel_food.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap icon1 = BitmapFactory.decodeResource(getResources(), R.drawable.food_local_1);
                addStickerViewFromDrawable(icon1);
            }
        });


        bannerAd();
    }

    /**
     * Fills the banner view in the layout with a fresh ad request; the view must exist in
     * sticker_edit_activity.
     */
    protected void bannerAd() {
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);


    }

    /**
     * Delegates to AdManager.isOnline, the same check the button handlers use.
     */
    public boolean isNetworkAvailable() {
        return AdManager.isOnline(this);
    }

    /**
     * postRotate turns about the origin, and Bitmap.createBitmap with the matrix sizes the result
     * to the rotated bounds, so 90 or 270 degrees swaps width and height. With filter true the
     * pixels are smoothed. source must not be null.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * The card is captured through its drawing cache, so the bitmap has to be taken between
     * enabling and disabling the cache. The file is named by the time, without colons or spaces.
     * On any Throwable, out-of-memory included, a toast says the picture was not saved, and
     * SaveActivity is then not opened.
     */
    private void takeScreenshot() {
        Date now = new Date();
        CharSequence name = DateFormat.format("yyyy-MM-dd_HH-mm-ss", now);
        try {
            // Written to the root of external storage, not to Utility.folder_path; two saves
            // within the same second get the same name.
            String mPath = Environment.getExternalStorageDirectory().toString() + "/" + name + ".jpg";
            cardView_screen_shot.setDrawingCacheEnabled(true);
            // The cache bitmap belongs to the view and is released when the cache is disabled, so
            // it is copied before the next line turns the cache off.
            Bitmap bitmap = Bitmap.createBitmap(cardView_screen_shot.getDrawingCache());
            cardView_screen_shot.setDrawingCacheEnabled(false);
            File imageFile = new File(mPath);

            FileOutputStream outputStream = new FileOutputStream(imageFile);
            // 100 is the highest JPEG quality.
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();

            // SaveActivity receives the absolute file path as "path".
            Intent intent = new Intent(StickerEditActivity.this, SaveActivity.class);
            intent.putExtra("path", mPath);
            startActivity(intent);

        } catch (Throwable e) {
            // Several error may come out with file handling or supported bitmap_screenshot
            e.printStackTrace();
            Toast.makeText(StickerEditActivity.this, "Could not save the picture.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the sticker list for album folder album_id. Both lists are cleared first so
     * categories never mix, and index i of each refers to the same file.
     */
    protected void getImageFromSdCard(final String album_id) {
        arrayList_sticker_from_sd_Card.clear();
        arrayList_local_image_id.clear();

        String path = Utility.folder_path + File.separator + album_id;
        File directory = new File(path);
        // listFiles returns null when the path is not a readable directory, which brings up the
        // toast; an existing empty folder gives an empty array and no toast.
        File[] files = directory.listFiles();


        if (files != null) {
            // Files are taken in whatever order listFiles returns, which is not sorted.
            for (int i = 0; i < files.length; i++) {

                String s_url = files[i].getAbsolutePath();
                String imageid = files[i].getName();

                arrayList_sticker_from_sd_Card.add(s_url);
                arrayList_local_image_id.add(imageid);
            }
        } else {
            Toast.makeText(StickerEditActivity.this, "Downlaod some images first.", Toast.LENGTH_SHORT).show();
        }

        // Only the non-empty case is handled here; callers decide what to show for an empty
        // folder.
        if (arrayList_sticker_from_sd_Card.size() > 0) {
            recyclerView_stickers.setVisibility(View.VISIBLE);
            rel_cartoon.setVisibility(View.INVISIBLE);
            rel_festival.setVisibility(View.INVISIBLE);
            rel_food.setVisibility(View.INVISIBLE);
        }

        // A new adapter is bound on every call, over the same list object that was just refilled.
        recyclerView_sticker_image_adapter = new RecyclerViewStickerImagesAdapter(arrayList_sticker_from_sd_Card, StickerEditActivity.this);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(StickerEditActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView_stickers.setLayoutManager(horizontalLayoutManager);
        recyclerView_stickers.setAdapter(recyclerView_sticker_image_adapter);


    }


    /**
     * Runs right after setContentView in onCreate, because every view reference used afterwards is
     * looked up here.
     */
    protected void init() {

        rel_sticker_content = (RelativeLayout) findViewById(R.id.rel_sticker_content);

        txt_back = (TextView) findViewById(R.id.txt_back);
        txt_download = (TextView) findViewById(R.id.txt_download);
        imageView_editor = (ImageView) findViewById(R.id.imageview_editor);

        recyclerView_sticker_cat = (RecyclerView) findViewById(R.id.recyclerview_stic_category);

        recyclerView_stickers = (RecyclerView) findViewById(R.id.recyclerview_sticker);
        rel_add_sticker = (RelativeLayout) findViewById(R.id.rel_add_sticker);

        cardView_screen_shot = (CardView) findViewById(R.id.cardview_screenshot);

        txt_title = (TextView) findViewById(R.id.txt_title);

        // createFromAsset throws if the font asset is missing, so that file must ship in the app's
        // assets.
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/Avenir Roman.otf");
        txt_title.setTypeface(myTypeface);

        rel_cartoon = (RelativeLayout) findViewById(R.id.rel_cartoon);
        rel_festival = (RelativeLayout) findViewById(R.id.rel_festival);
        rel_food = (RelativeLayout) findViewById(R.id.rel_food);

        imageView_cartoon_local = (ImageView) findViewById(R.id.imageview_cartoon_local);
        imageView_festival_local = (ImageView) findViewById(R.id.imageview_festival_local);
        imageView_food_local = (ImageView) findViewById(R.id.imageview_food_local);


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs when the user comes back from another screen such as StickerLabActivity or
     * SaveActivity. A pending sticker is added first, then the strip is rebuilt from the folder at
     * row_index so files added while away appear. The tiles are then hidden whether or not that
     * folder is empty.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        if (StartActivity.sticker_path != null) {
            sticker_path = StartActivity.sticker_path;
        }

        if (sticker_path != null) {
            addStickerView(sticker_path);
            StartActivity.sticker_path = null;
            sticker_path = null;
        }

        // With an empty list, get(row_index) would throw; with a non-empty one, row_index must
        // still be a valid index into it.
        if (arrayList_sticker_category.size() > 0) {
            getImageFromSdCard(arrayList_sticker_category.get(row_index).getSticker_album_id());
            recyclerViewStickerAdapter.setSelected(row_index);
        }

        rel_food.setVisibility(View.INVISIBLE);
        rel_festival.setVisibility(View.INVISIBLE);
        rel_cartoon.setVisibility(View.INVISIBLE);


        // Posted so the scroll runs after the list has been laid out.
        recyclerView_sticker_cat.post(new Runnable() {

            @Override
            public void run() {
                recyclerView_sticker_cat.smoothScrollToPosition(StickerEditActivity.row_index);
            }
        });


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The file is decoded at full size. The view fills the whole content area, and adding it
     * through setCurrentEdit ends edit mode on the previous sticker, so only one sticker is ever
     * in edit mode.
     */
    private void addStickerView(String path) {


        final StickerView stickerView = new StickerView(this);
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        stickerView.setBitmap(bitmap);


        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Removes the sticker from both the tracking list and the layout, keeping the two
                // in step.
                mViews.remove(stickerView);
                rel_sticker_content.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // This callback reads mCurrentView, so a sticker must already have been made
                // current through setCurrentEdit.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Example: mViews is [A, B, C] and onTop(A) runs; index 0 is not the last index 2,
                // so A is removed, giving [B, C], and appended, giving [B, C, A]. For C nothing
                // changes.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);


        rel_sticker_content.addView(stickerView, layoutParams);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);

    }

    /**
     * Turns the previous sticker's edit mode off before switching, so at most one sticker is in
     * edit mode; a null argument would throw on the last line.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (null != mCurrentView) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Same steps as addStickerView, but it takes a bitmap already decoded, here from the built-in
     * drawables.
     */
    private void addStickerViewFromDrawable(Bitmap bitmap) {


        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(bitmap);

        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                rel_sticker_content.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);


        rel_sticker_content.addView(stickerView, layoutParams);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);

    }

    /**
     * Expects an object whose "info" array holds items with "category_name" and "album_id". A
     * missing key throws JSONException, which stops the loop and skips building the adapter, while
     * items already added stay in the list.
     */
    protected void getData() {

        // A new request queue is built on each call.
        RequestQueue requestQueue = Volley.newRequestQueue(StickerEditActivity.this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, STICKER_CATEGORY_URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("info");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String cat_name = jsonObject.getString("category_name");
                                String cat_albumId = jsonObject.getString("album_id");

                                StickerModel stickerModel = new StickerModel();
                                stickerModel.setSticker_category_name(cat_name);
                                stickerModel.setSticker_album_id(cat_albumId);

                                arrayList_sticker_category.add(stickerModel);


                                // Creates each category's folder so getImageFromSdCard later finds
                                // an existing, possibly empty directory and lists it without the
                                // toast. The response comes back after onCreate has returned, by
                                // which point the root folder creation in onCreate has already
                                // run.
                                String path = Utility.folder_path + File.separator + cat_albumId;
                                File directory = new File(path);
                                if (!directory.exists()) {
                                    directory.mkdir();
                                }

                            }

                            // Runs only after the loop, so the adapter and the first category's
                            // stickers come from the full list. The first category is selected, so
                            // row_index, which an earlier visit may have left on another, goes back
                            // to 0. An empty list leaves nothing selected.
                            row_index = 0;
                            if (arrayList_sticker_category.size() > 0)
                                selected_category = arrayList_sticker_category.get(0).getSticker_album_id();
                            recyclerViewStickerAdapter = new RecyclerViewStickerAdapter(arrayList_sticker_category, StickerEditActivity.this);
                            LinearLayoutManager horizontalLayoutManager
                                    = new LinearLayoutManager(StickerEditActivity.this, LinearLayoutManager.HORIZONTAL, false);
                            recyclerView_sticker_cat.setLayoutManager(horizontalLayoutManager);
                            recyclerView_sticker_cat.setAdapter(recyclerViewStickerAdapter);

                            if (arrayList_sticker_category.size() > 0)
                                getImageFromSdCard(arrayList_sticker_category.get(0).getSticker_album_id());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the category list stays empty and no adapter is set, so the category
                // strip shows nothing.
                Toast.makeText(StickerEditActivity.this, "Internet Connection Error.", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }


}
