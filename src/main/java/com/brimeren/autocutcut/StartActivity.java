/*
 * Opens the app's tools and holds the static fields the screens use to pass values to one another.
 * The Cut, Sticker and Editor buttons each launch the system image picker with their own request
 * code. `onActivityResult` stores the picked Uri and its file path in static fields before
 * choosing the next screen by that code. The Poster button opens `PosterActivity` without a pick.
 */
package com.brimeren.autocutcut;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import java.io.File;

/**
 * Start screen: one button per tool. Cut, Sticker and Editor first ask for a photo; the screens
 * read the pick, and hand values to each other, through the static fields below.
 */
public class StartActivity extends Activity {

    /**
     * The last picked image. Every screen opened after a pick reads it from here.
     */
    public static Uri selectedImage;
    /**
     * Set by `onActivityResult` and by other screens. For example, `BackgroundImagesActivity`
     * writes `bg_image_path`, and this screen sets `activity_from` before opening
     * `StickerEditActivity`.
     */
    public static String selected_image_path, activity_from, sticker_path, bg_image_path;

    /**
     * Request codes that tell `onActivityResult` which button started the pick.
     */
    static final int PICK_FOR_CUT = 1, PICK_FOR_STICKER = 2, PICK_FOR_EDITOR = 3;

    Button btn_cut, btn_sticker, btn_editor, btn_poster;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity);
        init();
        // The album folders that the poster, background and sticker screens make with mkdir
        // go inside this one.
        File folder = new File(Utility.folder_path);
        // `mkdirs` also creates any missing parent folders of `Utility.folder_path`.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        btn_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage(PICK_FOR_CUT);
            }
        });
        btn_sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage(PICK_FOR_STICKER);
            }
        });
        btn_editor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage(PICK_FOR_EDITOR);
            }
        });
        btn_poster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, PosterActivity.class));
            }
        });
    }

    protected void init() {
        btn_cut = (Button) findViewById(R.id.btn_cut);
        btn_sticker = (Button) findViewById(R.id.btn_sticker);
        btn_editor = (Button) findViewById(R.id.btn_editor);
        btn_poster = (Button) findViewById(R.id.btn_poster);
    }

    private void pickImage(int requestCode) {
        // Asks for a pick from the external images collection, limited to image types.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns before the static fields are touched, so they keep the previous
        // pick.
        if (resultCode != RESULT_OK) {
            return;
        }
        selectedImage = data.getData();
        // The path is stored before any screen starts, so the opened screen can read it in its own
        // setup.
        selected_image_path = getPath(selectedImage);
        if (requestCode == PICK_FOR_CUT) {
            Intent intent = new Intent(this, CutPasteActivity.class);
            // Cut receives the Uri as the "uri" extra as well as through the static field.
            intent.putExtra("uri", selectedImage);
            startActivity(intent);
        } else if (requestCode == PICK_FOR_STICKER) {
            // Recorded so `StickerEditActivity` can be told it was opened from here.
            activity_from = "from_start";
            startActivity(new Intent(this, StickerEditActivity.class));
        } else if (requestCode == PICK_FOR_EDITOR) {
            startActivity(new Intent(this, EditorActivity.class));
        }
    }

    /**
     * The file behind a picked image: a file Uri's own path, or MediaStore's DATA column for a
     * content Uri.
     */
    private String getPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // A content Uri is resolved by asking its provider for the DATA column.
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            // An empty cursor or a null cursor leaves the path null.
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
