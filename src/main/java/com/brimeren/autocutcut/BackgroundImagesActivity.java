/*
 * Lets the user pick a background image from an online album and hand its local file path back to
 * the calling screen. The category list is fetched first. Its success handler builds the
 * horizontal category row and then requests the images of the album in `category`. Each image's
 * downloaded flag comes from whether its PNG already exists under `Utility.folder_path/<album
 * id>`. The category, the image list and the tapped grid position live in fields shared by the
 * click listeners, the Volley callbacks and `DownloadFileFromURL`, and all of them run on the main
 * thread except the download loop.
 */
package com.brimeren.autocutcut;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.chootdev.recycleclick.RecycleClick;
import com.brimeren.autocutcut.Adapter.GridviewBackgroundAdapter;
import com.brimeren.autocutcut.Adapter.RecyclerViewBackgroundCatAdapter;
import com.brimeren.autocutcut.Model.BackgroundImagesModel;
import com.brimeren.autocutcut.Model.StickerModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background twin of StickerLabActivity: the background categories above the chosen album's
 * images. A tap downloads an image into Utility.folder_path/album_id, or, once saved, hands its
 * path to BackgroundEditActivity through StartActivity.bg_image_path.
 */
public class BackgroundImagesActivity extends Activity {

    /**
     * Answers with an "info" array whose entries carry "album_id" and "category_name".
     */
    String BACKGROUND_CATEGORY_URL = "http://backgrounds.example/vs/v1/list_background";
    /**
     * The query ends in "photoset_id=", so the album id is appended as is. It asks for the
     * original-size URL ("url_o") and only the first page of up to 500 photos.
     */
    String BACKGROUND_IMAGES_URL = "https://api.flickr.com/services/rest/" +
            "?method=flickr.photosets.getPhotos" +
            "&api_key=YOUR_FLICKR_API_KEY" +
            "&nojsoncallback=1" +
            "&extras=url_o%2C+url_m" +
            "&per_page=500" +
            "&page=1" +
            "&format=json" +
            "&photoset_id=";

