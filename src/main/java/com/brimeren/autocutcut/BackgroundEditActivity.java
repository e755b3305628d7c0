/*
 * Lets the user place the cut-out image from CutPasteActivity as a movable sticker over a chosen
 * background, blur that background, and pass the composed picture on. At start it fetches a JSON
 * category list over HTTP, makes a folder for each category under Utility.folder_path, and fills a
 * strip with the files already saved in the selected category's folder; tapping a file decodes it
 * into the background. The add-background and download buttons may first show an interstitial ad
 * and carry on from its close callback. They either open BackgroundImagesActivity or capture the
 * card view into the static bitmap_screenshot and open StickerEditActivity. State crosses screens
 * through static fields: rowIndex and sub_folder_name here, and bg_image_path and activity_from on
 * StartActivity.
 */
package com.brimeren.autocutcut;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.chootdev.recycleclick.RecycleClick;
import com.brimeren.autocutcut.Adapter.RecyclerViewBGSAdapter;
import com.brimeren.autocutcut.Adapter.RecyclerViewBGmagesAdapter;
import com.brimeren.autocutcut.Model.BackgroundCategoryModel;
import com.brimeren.autocutcut.Model.BackgroundImageModel;
import com.brimeren.autocutcut.Model.BackgroundLocalModel;
import com.brimeren.autocutcut.Sticker.StickerView;
import com.brimeren.autocutcut.Sticker.StickerViewForBackground;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import jp.wasabeef.blurry.Blurry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundEditActivity extends Activity {

    /**
     * This is static, so BackgroundImagesActivity can set it. The category response sets it back
     * to 0. onRestart and the add-background intent both read it.
     */
    public static int rowIndex;
    ImageView imageView_edit;
    ImageView imageView_background;

    ImageView imageView_beach_local;
    ImageView imageView_travel_local;
    ImageView imageView_scene_local;

    RecyclerView recyclerView_category;
    RecyclerView recyclerView_sticker;
    CardView cardview_screenshot;
    /**
     * Set when a background is picked from the file strip, or when one comes back through
     * StartActivity.bg_image_path in onRestart. It stays null until then, and the bundled local
     * tiles never assign it.
     */
    Bitmap bitmap;
    /**
     * Static, so other classes can read the capture after this activity starts the next screen.
     * Each call to takeScreenshot overwrites it.
     */
    public static Bitmap bitmap_screenshot;
    RelativeLayout rel_bg_button, rel_blur_button, rel_sticker_content;
    RelativeLayout rel_add_sticker;
    RecyclerViewBGmagesAdapter recyclerViewBGmagesAdapter;
    RecyclerViewBGSAdapter recyclerViewBGSAdapter;
    ImageView img_blur_icon, img_bg_icon;
    /**
     * The sticker that is currently in edit mode. setCurrentEdit and onEdit turn the previous one
     * off before switching, so only one sticker is in edit mode through them.
     */
    private StickerViewForBackground mCurrentView;
    private View mAddSticker;
    String BACKGROUND_CATEGORY_URL = "http://backgrounds.example/vs/v1/list_background";
    String BACKGROUND_IMAGES_URL = "https://api.flickr.com/services/rest/" +
            "?method=flickr.photosets.getPhotos" +
            "&api_key=YOUR_FLICKR_API_KEY" +
            "&nojsoncallback=1" +
            "&extras=url_o%2C+url_m" +
            "&per_page=500" +
            "&page=1" +
            "&format=json" +
            "&photoset_id=";

    /**
     * Categories in server order, minus the one excluded album id. List positions match the
     * adapter rows, so rowIndex indexes both.
     */
    ArrayList<BackgroundCategoryModel> arrayList_bg_category = new ArrayList<>();
    ArrayList<BackgroundImageModel> arrayList_background_image = new ArrayList<>();
    /**
     * File names of the current folder, kept in step with arrayList_sticker_from_sd_Card, since
     * getImageFromSdCard clears and fills both together.
     */
    ArrayList<String> arrayList_local_image_id = new ArrayList<>();
    /**
     * Entries found in the selected category's folder. Tapping a row in the lower strip decodes
     * that entry's path.
     */
    ArrayList<BackgroundLocalModel> arrayList_sticker_from_sd_Card = new ArrayList<>();
    SeekBar seekBar_blur;
    int image_pos_from_download;
    TextView txt_download, txt_title;
    int pos;
    /**
     * Static, so it keeps its value across instances. Each category tap sets it to that category's
     * album id. The startup response sets selected_category but not this field.
     */
    public static String sub_folder_name;
    String sub_folder;
    RelativeLayout rel_beach_local, rel_travel_local, rel_scene_local;
    /**
     * Album id sent as the "category" extra. It is null until the category response arrives or a
     * category is tapped.
     */
    String selected_category;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.background_edit_activity);
        // init must run after setContentView, because it looks up views in that layout, and before
        // any code below touches those views.
        init();

        // init the Interstitail AD
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.Intertial_ad));
        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // This first listener only reloads after a close. The add-background and download buttons
        // replace it once they show an ad, and each of their close handlers then requests the next
        // ad itself.
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {

            }

            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });
        // The background tab starts out highlighted; the two tab handlers below swap this colour
        // between the tabs.
        img_bg_icon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selected_text_color));
        txt_bg_text.setTextColor(getResources().getColor(R.color.selected_text_color));
        // The request is asynchronous. The category strip, the first category's folder listing and
        // selected_category only appear once its response is handled.
        getBackGroundCategoryList();
        Bitmap.createScaledBitmap(CutPasteActivity.bitmap, CutPasteActivity.screenWidth / 2, CutPasteActivity.screenWidth / 2, true);
        // The cut-out bitmap from CutPasteActivity becomes the first sticker and goes straight
        // into edit mode.
        addStickerView(CutPasteActivity.bitmap);
        // Each of the three local tiles sets one bundled drawable as the background image.
        rel_beach_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView_background.setImageResource(R.drawable.beach_1);
            }
        });

        rel_travel_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView_background.setImageResource(R.drawable.travel_local_1);
            }
        });
        rel_scene_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView_background.setImageResource(R.drawable.scene_local_1);
            }
        });
        // Nothing in onCreate has filled this list yet, because the category response is handled
        // later on the main thread. So the file strip starts hidden.
        if (arrayList_sticker_from_sd_Card.size() > 0)
            recyclerView_sticker.setVisibility(View.VISIBLE);
        else
            recyclerView_sticker.setVisibility(View.INVISIBLE);
        // A category tap relists that category's folder, marks the row selected, and records its
        // album id in both selected_category and sub_folder_name. Positions 0, 1 and 2 each fall
        // back to one bundled tile when the folder is empty; for example, tapping position 1 with
        // an empty folder shows only the travel tile. Any later position always shows the file
        // strip, even when it is empty.
        RecycleClick.addTo(recyclerView_category).setOnItemClickListener(new RecycleClick.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                arrayList_background_image.clear();
                // rowIndex must be set before the lookups below, which all read the tapped entry
                // through it.
                rowIndex = position;
                getImageFromSdCard(arrayList_bg_category.get(rowIndex).getAlbum_id());
                recyclerViewBGSAdapter.setSelected(position);
                selected_category = arrayList_bg_category.get(rowIndex).getAlbum_id();
                sub_folder_name = selected_category;
                if (position == 0) {
                    if (arrayList_sticker_from_sd_Card.size() > 0) {
                        recyclerView_sticker.setVisibility(View.VISIBLE);
                        rel_beach_local.setVisibility(View.INVISIBLE);
                        rel_travel_local.setVisibility(View.INVISIBLE);
                        rel_scene_local.setVisibility(View.INVISIBLE);
                    } else {
                        recyclerView_sticker.setVisibility(View.INVISIBLE);
                        rel_beach_local.setVisibility(View.VISIBLE);
                        rel_travel_local.setVisibility(View.INVISIBLE);
                        rel_scene_local.setVisibility(View.INVISIBLE);
                        imageView_beach_local.setImageResource(R.drawable.beach_1);
                    }

                } else if (position == 1) {
                    if (arrayList_sticker_from_sd_Card.size() > 0) {
                        recyclerView_sticker.setVisibility(View.VISIBLE);
                        rel_beach_local.setVisibility(View.INVISIBLE);
                        rel_travel_local.setVisibility(View.INVISIBLE);
                        rel_scene_local.setVisibility(View.INVISIBLE);
                    } else {
                        recyclerView_sticker.setVisibility(View.INVISIBLE);
                        rel_beach_local.setVisibility(View.INVISIBLE);
                        rel_travel_local.setVisibility(View.VISIBLE);
                        rel_scene_local.setVisibility(View.INVISIBLE);
                        imageView_travel_local.setImageResource(R.drawable.travel_local_1);
                    }

                } else if (position == 2) {

                    if (arrayList_sticker_from_sd_Card.size() > 0) {
                        recyclerView_sticker.setVisibility(View.VISIBLE);
                        rel_beach_local.setVisibility(View.INVISIBLE);
                        rel_travel_local.setVisibility(View.INVISIBLE);
                        rel_scene_local.setVisibility(View.INVISIBLE);
                    } else {
                        recyclerView_sticker.setVisibility(View.INVISIBLE);
                        rel_beach_local.setVisibility(View.INVISIBLE);
                        rel_travel_local.setVisibility(View.INVISIBLE);
                        rel_scene_local.setVisibility(View.VISIBLE);
                        imageView_scene_local.setImageResource(R.drawable.scene_local_1);
                    }
                } else {
                    rel_beach_local.setVisibility(View.INVISIBLE);
                    rel_travel_local.setVisibility(View.INVISIBLE);
                    rel_scene_local.setVisibility(View.INVISIBLE);
                    recyclerView_sticker.setVisibility(View.VISIBLE);
                }
            }
        });
        // A file tap decodes the chosen file at full size into bitmap, which becomes the
        // background and the source for later blurs. decodeFile returns null for a file it cannot
        // decode; that clears the image, and the blur then asks for a background again.
        RecycleClick.addTo(recyclerView_sticker).setOnItemClickListener(new RecycleClick.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                pos = position;
                sub_folder = arrayList_bg_category.get(rowIndex).getAlbum_id();
                bitmap = BitmapFactory.decodeFile(arrayList_sticker_from_sd_Card.get(position).getPath());
                imageView_background.setImageBitmap(bitmap);
            }
        });
        // A tap that reaches the container itself takes the current sticker out of edit mode.
        rel_sticker_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }

            }
        });

        // Switches to the blur tab: the seek bar replaces the category strip and the highlight
        // colours swap. The file strip and the local tiles keep their current visibility.
        rel_blur_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBar_blur.setVisibility(View.VISIBLE);
                recyclerView_category.setVisibility(View.GONE);
                txt_blur_text.setTextColor(getResources().getColor(R.color.selected_text_color));
                txt_bg_text.setTextColor(getResources().getColor(R.color.white));
                img_blur_icon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selected_text_color));
                img_bg_icon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));


            }
        });
        // Switching back resets the seek bar to 0, hides it, and shows the category strip again
        // with the background tab highlighted.
        rel_bg_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBar_blur.setProgress(0);
                seekBar_blur.setVisibility(View.GONE);
                recyclerView_category.setVisibility(View.VISIBLE);
                txt_blur_text.setTextColor(getResources().getColor(R.color.white));
                img_bg_icon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selected_text_color));
                img_blur_icon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
                txt_bg_text.setTextColor(getResources().getColor(R.color.selected_text_color));
            }
        });

        seekBar_blur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Blur always starts from `bitmap`, which is the last background decoded from a
                // file. Backgrounds set from the bundled local tiles are resources and do not
                // update it. A radius of 0 puts back the unblurred bitmap, if there is one.
                if (seekBar.getProgress() == 0) {
                    if (bitmap != null)
                        imageView_background.setImageBitmap(bitmap);

                } else {
                    if (bitmap != null) {
                        // The progress value is the blur radius, and each blur starts again from
                        // the stored bitmap, so blurs do not stack. For example, moving to 10 and
                        // then to 5 gives a radius-5 blur of the original, not a blur of the
                        // already blurred image.
                        Blurry.with(BackgroundEditActivity.this)
                                .radius(seekBar.getProgress())
                                .from(bitmap)
                                .into(imageView_background);
                    } else {
                        Toast.makeText(BackgroundEditActivity.this, "please select background", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Opens BackgroundImagesActivity with the selected album id under "category" and rowIndex
        // under "position", either at once or after the ad closes.
        rel_add_sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a loaded ad, show() does nothing and no callback follows, so the next
                // screen opens straight away.
                if (AdManager.isOnline(BackgroundEditActivity.this) && mInterstitialAd.isLoaded()) {

                    mInterstitialAd.show();
                    // The listener is replaced after show(). Once the ad closes it is swapped for
                    // an empty one, so the reload's outcome opens nothing.
                    mInterstitialAd.setAdListener(new AdListener() {
                        public void onAdLoaded() {

                        }

                        public void onAdOpened() {

                        }

                        @Override
                        public void onAdLeftApplication() {
                        }

                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(BackgroundEditActivity.this, BackgroundImagesActivity.class);
                            intent.putExtra("category", selected_category);
                            intent.putExtra("position", rowIndex);
                            startActivity(intent);
                            mInterstitialAd.setAdListener(new AdListener() {});
                            // Load the next interstitial.
                            mInterstitialAd.loadAd(new AdRequest.Builder().build());


                        }

                        // If this callback fires, the next screen still opens and another ad is
                        // requested. Unlike onAdClosed, this branch does not swap in the empty
                        // listener.
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Intent intent = new Intent(BackgroundEditActivity.this, BackgroundImagesActivity.class);
                            intent.putExtra("category", selected_category);
                            intent.putExtra("position", rowIndex);
                            startActivity(intent);
                            mInterstitialAd.loadAd(new AdRequest.Builder().build());

                        }
                    });


                } else {

                    Intent intent = new Intent(BackgroundEditActivity.this, BackgroundImagesActivity.class);
                    intent.putExtra("category", selected_category);
                    intent.putExtra("position", rowIndex);
                    startActivity(intent);


                }


            }
        });

        // In all three branches, the current sticker is taken out of edit mode before
        // takeScreenshot runs. The card view is therefore drawn with no sticker in edit mode.
        txt_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AdManager.isOnline(BackgroundEditActivity.this) && mInterstitialAd.isLoaded()) {

                    mInterstitialAd.show();

                    // This works the same way as the add-background button. The screenshot is
                    // taken when the ad closes, and the next ad is requested.
                    mInterstitialAd.setAdListener(new AdListener() {


                        @Override
                        public void onAdLoaded() {

                        }

                        @Override
                        public void onAdOpened() {

                        }

                        @Override
                        public void onAdLeftApplication() {
                        }

                        @Override
                        public void onAdClosed() {
                            if (mCurrentView != null)
                                mCurrentView.setInEdit(false);

                            takeScreenshot();
                            mInterstitialAd.setAdListener(new AdListener() {});
                            // Load the next interstitial.
                            mInterstitialAd.loadAd(new AdRequest.Builder().build());


                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            if (mCurrentView != null)
                                mCurrentView.setInEdit(false);

                            takeScreenshot();
                            mInterstitialAd.loadAd(new AdRequest.Builder().build());

                        }
                    });


                } else {

                    if (mCurrentView != null)
                        mCurrentView.setInEdit(false);

                    takeScreenshot();


                }
            }
        });
        // The back control in the layout and the system back key both go through the same
        // confirmation dialog.
        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                discardDialog();
            }
        });


        bannerAd();
    }

    /**
     * Requests a banner for the adView in the layout. onCreate calls it last, after the views and
     * listeners are set up.
     */
    protected void bannerAd() {

        // Banner add
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }


    /**
     * setCancelable(false) means tapping outside or pressing back does not close the dialog, so
     * the user must pick Yes or Cancel.
     */
    protected void discardDialog() {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("Discard Changes?")

                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Calls Activity's own back handling rather than this class's override,
                        // which would only open the dialog again.
                        BackgroundEditActivity.super.onBackPressed();
                        finish();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                })
                .show();
    }

    /**
     * Runs when the user comes back to this stopped screen, for example from one of the activities
     * it starts.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // A path left in StartActivity.bg_image_path is used once: it is decoded into bitmap,
        // shown, and then cleared, so a later restart does not apply it again.
        if (StartActivity.bg_image_path != null) {
            bitmap = BitmapFactory.decodeFile(StartActivity.bg_image_path);

            imageView_background.setImageBitmap(bitmap);
            StartActivity.bg_image_path = null;
        }

        // The current category's folder is listed again, so files added while away show up.
        // rowIndex is used as it stands, so it has to be a valid index into this list.
        if (arrayList_bg_category.size() > 0) {

            getImageFromSdCard(arrayList_bg_category.get(rowIndex).getAlbum_id());
            recyclerViewBGSAdapter.setSelected(rowIndex);
        }
        rel_beach_local.setVisibility(View.INVISIBLE);
        rel_travel_local.setVisibility(View.INVISIBLE);
        rel_scene_local.setVisibility(View.INVISIBLE);
        // post delays the scroll until the strip has been laid out, so the selected category
        // scrolls into view.
        recyclerView_category.post(new Runnable() {
            @Override
            public void run() {
                recyclerView_category.smoothScrollToPosition(rowIndex);
            }
        });
    }

    /**
     * These three fields are declared here but set in init, which onCreate runs before any
     * listener reads them.
     */
    TextView txt_back, txt_bg_text, txt_blur_text;


    @Override
    public void onBackPressed() {
        discardDialog();
    }

    /**
     * Looks up every view the activity uses. The title and both tab labels share one font loaded
     * from the app's assets; createFromAsset throws if that asset is missing, which would stop
     * onCreate.
     */
    private void init() {
        cardview_screenshot = findViewById(R.id.cardview_screenshot);
        txt_back = findViewById(R.id.txt_back);
        img_blur_icon = findViewById(R.id.img_blur_icon);
        txt_blur_text = findViewById(R.id.txt_blur_text);
        img_bg_icon = findViewById(R.id.img_bg_icon);
        txt_bg_text = findViewById(R.id.txt_bg_text);
        txt_download = findViewById(R.id.txt_download);
        txt_title = findViewById(R.id.txt_title);
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Avenir Roman.otf");
        txt_title.setTypeface(type);
        txt_bg_text.setTypeface(type);
        txt_blur_text.setTypeface(type);

        rel_bg_button = findViewById(R.id.rel_bg_button);
        rel_blur_button = findViewById(R.id.rel_blur_button);
        rel_sticker_content = findViewById(R.id.rel_sticker_content);
        rel_add_sticker = findViewById(R.id.rel_add_sticker);
        imageView_edit = findViewById(R.id.bg_imageview_editor);
        imageView_background = findViewById(R.id.imageView_background);
        recyclerView_category = findViewById(R.id.recyclerview_category);
        recyclerView_sticker = findViewById(R.id.recyclerview_sticker);
        seekBar_blur = findViewById(R.id.seek_bar_blur);

        rel_beach_local = findViewById(R.id.rel_beach_local);
        rel_travel_local = findViewById(R.id.rel_travel_local);
        rel_scene_local = findViewById(R.id.rel_scene_local);

        imageView_beach_local = findViewById(R.id.imageview_beach_local);
        imageView_travel_local = findViewById(R.id.imageview_travel_local);
        imageView_scene_local = findViewById(R.id.imageview_scene_local);
    }

    /**
     * Fetches the category list through a new Volley queue on each call and builds the category
     * strip from the response.
     */
    protected void getBackGroundCategoryList() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, BACKGROUND_CATEGORY_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Each "info" entry needs both category_name and album_id. A missing key
                    // throws JSONException and ends parsing; entries already added stay in the
                    // list, but no adapter is set and nothing is selected.
                    JSONArray jsonArray = response.getJSONArray("info");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String category_name = jsonObject.getString("category_name");
                        String album_id = jsonObject.getString("album_id");
                        // album_id comes from the response and becomes a folder name, so its
                        // location is checked before it is used.
                        File file = new File(Utility.folder_path + File.separator + album_id);
                        // Skips entries whose folder would not sit directly inside
                        // Utility.folder_path, such as an id of "a/b" or "..". No folder is made
                        // for them.
                        if (!isDirectChildOf(new File(Utility.folder_path + File.separator), file)) {
                            continue;
                        }
                        BackgroundCategoryModel backgroundCategoryModel = new BackgroundCategoryModel();
                        backgroundCategoryModel.setCatogory_name(category_name);
                        backgroundCategoryModel.setAlbum_id(album_id);

                        // This one album id is left out of the strip, but its folder is still
                        // created below.
                        if (!album_id.equals("72157706764156435")) {
                            arrayList_bg_category.add(backgroundCategoryModel);
                        }
                        // mkdir creates only the last folder level. It returns false instead of
                        // throwing when it fails, and that result is not checked here.
                        if (!file.exists()) {
                            file.mkdir();
                        }
                    }


                    // The adapter is built once per response, after the loop has finished the
                    // list.
                    recyclerViewBGSAdapter = new RecyclerViewBGSAdapter(arrayList_bg_category, BackgroundEditActivity.this);
                    LinearLayoutManager manager = new LinearLayoutManager(BackgroundEditActivity.this, LinearLayoutManager.HORIZONTAL, false);
                    recyclerView_category.setLayoutManager(manager);
                    recyclerView_category.setAdapter(recyclerViewBGSAdapter);
                    // The first category is loaded and selected at start, so rowIndex, which an
                    // earlier visit may have left on another category, goes back to 0. An empty
                    // list leaves nothing selected.
                    rowIndex = 0;
                    if (arrayList_bg_category.isEmpty()) return;
                    // The first category is listed and stored as selected_category, so the
                    // add-background button has an album id to send.
                    getImageFromSdCard(arrayList_bg_category.get(0).getAlbum_id());
                    selected_category = arrayList_bg_category.get(0).getAlbum_id();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(BackgroundEditActivity.this, "Internet Connection Error.", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Compares canonical paths, which resolve "..", "." and symbolic links, so the check applies
     * to the real location. For base /x and file /x/y it returns true. For /x/y/z the parent is
     * /x/y, so it returns false; for /x/.. the canonical path is / with no parent, so it also
     * returns false. It returns false too when canonicalising fails.
     */
    static boolean isDirectChildOf(File base, File file) {
        try {
            File parent = file.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(base.getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Lists every entry in the album's folder, files and subfolders alike, into the two parallel
     * lists, then sets a fresh adapter on the file strip.
     */
    protected void getImageFromSdCard(String album_id) {
        arrayList_sticker_from_sd_Card.clear();
        arrayList_local_image_id.clear();
        BackgroundLocalModel backgroundLocalModel;
        File folder = new File(Utility.folder_path + File.separator + album_id);
        // listFiles returns null when the folder does not exist or cannot be read, which shows the
        // toast. An existing empty folder gives an empty array, so there is no toast and the strip
        // is empty.
        File[] file = folder.listFiles();
        if (file != null) {
            // Entries come in listFiles order, which is not guaranteed, so thumbnail positions can
            // differ from the order the files were saved in.
            for (int i = 0; i < file.length; i++) {
                String path = file[i].getAbsolutePath();
                String name = file[i].getName();
                backgroundLocalModel = new BackgroundLocalModel();
                backgroundLocalModel.setName(name);
                backgroundLocalModel.setPath(path);
                arrayList_sticker_from_sd_Card.add(backgroundLocalModel);
                arrayList_local_image_id.add(name);

            }
        } else {
            Toast.makeText(this, "Download Some images first.", Toast.LENGTH_SHORT).show();
        }

        // Only the non-empty case changes visibility here. After an empty result the caller sets
        // the strip and tiles, as the category click does.
        if (arrayList_sticker_from_sd_Card.size() > 0) {
            recyclerView_sticker.setVisibility(View.VISIBLE);
            rel_beach_local.setVisibility(View.INVISIBLE);
            rel_travel_local.setVisibility(View.INVISIBLE);
            rel_scene_local.setVisibility(View.INVISIBLE);

        }

        // A new adapter and layout manager are set on every call, so the strip shows the lists
        // that were just filled.
        recyclerViewBGmagesAdapter = new RecyclerViewBGmagesAdapter(arrayList_sticker_from_sd_Card, this);
        LinearLayoutManager manager = new LinearLayoutManager(BackgroundEditActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView_sticker.setLayoutManager(manager);
        recyclerView_sticker.setAdapter(recyclerViewBGmagesAdapter);
    }

    /**
     * Copies what the card view currently shows into a standalone bitmap, stores it in
     * bitmap_screenshot, sets StartActivity.activity_from and opens StickerEditActivity.
     */
    private void takeScreenshot() {
        Date now = new Date();
        android.text.format.DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
        try {
            // image naming and path  to include sd card  appending name you choose for file
            String mPath = Environment.getExternalStorageDirectory().toString() + "/" + now + ".jpg";

            // create bitmap screen capture
            cardview_screenshot.setDrawingCacheEnabled(true);
            // The cache is enabled on the line before, so getDrawingCache builds a bitmap of the
            // card's current contents. It is copied before the cache is turned off again.
            bitmap_screenshot = Bitmap.createBitmap(cardview_screenshot.getDrawingCache());
            cardview_screenshot.setDrawingCacheEnabled(false);
            // Sets a marker string in StartActivity.activity_from before StickerEditActivity is
            // started.
            StartActivity.activity_from = "from_background";
            Intent intent = new Intent(this, StickerEditActivity.class);
            startActivity(intent);


        } catch (Throwable e) {

            // Catching Throwable also covers an OutOfMemoryError from the copy. Any failure is
            // only logged, and the next screen does not open, because startActivity comes after
            // the copy.
            e.printStackTrace();
        }
    }

    /**
     * Stickers in the order they were added; onTop moves one to the end of this list.
     */
    private ArrayList<View> mViews = new ArrayList<>();

    private void addStickerView(Bitmap bitmap) {

        final StickerViewForBackground stickerView = new StickerViewForBackground(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerViewForBackground.OperationListener() {
            @Override
            public void onDeleteClick() {
                // The sticker is removed from both the list and the container.
                mViews.remove(stickerView);
                rel_sticker_content.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerViewForBackground stickerView) {
                // mCurrentView is not null here, because addStickerView makes each new sticker
                // current before any of its callbacks can fire.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerViewForBackground stickerView) {
                // For [A, B, C], onTop(A) finds index 0 and leaves [B, C, A]; onTop(C) returns at
                // once because C is already last. Only this list is reordered; the order of
                // children in the container stays the same.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });
        // Each sticker view fills the whole container in both width and height.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rel_sticker_content.addView(stickerView, lp);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Turns edit mode off on the previous sticker before turning it on for the new one, so only
     * one sticker stays in edit mode.
     */
    private void setCurrentEdit(StickerViewForBackground stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }
}
