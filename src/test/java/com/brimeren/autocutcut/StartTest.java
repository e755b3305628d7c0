/*
 * Tests StartActivity's tool buttons through the photo pick: each button starts an ACTION_PICK,
 * and the answer decides which screen opens and which static paths are set. The tests also check
 * the sticker screen's EXIF rotation, the editor's filter previews and a cancelled pick. A last
 * test resolves a content Uri through a MediaStore provider registered by the test.
 */
package com.brimeren.autocutcut;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start screen's tools, each through the photo pick. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void cutOpensOnThePickedPhoto() throws Exception {
        File photo = Photos.make(tmp.getRoot(), "p.png", 80, 60);
        Intent intent = Photos.pick(R.id.btn_cut, photo);
        assertEquals(CutPasteActivity.class.getName(), intent.getComponent().getClassName());
        // The cut intent carries the picked Uri as "uri", the static path is the file's path, and
        // the app folder is created.
        assertEquals(Uri.fromFile(photo), intent.getParcelableExtra("uri"));
        assertEquals(photo.getPath(), StartActivity.selected_image_path);
        assertTrue(new File(Utility.folder_path).isDirectory());
    }

    @Test
    public void stickerShowsThePhotoTurnedAsItsExifSays() throws Exception {
        // p.jpg carries EXIF orientation 6, so the 80x60 photo is shown turned, 60 wide by 80
        // high.
        Intent intent = Photos.pick(R.id.btn_sticker, Photos.make(tmp.getRoot(), "p.jpg", 80, 60));
        assertEquals("from_start", StartActivity.activity_from);
        StickerEditActivity sticker = Robolectric.buildActivity(StickerEditActivity.class, intent).setup().get();
        Bitmap shown = ((BitmapDrawable) sticker.imageView_editor.getDrawable()).getBitmap();
        assertEquals(60, shown.getWidth());
        assertEquals(80, shown.getHeight());
    }

    @Test
    public void editorShowsThePhotoAndItsFilterTileFillsThePreviews() throws Exception {
        Intent intent = Photos.pick(R.id.btn_editor, Photos.make(tmp.getRoot(), "p.png", 80, 60));
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        assertNotNull(editor.imageView_editor.getDrawable());
        editor.rel_filter.performClick();
        Intent filterIntent = shadowOf(editor).getNextStartedActivity();
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, filterIntent).setup().get();
        // Idling lets the filter screen fill its previews: the first is as wide as the source but
        // a separate bitmap, and the last differs from the first.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap preview = ((BitmapDrawable) filter.imgView_one.getDrawable()).getBitmap();
        assertEquals(filter.bitmap.getWidth(), preview.getWidth());
        assertNotSame(filter.bitmap, preview);
        Bitmap last = ((BitmapDrawable) filter.imgView_sixteen.getDrawable()).getBitmap();
        assertNotSame(preview, last);
    }

    @Test
    public void aCancelledPickOpensNothing() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btn_editor).performClick();
        Intent pick = shadowOf(start).getNextStartedActivity();
        // A cancelled result with no data starts nothing.
        shadowOf(start).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    /** A gallery pick comes as a content Uri: its file is MediaStore's DATA column. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // One row in the DATA column, built from the Uri's last segment: id 7 gives
            // /sdcard/DCIM/7.jpg.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{"/sdcard/DCIM/" + uri.getLastPathSegment() + ".jpg"});
            return cursor;
        }
    }

    @Test
    public void aContentUriIsReadThroughMediaStore() {
        // Registered under MediaStore's authority, so the start screen's query for the picked Uri
        // reaches Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btn_editor).performClick();
        Intent pick = shadowOf(start).getNextStartedActivity();
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        shadowOf(start).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The picked Uri is kept as selectedImage, and the path comes from the DATA column.
        assertEquals(picked, StartActivity.selectedImage);
        assertEquals("/sdcard/DCIM/7.jpg", StartActivity.selected_image_path);
        assertEquals(EditorActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