    TextView txt_title, txt_back;
    RecyclerView recyclerView;
    RecyclerViewBackgroundCatAdapter recyclerViewBackgroundCatAdapter;
    GridView gridView;
    GridviewBackgroundAdapter gridviewBackgroundAdapter;
    /**
     * Categories reuse `StickerModel`, filling in only its name and album id.
     */
    ArrayList<StickerModel> arrayList_category = new ArrayList<>();
    /**
     * A single list instance that `backgroundImagesGetData` clears and refills. After the first
     * load the grid adapter is handed this same list again.
     */
    ArrayList<BackgroundImagesModel> arrayList_background_image = new ArrayList<>();
    ProgressDialog progressDialog_download;
    String category;
    /**
     * The highlighted category row. It starts from the "position" extra, defaulting to 0, and
     * follows later taps.
     */
    int rowIndex;
    /**
     * Grid position of the last tapped image. `onPostExecute` reads it to know which model to
     * update.
     */
    int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.background_images_activity);
        init();
        // Album id whose images are listed first. Each category tap replaces it, and
        // `backgroundFile` builds paths from its current value.
        category = getIntent().getStringExtra("category");
        rowIndex = getIntent().getIntExtra("position", 0);

        // Not cancelable, so the dialog stays up until `onPostExecute` dismisses it.
        progressDialog_download = new ProgressDialog(this);
        progressDialog_download.setMessage("Downloading");
        progressDialog_download.setCancelable(false);

        // Images are requested only from this call's success handler, so a failed category request
        // leaves the grid empty.
        getData();
        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        RecycleClick.addTo(recyclerView).setOnItemClickListener(new RecycleClick.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                rowIndex = position;
                // The choice is also written to `BackgroundEditActivity`'s static `rowIndex`,
                // shared with that screen.
                BackgroundEditActivity.rowIndex = position;
                recyclerViewBackgroundCatAdapter.setSelected(position);
                // Switching `category` before the request also changes the folder `backgroundFile`
                // looks in for that album's images.
                category = arrayList_category.get(position).getSticker_album_id();
                backgroundImagesGetData(category);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pos = position;
                BackgroundImagesModel model = arrayList_background_image.get(position);
                // An image that is not yet saved is downloaded and the screen stays open. A saved
                // one is returned at once.
                if (!model.getDownload()) {
                    new DownloadFileFromURL().execute(model.getBackground_url(), backgroundFile(model).getPath());
                } else {
                    // The result goes back through a static field rather than an Intent result, so
                    // the caller must read `StartActivity.bg_image_path` after this screen closes.
                    StartActivity.bg_image_path = backgroundFile(model).getPath();
                    finish();
                }
            }
        });
    }

    private void init() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_back = (TextView) findViewById(R.id.txt_back);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        gridView = (GridView) findViewById(R.id.gridview);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/Avenir Roman.otf");
        txt_title.setTypeface(typeFace);
    }

    private File backgroundFile(BackgroundImagesModel model) {
        // Example: category "A" and image id "123" give `Utility.folder_path/A/123.png`.
        return new File(Utility.folder_path + File.separator + category, model.getBackground_id() + ".png");
    }

    /**
     * The same categories as BackgroundEditActivity lists, in the same order, so the "position"
     * extra names the same row here.
     */
    protected void getData() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, BACKGROUND_CATEGORY_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("info");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String album_id = jsonObject.getString("album_id");
                        File file = new File(Utility.folder_path + File.separator + album_id);
                        // A category is kept only when `isDirectChildOf` accepts its folder
                        // against the base folder, and its album id is not the one album excluded
                        // here.
                        if (BackgroundEditActivity.isDirectChildOf(new File(Utility.folder_path + File.separator), file)
                                && !album_id.equals("72157706764156435")) {
                            StickerModel stickerModel = new StickerModel();
                            stickerModel.setSticker_category_name(jsonObject.getString("category_name"));
                            stickerModel.setSticker_album_id(album_id);
                            arrayList_category.add(stickerModel);
                        }
                    }
                    // A new adapter is built on every success, with the categories appended in
                    // response order.
                    recyclerViewBackgroundCatAdapter = new RecyclerViewBackgroundCatAdapter(arrayList_category, BackgroundImagesActivity.this);
                    recyclerView.setLayoutManager(new LinearLayoutManager(BackgroundImagesActivity.this, LinearLayoutManager.HORIZONTAL, false));
                    recyclerView.setAdapter(recyclerViewBackgroundCatAdapter);
                    recyclerViewBackgroundCatAdapter.setSelected(rowIndex);
                    backgroundImagesGetData(category);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(BackgroundImagesActivity.this, "Internet Connection Error.", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Lists one album's images from "photoset" then "photo"; an image counts as downloaded when
     * its file is already in the album's folder.
     */
    public void backgroundImagesGetData(String album_id) {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, BACKGROUND_IMAGES_URL + album_id, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing "photoset" or "photo" key throws `JSONException` before the old
                    // list is cleared, so the grid keeps showing the previous album.
                    JSONArray dataArray = response.getJSONObject("photoset").getJSONArray("photo");
                    arrayList_background_image.clear();
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject row_obj = dataArray.getJSONObject(i);
                        // A photo without its original size cannot be downloaded; it is left out.
                        if (!row_obj.has("url_o")) continue;
                        BackgroundImagesModel model = new BackgroundImagesModel();
                        model.setBackground_id(row_obj.getString("id"));
                        model.setBackground_title(row_obj.getString("title"));
                        model.setBackground_url(row_obj.getString("url_o"));
                        // `backgroundFile` reads `category`, which by now is the album being
                        // listed, so the check looks in that album's folder.
                        model.setDownload(backgroundFile(model).exists());
                        arrayList_background_image.add(model);
                    }
                    // The adapter is created on the first successful load only. Later loads pass
                    // it the refilled list and refresh the grid.
                    if (gridviewBackgroundAdapter == null) {
                        gridviewBackgroundAdapter = new GridviewBackgroundAdapter(arrayList_background_image, BackgroundImagesActivity.this);
                        gridView.setAdapter(gridviewBackgroundAdapter);
                    } else {
                        gridviewBackgroundAdapter.setProductDetailsArr(arrayList_background_image);
                        gridviewBackgroundAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    Toast.makeText(BackgroundImagesActivity.this, "Exception:" + e, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(BackgroundImagesActivity.this, "Internet Connection Error.", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Saves the image at the first argument's URL into the file named by the second.
     */
    class DownloadFileFromURL extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog_download.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // Copies the stream in 8 KB chunks until `read` returns -1, then closes both
                // streams.
                InputStream input = new URL(args[0]).openStream();
                OutputStream output = new FileOutputStream(args[1]);
                byte data[] = new byte[8192];
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                output.close();
                input.close();
            } catch (Exception e) {
                // Errors are only logged, and the path is still returned, so `onPostExecute`
                // always runs with it.
                Log.e("Error: ", "" + e.getMessage());
            }
            return args[1];
        }

        @Override
        protected void onPostExecute(String path) {
            progressDialog_download.dismiss();
            // The flag is set from whether the file now exists, not from whether the copy
            // succeeded.
            arrayList_background_image.get(pos).setDownload(new File(path).exists());
            gridviewBackgroundAdapter.setSelected(pos);
        }
    }
}
