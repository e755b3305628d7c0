/*
 * Lets the user browse sticker albums and pick or download a sticker image. A category JSON
 * request fills a horizontal album list, and a photoset request for the chosen album fills a grid.
 * Each sticker is flagged downloaded when a file named "<sticker id>.png" sits in that album's
 * local folder. The folder must be scanned before the grid data is built. Tapping a downloaded
 * sticker hands its local path to StartActivity.sticker_path and closes the screen. Any other tap
 * runs DownloadFileFromURL, which saves into the album folder, shows an interstitial ad and then
 * reloads the album through refreshData.
 */
package com.brimeren.autocutcut;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.chootdev.recycleclick.RecycleClick;
import com.brimeren.autocutcut.Adapter.GridviewStickerLabAdapter;
import com.brimeren.autocutcut.Adapter.RecyclerViewStickerLabAdapter;
import com.brimeren.autocutcut.Model.StickerImagesModel;
import com.brimeren.autocutcut.Model.StickerLocalIModel;
import com.brimeren.autocutcut.Model.StickerModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerLabActivity extends Activity {

    /**
     * Album list endpoint; its response must hold an "info" array whose objects carry
     * "category_name" and "album_id".
     */
    String STICKER_CATEGORY_URL = "http://stickers.example/vs/v1/list_stickers";
    /**
     * An album id is appended to the end as the photoset_id value; only the first page of up to
     * 500 photos is requested, with the url_o and url_m extras.
     */
    String STICKER_IMAGES_URL = "https://api.flickr.com/services/rest/?method=flickr.photosets.getPhotos&api_key=YOUR_FLICKR_API_KEY&nojsoncallback=1&extras=url_o%2C+url_m&per_page=500&page=1&format=json&photoset_id=";

    RecyclerView recyclerView;
    RecyclerViewStickerLabAdapter recyclerViewStickerLabAdapter;
    /**
     * Filled once by getData in response order, so its indices match the album list's adapter
     * positions and rowIndex.
     */
    ArrayList<StickerModel> arrayList_sticker_category = new ArrayList<>();

    TextView txt_title,txt_back;
    GridviewStickerLabAdapter gridviewStickerLabAdapter;
    GridView gridView;
    /**
     * Stickers of the current album; each photoset response clears and refills this same list,
     * which the grid adapter receives.
     */
    ArrayList<StickerImagesModel> arrayList_sticker_image = new ArrayList<>();
    ProgressDialog progressDialog;
    String category;
    /**
     * Index of the selected album in arrayList_sticker_category; it starts from the intent's
     * "position" extra (default 0) and follows taps on the album list.
     */
    int rowIndex = 0;
    private InterstitialAd mInterstitialAd;
    /**
     * Kept parallel to arrayList_local_image_id: the same index names the same file, so an index
     * found by file name also gives that file's path.
     */
    ArrayList<StickerLocalIModel> arrayList_sticker_from_sd_Card = new ArrayList<>();
    ArrayList<String> arrayList_local_image_id = new ArrayList<>();

    //download
    ProgressDialog progressDialog_download;
    /**
     * pos, sub_folder and image_id are set by a grid tap just before a download starts, and the
     * download task reads them for the target file and for the entry it marks.
     */
    int pos;
    String sub_folder;
    String image_id;
    /**
     * Set to the selected album id when an album is tapped or refreshed, and to the first album's
     * id once the album list loads.
     */
    public static String sub_folder_name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_lab_activity);
        init();
        category = getIntent().getStringExtra("category");
        rowIndex=getIntent().getIntExtra("position",0);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.Intertial_ad));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }
            // Requests a new ad as soon as one is closed, so a later show call has one ready.
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        // The request is asynchronous, so the listeners and dialogs below are all set up before
        // any response can use them.
        getData();
        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();

            }
        });
        // Shown on an album tap; every outcome of the photoset request (parsed, JSON error,
        // network error) cancels it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);

        //download
        progressDialog_download = new ProgressDialog(this);
        progressDialog_download.setMessage("Downloading");
        progressDialog_download.setIndeterminate(true);
        progressDialog_download.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog_download.setCancelable(false);

        RecycleClick.addTo(recyclerView).setOnItemClickListener(new RecycleClick.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                progressDialog.show();
                // The tapped row is recorded both in StickerEditActivity.row_index and locally,
                // because later grid taps and refreshes read rowIndex.
                StickerEditActivity.row_index=position;
                rowIndex=position;
                // The local scan runs before the photoset request so that the downloaded flags set
                // in its response match the new album's folder.
                getImageFromSdCard(arrayList_sticker_category.get(position).getSticker_album_id());
                recyclerViewStickerLabAdapter.setSelected(position);
                String Selected_item_id=arrayList_sticker_category.get(position).getSticker_album_id();
                sub_folder_name=Selected_item_id;
                getImageFromSdCard(Selected_item_id);
                stickerImagesGetData(Selected_item_id);

            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pos = position;
                // The folder comes from the selected album, not from the grid, so a download
                // always lands in the folder of the album being shown.
                sub_folder = arrayList_sticker_category.get(rowIndex).getSticker_album_id();
                image_id = arrayList_sticker_image.get(position).getSticker_id();

                // Entries not yet on disk are fetched from their url_o address, which is the only
                // URL the photoset parser stores.
                if(!arrayList_sticker_image.get(position).getDownload()){
                    new DownloadFileFromURL().execute(arrayList_sticker_image.get(position).getSticker_url());
                }else {
                    // Local files are named "<sticker id>.png", so for id 42 the name "42.png" is
                    // looked up and its index reused in the parallel list of paths.
                    int index=arrayList_local_image_id.indexOf(arrayList_sticker_image.get(position).getSticker_id()+".png");
                    StartActivity.sticker_path=arrayList_sticker_from_sd_Card.get(index).getPath();
                    onBackPressed();
                    finish();
                }
            }
        });
    }

    /**
     * Re-scans the folder and re-requests the photoset for the album at rowIndex, so a file just
     * saved shows up as downloaded.
     */
    protected void refreshData() {
        String Selected_item_id = arrayList_sticker_category.get(rowIndex).getSticker_album_id();
        sub_folder_name = Selected_item_id;
        getImageFromSdCard(Selected_item_id);
        stickerImagesGetData(Selected_item_id);

}


    /**
     * Rebuilds the two parallel lists from the album folder: one holds file models and one holds
     * bare file names. Both are cleared first, so an album with no files, or no folder yet, leaves
     * them empty.
     */
    protected void getImageFromSdCard(String id){


        arrayList_sticker_from_sd_Card.clear();
        arrayList_local_image_id.clear();
        File[] listFile;
        // The folder is Utility.folder_path followed by the album id.
        File file= new File(Utility.folder_path + File.separator + id);
        listFile = file.listFiles();
        // listFiles gives null when the folder does not exist yet, so the lists are left empty and
        // every sticker counts as not downloaded.
        if (listFile == null) return;

        for (int i = 0; i < listFile.length; i++) {
            // Get the path of the image file
            String path = listFile[i].getAbsolutePath();

            // Get the name image file
            String get_name=listFile[i].getName();

            StickerLocalIModel stickerLocalIModel= new StickerLocalIModel();
            stickerLocalIModel.setName(get_name);
            stickerLocalIModel.setPath(path);

            arrayList_sticker_from_sd_Card.add(stickerLocalIModel);

            arrayList_local_image_id.add(get_name);
        }







    }

    /**
     * Loads the album list once and then, from its response, the intent's album: highlight,
     * scroll, local scan and photoset request.
     */
    protected void getData() {

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, STICKER_CATEGORY_URL, null, new Response.Listener<JSONObject>() {

            String category_name;
            String category_id;

            @Override
            public void onResponse(JSONObject response) {

                try {

                    // A missing "info" key or a missing field in any row throws JSONException;
                    // rows read before that stay in the list, but the adapter is not attached.
                    JSONArray dataArray=response.getJSONArray("info");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject row_obj=dataArray.getJSONObject(i);

                        category_name=row_obj.getString("category_name");
                        category_id=row_obj.getString("album_id");

                        StickerModel sticker_obj = new StickerModel();
                        sticker_obj.setSticker_category_name(category_name);
                        sticker_obj.setSticker_album_id(category_id);

                        arrayList_sticker_category.add(sticker_obj);

                    }

                    recyclerViewStickerLabAdapter = new RecyclerViewStickerLabAdapter(arrayList_sticker_category,StickerLabActivity.this);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(StickerLabActivity.this, LinearLayoutManager.HORIZONTAL, false);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(recyclerViewStickerLabAdapter);
                    // The first scan and photoset request use the intent's "category" extra as the
                    // album id, while rowIndex only decides which row is highlighted.
                    getImageFromSdCard(category);
                    recyclerViewStickerLabAdapter.setSelected(rowIndex);
                    // The scroll is posted so it runs after the RecyclerView has laid out its new
                    // adapter.
                    recyclerView.post(new Runnable(){
                        @Override
                        public void run() {
                            recyclerView.smoothScrollToPosition(rowIndex);
                        }
                    });
                    stickerImagesGetData(category);

                    // Guards against an empty "info" array, where get(0) would throw.
                    if (arrayList_sticker_category.size() > 0)
                        sub_folder_name=arrayList_sticker_category.get(0).getSticker_album_id();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(StickerLabActivity.this, "Internet Connection Error.", Toast.LENGTH_SHORT).show();

            }
        });
        // 5000 ms socket timeout with Volley's default retry count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,

                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds the grid entries for one album id and marks each as downloaded by looking its
     * "<id>.png" up in the current local file-name list.
     */
    public void stickerImagesGetData(String category){

        final ArrayList<StickerImagesModel> arrayList_div_obj = new ArrayList<>();
        RequestQueue requestQueue2 = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest2 = new JsonObjectRequest(Request.Method.GET, STICKER_IMAGES_URL + category, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray dataArray=response.getJSONObject("photoset").getJSONArray("photo");
                    // The list is cleared only after "photoset" and "photo" are found, so a
                    // malformed response leaves the previous grid in place.
                    arrayList_sticker_image.clear();

                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject row_obj = dataArray.getJSONObject(i);
                        // A photo without its original size cannot be downloaded; it is left out.
                        if (!row_obj.has("url_o")) continue;
                        String sticker_id = row_obj.getString("id");
                        String title = row_obj.getString("title");
                        String imgsurl = row_obj.getString("url_o");

                        StickerImagesModel sticker_obj = new StickerImagesModel();
                        sticker_obj.setSticker_id(sticker_id);
                        sticker_obj.setSticker_title(title);
                        sticker_obj.setSticker_url(imgsurl);

                        // Depends on getImageFromSdCard having scanned the same album just before
                        // this request was sent.
                        if(arrayList_local_image_id.contains(sticker_id+".png")){
                            sticker_obj.setDownload(true);
                        }else {
                            sticker_obj.setDownload(false);
                        }
                        arrayList_sticker_image.add(sticker_obj);
                    }

                    // Scans again for the selected album so the parallel local lists match the
                    // grid that is about to be shown.
                    getImageFromSdCard(arrayList_sticker_category.get(rowIndex).getSticker_album_id());
                    arrayList_sticker_category.get(0).getSticker_album_id();

                    // The adapter is made on the first response only; later responses reuse it
                    // with the same refilled list.
                    if(gridviewStickerLabAdapter==null){
                        gridviewStickerLabAdapter = new GridviewStickerLabAdapter(arrayList_sticker_image, StickerLabActivity.this);
                        gridView.setAdapter(gridviewStickerLabAdapter);
                    }else {
                        gridviewStickerLabAdapter.setProductDetailsArr(arrayList_sticker_image);
                        gridviewStickerLabAdapter.notifyDataSetChanged();
                    }
                    progressDialog.cancel();
                } catch (JSONException e) {
                    progressDialog.cancel();
                    e.printStackTrace();
                    Toast.makeText(StickerLabActivity.this, "Exception:"+e, Toast.LENGTH_SHORT).show();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                Toast.makeText(StickerLabActivity.this, "Internet Connection Error.", Toast.LENGTH_SHORT).show();

            }
        });

        jsonObjectRequest2.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,

                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue2.add(jsonObjectRequest2);
    }



    /**
     * Must run after setContentView, since it looks the views up in the inflated layout.
     */
    private void init() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_back = (TextView) findViewById(R.id.txt_back);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        gridView = (GridView) findViewById(R.id.gridview);

        // The font is loaded from the app's assets; a missing file makes createFromAsset throw
        // while the screen is being created.
        Typeface typeFace= Typeface.createFromAsset(getAssets(),"fonts/Avenir Roman.otf");
        txt_title.setTypeface(typeFace);
    }

    //Download
    class DownloadFileFromURL extends AsyncTask<String, Integer, String>  {

        /**
         * Runs on the UI thread before doInBackground, showing the non-cancelable download dialog.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog_download.show();
            System.out.println("Starting download");
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                String root = Environment.getExternalStorageDirectory().toString();
                // stickerFile rejects any album id or sticker id that would resolve outside the
                // sticker root.
                File target = stickerFile(sub_folder, image_id + ".png");
                // The album's folder may not have been made yet.
                target.getParentFile().mkdirs();
                System.out.println("Downloading");
                URL url = new URL(f_url[0]);
                // This connection only supplies the content length; getContentLength gives -1 when
                // the server sends none.
                URLConnection conection = url.openConnection();
                conection.connect();

                int lenghtOfFile = conection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream(),
                        8192);

                // Output stream
                OutputStream output = new FileOutputStream(target);

                // Copies in 1 KB chunks until read returns -1 at end of stream.
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    if (lenghtOfFile > 0) {
                        // total is a long, so total * 100 cannot overflow; for example 51200 of
                        // 102400 bytes publishes 50.
                        publishProgress((int) ((total * 100) / lenghtOfFile));
                    }

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                // A non-null path tells onPostExecute the file was written.
                return target.getPath();

            } catch (Exception e) {
                // Any failure (bad URL, I/O, invalid path) ends here and leads to the null return
                // below.
                progressDialog_download.dismiss();
                Log.e("Error: ", String.valueOf(e.getMessage()));
            }

            // null tells onPostExecute that the download failed.
            return null;
        }

        /**
         * Both paths are made canonical before comparing, so "..", "." and symlinks are resolved;
         * the target must lie strictly under the root plus a separator, and a folder like "../x"
         * throws IOException.
         */
        private File stickerFile(String folder, String name) throws IOException {
            File base = new File(Utility.folder_path).getCanonicalFile();
            File target = new File(Utility.folder_path + "/" + folder + "/" + name).getCanonicalFile();
            if (!target.getPath().startsWith(base.getPath() + File.separator)) {
                throw new IOException("Invalid sticker path");
            }
            return target;
        }

        /**
         * Updating progress bar
         **/
        protected void onProgressUpdate(Integer... progress) {
            // setting progress percentage
            super.onProgressUpdate(progress);
            // Switches the dialog to a 0 to 100 bar once real percentages arrive.
            progressDialog_download.setIndeterminate(false);
            progressDialog_download.setMax(100);
            progressDialog_download.setProgress(progress[0]);
        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // Resets the bar so the next download starts from zero.
            progressDialog_download.setProgress(0);
            if (file_url == null) {
                progressDialog_download.dismiss();
                Toast.makeText(StickerLabActivity.this, "Download failed.", Toast.LENGTH_SHORT).show();
                return;
            }

            // The ad is shown only on success, and another is requested at once for the next
            // download.
            mInterstitialAd.show();
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);

            System.out.println("Downloaded");
            progressDialog_download.dismiss();
            Toast.makeText(StickerLabActivity.this, "Dowmload complete.", Toast.LENGTH_SHORT).show();
            // pos still holds the index of the tapped grid entry, because the grid is not rebuilt
            // until refreshData below.
            StickerImagesModel obj = arrayList_sticker_image.get(pos);
            obj.setDownload(true);
            // Marks the tapped entry downloaded, keeping its id, so a tap opens it even before
            // refreshData replaces the whole list with fresh entries.
            gridviewStickerLabAdapter.setSelected(pos);

            // Re-scans the folder and re-fetches the photoset for the selected album, rebuilding
            // every entry with its downloaded flag.
            refreshData();

        }
    }
}
