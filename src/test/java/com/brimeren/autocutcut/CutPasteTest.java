/*
 * Tests CutPasteActivity on a photo picked on the start screen, with an outline drawn on its
 * CropingView through touch events. The outline is cut after the feather dialog, saved to the path
 * the view reports, and passed on through CutPasteActivity's static bitmaps. The eraser tests
 * build EraserActivity from the intent the cut starts and check its erase history, undo, redo,
 * reset and Next. Each test opens a fresh 400x300 photo.
 */
package com.brimeren.autocutcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cut-out screen from a picked photo to the eraser, and the eraser on the cut-out. */
@RunWith(RobolectricTestRunner.class)
public class CutPasteTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private CutPasteActivity open() throws Exception {
        Intent intent = Photos.pick(R.id.btn_cut, Photos.make(tmp.getRoot(), "p.png", 400, 300));
        return Robolectric.buildActivity(CutPasteActivity.class, intent).setup().get();
    }

    /**
     * The CropingView is the first child of the crop container.
     */
    private static CropingView croping(CutPasteActivity a) {
        return (CropingView) ((ViewGroup) a.findViewById(R.id.crop)).getChildAt(0);
    }

    /** One finger stroke through the given x,y pairs: down, moves, up. */
    private static void draw(View view, int... xy) {
        // xy holds x,y pairs. The first pair is a down, the last an up, the rest moves: four pairs
        // give down, move, move, up, and a single pair gives only a down.
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xy[i], xy[i + 1], 0));
        }
    }

    /** Taps Cut and answers the feather dialog. */
    private static void cut(CutPasteActivity a, int button) {
        // The feather dialog's positive and negative buttons choose the cut's edge style, and
        // idling runs the work the answer posts.
        a.findViewById(R.id.cut).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cutWithEitherFeatherAnswerOpensEraserWithTheOutlinedArea() throws Exception {
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            CutPasteActivity a = open();
            // A rectangle from x 40 to 200 and y 50 to 150 gives 200-40 = 160 by 150-50 = 100
            // pixels, for either answer.
            draw(croping(a), 40, 50, 200, 50, 200, 150, 40, 150);
            cut(a, button);
            assertEquals(160, CutPasteActivity.image_bitmap.getWidth());
            assertEquals(100, CutPasteActivity.image_bitmap.getHeight());
            // The cut is also written as a file at the view's getUrl() path, with the same size.
            Bitmap saved = BitmapFactory.decodeFile(croping(a).getUrl());
            assertEquals(160, saved.getWidth());
            assertEquals(100, saved.getHeight());
            assertEquals(EraserActivity.class.getName(),
                    shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void outlinePastThePictureEdgeIsCutAtTheEdge() throws Exception {
        CutPasteActivity a = open();
        // Points from -30,-20 to 100,80 are clipped to the picture, 0..100 by 0..80, giving
        // 100x80.
        draw(croping(a), -30, -20, 100, -20, 100, 80, -30, 80);
        cut(a, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(100, CutPasteActivity.image_bitmap.getWidth());
        assertEquals(80, CutPasteActivity.image_bitmap.getHeight());
    }

    @Test
    public void twoPointOutlineCutsNothingAndStays() throws Exception {
        CutPasteActivity a = open();
        // Two points enclose no area: no cut-out is made and the screen stays open.
        draw(croping(a), 40, 50, 200, 150);
        cut(a, DialogInterface.BUTTON_NEGATIVE);
        assertNull(CutPasteActivity.image_bitmap);
        assertFalse(a.isFinishing());
    }

    @Test
    public void cutWithoutOutlineAsksForAnArea() throws Exception {
        CutPasteActivity a = open();
        // With no stroke drawn, Cut only shows a toast and opens no dialog.
        a.findViewById(R.id.cut).performClick();
        assertEquals("Please select area to crop", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void resetClearsTheOutline() throws Exception {
        CutPasteActivity a = open();
        draw(croping(a), 40, 50, 200, 50, 200, 150);
        a.findViewById(R.id.reset).performClick();
        assertTrue(croping(a).getPoints().isEmpty());
    }

    /** EraserActivity as the cut leaves it, with Erase chosen. */
    private EraserActivity eraser() throws Exception {
        CutPasteActivity a = open();
        draw(croping(a), 40, 50, 200, 50, 200, 150, 40, 150);
        cut(a, DialogInterface.BUTTON_NEGATIVE);
        EraserActivity e = Robolectric.buildActivity(EraserActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        // Erase is chosen so that strokes are recorded as erasures.
        e.findViewById(R.id.imgErase).performClick();
        return e;
    }

    @Test
    public void eraseStrokesAreRecordedAndUndoRedoMoveThem() throws Exception {
        EraserActivity e = eraser();
        // The eraser's result bitmap is half the static screen width wide.
        assertEquals(CutPasteActivity.screenWidth / 2, e.drawImg.resultBitmap.getWidth());
        // One stroke makes one erasure; undo moves it to undoneErasures and redo moves it back.
        draw(e.drawImg, 100, 300, 150, 300, 200, 320);
        assertEquals(1, e.erasures.size());
        e.findViewById(R.id.undo).performClick();
        assertEquals(0, e.erasures.size());
        assertEquals(1, e.undoneErasures.size());
        e.findViewById(R.id.redo).performClick();
        assertEquals(1, e.erasures.size());
        assertEquals(0, e.undoneErasures.size());
    }

    @Test
    public void resetYesClearsBothHistories() throws Exception {
        EraserActivity e = eraser();
        draw(e.drawImg, 100, 300, 150, 300);
        draw(e.drawImg, 100, 350, 150, 350);
        // Two strokes and one undo leave one entry in each history before reset is confirmed.
        e.findViewById(R.id.undo).performClick();
        e.txt_reset.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(e.erasures.isEmpty());
        assertTrue(e.undoneErasures.isEmpty());
    }

    @Test
    public void nextOpensBackgroundEditOnceAfterTheAdOrAtOnceWithout() throws Exception {
        EraserActivity e = eraser();
        Intent next = Photos.tapPastTheAd(e, e.txt_next);
        assertEquals(BackgroundEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("download_false", next.getStringExtra("from_download"));
        // Next hands on the eraser's own result bitmap object, not a copy.
        assertTrue(CutPasteActivity.bitmap == e.drawImg.resultBitmap);
    }

    @Test
    public void eraserWithNoCutOutKeepsItsToolsIdle() throws Exception {
        // as when the app comes back on this screen after being closed
        CutPasteActivity.bitmap = null;
        // With no cut-out bitmap, every tool, reset and Next are tapped without starting any
        // screen.
        EraserActivity e = Robolectric.buildActivity(EraserActivity.class).setup().get();
        assertNull(e.drawImg.resultBitmap);
        e.findViewById(R.id.imgErase).performClick();
        draw(e.drawImg, 100, 300, 150, 300);
        e.findViewById(R.id.undo).performClick();
        e.findViewById(R.id.imgRepair).performClick();
        e.txt_reset.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        e.txt_next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(e).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as the phone does: a missing file gives null
    public void aPhotoGoneBeforeTheCutScreenClosesIt() throws Exception {
        File gone = Photos.make(tmp.getRoot(), "p.png", 400, 300);
        Intent intent = Photos.pick(R.id.btn_cut, gone);
        // The file is deleted after the pick, so the cut screen gets a path with nothing there; it
        // toasts and finishes.
        assertTrue(gone.delete());
        CutPasteActivity a = Robolectric.buildActivity(CutPasteActivity.class, intent).setup().get();
        assertEquals("Could not open the photo.", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
