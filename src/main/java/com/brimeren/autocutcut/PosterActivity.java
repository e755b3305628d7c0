/*
 * Lists the photos of one Flickr photoset in a grid, downloads a tapped photo into a folder named
 * after the album, and opens PosterEditActivity with the file's path. onCreate creates that folder
 * and scans it into two parallel lists of file names and paths. posterData then fetches the
 * photoset JSON with Volley and builds one PosterModel per photo that has an original-size URL. A
 * photo is marked downloaded when "<id>.png" is among the scanned names. A tap either opens the
 * local file or starts DownloadFileFromURL, which writes "<album>/<id>.png" and then refreshes and
 * opens the editor. The tap records pos and imageid, and the task sets download_path, so all three
 * fields carry state between the click, the background work and onPostExecute.
 */
package com.brimeren.autocutcut;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.brimeren.autocutcut.Adapter.PosterGridAdapter;
import com.brimeren.autocutcut.Model.PosterModel;
import com.brimeren.autocutcut.Model.StickerLocalIModel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PosterActivity extends Activity {

    TextView txt_back, txt_title;
    GridView gridView_poster;
    /**
     * The album id is appended to this at request time; it asks for the url_o and url_m extras, up
     * to 500 photos, first page only.
     */
    String URL = "https://api.flickr.com/services/rest/?method=flickr.photosets.getPhotos&api_key=YOUR_API_KEY&nojsoncallback=1&extras=url_o%2C+url_m&per_page=500&page=1&format=json&photoset_id=";
    /**
     * Static, so it is shared by every instance of this activity; each successful response clears
     * and refills it, and the grid adapter is given this same list.
     */
    public static ArrayList<PosterModel> arrayList_poster = new ArrayList<PosterModel>();
    PosterGridAdapter posterGridAdapter;
    ProgressBar progressBar;
    ProgressDialog progressDialog;
    /**
     * imageid is set on tap and names the downloaded file; download_path is written in
     * doInBackground and read again in onPostExecute.
     */
    String download_path, imageid;
    /**
     * Grid position of the last tap; onPostExecute uses it to mark that entry as downloaded.
     */
    int pos;
    /**
     * Used both as the photoset id in the request and as the name of the local subfolder.
     */
    String album_id = "72157706764156435";

    /**
     * Kept parallel to arrayList_sticker_from_sd_Card: index i in both describes the same file, so
     * indexOf on a name gives the index of its path.
     */
    ArrayList<String> arrayList_local_image_id = new ArrayList<>();
    ArrayList<StickerLocalIModel> arrayList_sticker_from_sd_Card = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poster_activity);
        init();

        this.progressDialog = new ProgressDialog(PosterActivity.this);
        this.progressDialog.setMessage("Downloading...");
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Starts indeterminate and only switches to a percentage when the first progress update
        // arrives.
        this.progressDialog.setCancelable(false);

        // mkdir creates only the last directory, so it succeeds only when Utility.folder_path
        // already exists.
        File direct = new File(Utility.folder_path + File.separator + album_id);
        if (!direct.exists()) {
            File wallpaperDirectory = new File(Utility.folder_path + File.separator + album_id + "/");
            wallpaperDirectory.mkdir();
        }


        txt_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Avenir Roman.otf");
        txt_title.setTypeface(tf);

        // The folder is scanned before the request because onResponse checks each photo id against
        // arrayList_local_image_id.
        getImageFromSdCard(album_id);
        posterData(album_id);

        gridView_poster.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Kept in fields because the download task reads them after this listener has
                // returned.
                pos = position;
                imageid = arrayList_poster.get(position).getId();
                if (!arrayList_poster.get(position).getDownload()) {
                    new DownloadFileFromURL().execute(arrayList_poster.get(position).getUrl_png());
                } else {
                    // Looks the file up by the same "<id>.png" name the download writes, e.g. id
                    // 123 gives "123.png", then takes the path at that index.
                    int index = arrayList_local_image_id.indexOf(arrayList_poster.get(position).getId() + ".png");
                    Log.d("path", arrayList_sticker_from_sd_Card.get(index).getPath());
                    Intent in = new Intent(PosterActivity.this, PosterEditActivity.class);
                    in.putExtra("image_path", arrayList_sticker_from_sd_Card.get(index).getPath());
                    startActivity(in);
                }
            }
        });
    }

    /**
     * Rebuilds both lists from the album folder in whatever order listFiles returns. listFiles
     * gives null when the folder is missing or unreadable, and then both lists stay empty. Every
     * file in the folder is listed, not only pictures.
     */
    protected void getImageFromSdCard(String imgId) {
        arrayList_sticker_from_sd_Card.clear();
        arrayList_local_image_id.clear();

        File selectedFile = new File(Utility.folder_path + File.separator + imgId);
        File[] fList;
        fList = selectedFile.listFiles();
        if (fList != null) {
            for (int i = 0; i < fList.length; i++) {
                String path = fList[i].getAbsolutePath();
                String filename = fList[i].getName();
                StickerLocalIModel stickerLocalIModel = new StickerLocalIModel();
                stickerLocalIModel.setName(filename);
                stickerLocalIModel.setPath(path);
                arrayList_sticker_from_sd_Card.add(stickerLocalIModel);
                arrayList_local_image_id.add(filename);
            }
        }
    }

    protected void init() {
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        txt_back = (TextView) findViewById(R.id.txt_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        gridView_poster = (GridView) findViewById(R.id.gridview_poster);
    }

    /**
     * Shows the spinner and sends a GET for the album's photo list; Volley calls the listeners on
     * the main thread. A new request queue is created on each call.
     */
    public void posterData(String album_id) {
        progressBar.setVisibility(View.VISIBLE);
        final ArrayList<PosterModel> temparrayList = new ArrayList<>();
        RequestQueue queue = Volley.newRequestQueue(PosterActivity.this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, URL + album_id, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject allname = response.getJSONObject("photoset");
                    JSONArray photosarray = allname.getJSONArray("photo");
                    // Cleared only after "photoset" and "photo" parsed, so a response missing them
                    // leaves the previous list in place.
                    arrayList_poster.clear();
                    for (int i = 0; i < photosarray.length(); i++) {

                        JSONObject photo = photosarray.getJSONObject(i);
                        // A photo without its original size cannot be downloaded; it is left out.
                        if (!photo.has("url_o")) continue;
                        String id = photo.getString("id");
                        String url_jpeg = photo.getString("url_m");
                        // getString throws if a photo lacks url_m, which ends the loop for all
                        // remaining photos.
                        String url_png = photo.getString("url_o");
                        PosterModel posterModel = new PosterModel();
                        posterModel.setId(id);
                        posterModel.setUrl_jpeg(url_jpeg);
                        posterModel.setUrl_png(url_png);

                        // Example: photo id 123 counts as downloaded only if "123.png" was found
                        // by the last folder scan.
                        if (arrayList_local_image_id.contains(id + ".png")) {
                            posterModel.setDownload(true);
                        } else {
                            posterModel.setDownload(false);
                        }
                        arrayList_poster.add(posterModel);
                    }


                    // Rescans after the flags are set, so that later taps index into a fresh name
                    // and path list.
                    getImageFromSdCard(album_id);

                    // The first response creates the adapter; later ones give it the refilled list
                    // and ask the grid to redraw.
                    if (posterGridAdapter == null) {
                        posterGridAdapter = new PosterGridAdapter(arrayList_poster, PosterActivity.this);
                        gridView_poster.setAdapter(posterGridAdapter);
                    } else {
                        posterGridAdapter.setProductDetailsArr(arrayList_poster);
                        posterGridAdapter.notifyDataSetChanged();
                    }

                    progressBar.setVisibility(View.INVISIBLE);

                } catch (JSONException e) {
                    progressBar.setVisibility(View.INVISIBLE);
                    e.printStackTrace();
                    Toast.makeText(PosterActivity.this, "Exception:" + e, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached for any Volley failure, such as no connection or an error status, and
                // all of them show the same message.
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(PosterActivity.this, "Internet Connection Error.", Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(request);
    }

    /**
     * Called after each download: rescans the folder, then fetches the list again so the flags are
     * rebuilt.
     */
    protected void refreshData() {
        getImageFromSdCard(album_id);
        posterData(album_id);
    }

    /**
     * Background Async Task to download file
     */
    class DownloadFileFromURL extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            System.out.println("Starting download");
        }

        @Override
        protected String doInBackground(String... f_url) {

            int count;
            try {

                String PATH = Environment.getExternalStorageDirectory().toString();
                System.out.println("Downloading");
                // The connection opened here only supplies the length; the bytes are read from a
                // separate stream from url.openStream.
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // getContentLength gives -1 when the server sends no length; then no progress is
                // published and the dialog stays indeterminate.
                int lenghtOfFile = conection.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // Example: album 72157706764156435 and id 123 give
                // ".../72157706764156435/123.png", the name the folder scan and the tap lookup
                // expect.
                download_path = Utility.folder_path + "/" + album_id + "/" + imageid + ".png";
                OutputStream output = new FileOutputStream(Utility.folder_path + "/" + album_id + "/" + imageid + ".png");
                byte data[] = new byte[1024];
                long total = 0;
                // total is a long, so total * 100 cannot overflow an int; e.g. 512000 of 1024000
                // bytes publishes 50.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    if (lenghtOfFile > 0)
                        publishProgress((int) (total * 100 / lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                return download_path;
            } catch (Exception e) {
                progressDialog.dismiss();
                Log.e("Error: ", String.valueOf(e.getMessage()));
            }
            // null tells onPostExecute that the download failed.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The first update switches the dialog to a 0 to 100 bar.
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Resets the bar so the next download's dialog starts at 0.
            progressDialog.setProgress(0);
            System.out.println("Downloaded");
            progressDialog.dismiss();
            if (file_url == null) {
                Toast.makeText(PosterActivity.this, "Download failed.", Toast.LENGTH_SHORT).show();
                return;
            }
            // The tapped entry, id kept, is marked downloaded. refreshData then reloads the full
            // list from the server and the folder.
            PosterModel posterModel = arrayList_poster.get(pos);
            posterModel.setDownload(true);
            posterGridAdapter.setSelected(pos);
            refreshData();
            // download_path holds the same path the background step returned as file_url.
            Intent in = new Intent(PosterActivity.this, PosterEditActivity.class);
            in.putExtra("image_path", download_path);
            startActivity(in);
        }
    }
}
