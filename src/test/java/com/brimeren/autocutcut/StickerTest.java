package com.brimeren.autocutcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;

import com.brimeren.autocutcut.Adapter.RecyclerViewStickerAdapter;
import com.brimeren.autocutcut.Model.StickerModel;
import com.brimeren.autocutcut.Sticker.StickerView;
import com.brimeren.autocutcut.Sticker.StickerViewForBackground;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Stickers on the sticker and background screens. A sticker smaller than its view sits unscaled in
 * the middle (the cartoon tile is 48x48); in edit its 24x24 handles are centred on its top-left
 * (delete) and bottom-right (resize) corners. Touches go to the content area, which hands them on
 * as the screen does; a touch sent to a sticker itself tells whether it takes it.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StickerEditActivity open() throws Exception {
        File photo = Photos.make(tmp.getRoot(), "p.png", 200, 300);
        return laidOut(Robolectric.buildActivity(StickerEditActivity.class, Photos.pick(R.id.btn_sticker, photo)).setup().get());
    }

    private static <A extends Activity> A laidOut(A a) {
        idle();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds the cartoon tile's sticker, laid out. */
    private static StickerView cartoon(StickerEditActivity a) {
        a.rel_cartoon.performClick();
        idle();
        return (StickerView) a.rel_sticker_content.getChildAt(0);
    }

    /** What the category response does, for one category whose folder holds a saved sticker. */
    private static void category(StickerEditActivity a) throws Exception {
        Photos.make(new File(Utility.folder_path, "a0"), "s.png", 40, 40);
        StickerModel model = new StickerModel();
        model.setSticker_album_id("a0");
        a.arrayList_sticker_category.add(model);
        a.recyclerViewStickerAdapter = new RecyclerViewStickerAdapter(a.arrayList_sticker_category, a);
        a.recyclerView_sticker_cat.setLayoutManager(new LinearLayoutManager(a, LinearLayoutManager.HORIZONTAL, false));
        a.recyclerView_sticker_cat.setAdapter(a.recyclerViewStickerAdapter);
        a.getImageFromSdCard("a0");
        idle();
    }

    private static boolean touch(View v, int action, float x, float y) {
        return v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Down and up, sent to the content area; a click it takes is posted, so the looper runs. */
    private static void tap(View content, float x, float y) {
        touch(content, MotionEvent.ACTION_DOWN, x, y);
        touch(content, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /** Down, move and up, sent to the content area. */
    private static void drag(View content, float x0, float y0, float x1, float y1) {
        touch(content, MotionEvent.ACTION_DOWN, x0, y0);
        touch(content, MotionEvent.ACTION_MOVE, x1, y1);
        touch(content, MotionEvent.ACTION_UP, x1, y1);
    }

    @Test
    public void tileAddsStickerInEdit() throws Exception {
        StickerEditActivity a = open();
        StickerView s = cartoon(a);
        assertEquals(1, a.rel_sticker_content.getChildCount());
        // Outside the bitmap, on the delete handle, which is live only in edit.
        assertTrue(touch(s, MotionEvent.ACTION_DOWN, s.getWidth() / 2f - 32, s.getHeight() / 2f - 32));
    }

    @Test
    public void savedStickerFromListAddsOne() throws Exception {
        StickerEditActivity a = open();
        category(a);
        a.recyclerView_stickers.getChildAt(0).performClick();
        assertTrue(a.rel_sticker_content.getChildAt(0) instanceof StickerView);
    }

    @Test
    public void firstCategoryWithSavedStickersShowsList() throws Exception {
        StickerEditActivity a = open();
        category(a);
        a.recyclerView_sticker_cat.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, a.recyclerView_stickers.getVisibility());
        assertEquals(View.INVISIBLE, a.rel_cartoon.getVisibility());
    }

    @Test
    public void dragMovesSticker() throws Exception {
        StickerEditActivity a = open();
        StickerView s = cartoon(a);
        float cx = s.getWidth() / 2f, cy = s.getHeight() / 2f;
        drag(a.rel_sticker_content, cx, cy, cx + 60, cy);
        assertFalse(touch(s, MotionEvent.ACTION_DOWN, cx - 20, cy));
        assertTrue(touch(s, MotionEvent.ACTION_DOWN, cx + 80, cy));
    }

    @Test
    public void resizeHandleScalesAndTurns() throws Exception {
        StickerEditActivity a = open();
        StickerView s = cartoon(a);
        float cx = s.getWidth() / 2f, cy = s.getHeight() / 2f;
        // From the corner (24, 24) off centre to (-48, 48): twice as far, a quarter turn clockwise.
        drag(a.rel_sticker_content, cx + 24, cy + 24, cx - 48, cy + 48);
        // The delete handle went from (-24, -24) to (48, -48); a tap there, off the bitmap, deletes.
        tap(a.rel_sticker_content, cx + 54, cy - 54);
        assertEquals(0, a.rel_sticker_content.getChildCount());
    }

    @Test
    public void deleteHandleRemovesSticker() throws Exception {
        StickerEditActivity a = open();
        StickerView s = cartoon(a);
        tap(a.rel_sticker_content, s.getWidth() / 2f - 30, s.getHeight() / 2f - 30);
        assertEquals(0, a.rel_sticker_content.getChildCount());
    }

    @Test
    public void touchOutsideEndsEditThroughContent() throws Exception {
        StickerEditActivity a = open();
        StickerView s = cartoon(a);
        assertFalse(touch(s, MotionEvent.ACTION_DOWN, 5, 5));
        // The content area takes the tap as a click and ends edit: the delete handle is gone.
        tap(a.rel_sticker_content, 5, 5);
        assertFalse(touch(s, MotionEvent.ACTION_DOWN, s.getWidth() / 2f - 32, s.getHeight() / 2f - 32));
    }

    @Test
    public void downloadSavesJpegAndOpensSaveScreen() throws Exception {
        StickerEditActivity a = open();
        cartoon(a);
        Intent next = Photos.tapPastTheAd(a, a.txt_download);
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra("path"));
        assertEquals(Environment.getExternalStorageDirectory(), saved.getParentFile());
        // named by the time, without the colons and spaces that phone storage refuses
        assertTrue(saved.getName().matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.jpg") && saved.length() > 0);
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, next).setup().get();
        Bitmap shown = ((BitmapDrawable) save.imageView_save.getDrawable()).getBitmap();
        assertEquals(a.cardView_screen_shot.getWidth(), shown.getWidth());
    }

    @Test
    public void backgroundDownloadHandsTheCardToTheStickerScreen() throws Exception {
        CutPasteActivity.bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        CutPasteActivity.screenWidth = 320;
        BackgroundEditActivity a = laidOut(Robolectric.buildActivity(BackgroundEditActivity.class).setup().get());
        Intent next = Photos.tapPastTheAd(a, a.txt_download);
        assertEquals("from_background", StartActivity.activity_from);
        assertEquals(a.cardview_screenshot.getWidth(), BackgroundEditActivity.bitmap_screenshot.getWidth());
        StickerEditActivity s = Robolectric.buildActivity(StickerEditActivity.class, next).setup().get();
        assertSame(BackgroundEditActivity.bitmap_screenshot, ((BitmapDrawable) s.imageView_editor.getDrawable()).getBitmap());
    }

    @Test
    public void cutOutArrivesInEditOnBackgroundAndMoves() throws Exception {
        CutPasteActivity.bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        CutPasteActivity.screenWidth = 320;
        BackgroundEditActivity a = laidOut(Robolectric.buildActivity(BackgroundEditActivity.class).setup().get());
        StickerViewForBackground s = (StickerViewForBackground) a.rel_sticker_content.getChildAt(0);
        float cx = s.getWidth() / 2f, cy = s.getHeight() / 2f;
        drag(a.rel_sticker_content, cx, cy, cx + 60, cy);
        // The delete handle (live only in edit) went with it from (-50, -50) to (10, -50); its
        // listener, adapted to StickerView's, removes the sticker.
        tap(a.rel_sticker_content, cx + 4, cy - 56);
        assertEquals(0, a.rel_sticker_content.getChildCount());
    }
}
