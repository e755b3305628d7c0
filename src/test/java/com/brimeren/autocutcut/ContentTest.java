/*
 * Drives the sticker, background and poster screens under Robolectric against a ContentServer
 * started on a temporary content folder. The tests check category lists, album grids, downloads
 * into Utility.folder_path and how failures are reported. serve() builds each test's folder with
 * two category lists of "id<TAB>name" lines and one PNG album per id, and stop() takes the server
 * down after each test. Network answers and downloads come on real threads, so tests poll with
 * Photos.waitFor. Several tests stop and restart the server partway through, turning a download
 * into a failure and back.
 */
package com.brimeren.autocutcut;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The screens that fetch categories and albums, against the content server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    /**
     * The rule gives each test a fresh root, so content written in serve() and photos made with
     * Photos.make do not carry over between tests.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Replaced by each start() call; tests stop it to make requests fail and call start() again to
     * bring it back.
     */
    ContentServer server;
    /**
     * The folder the server is started on; tests rewrite its lists and compare downloaded file
     * sizes with its album files.
     */
    File data;

    @Before
    public void serve() throws Exception {
        data = tmp.newFolder("content");
        new File(data, "categories").mkdirs();
        // Two sticker categories, s1 and s2, so the sticker screen's adapter counts 2.
        Files.write(new File(data, "categories/list_stickers").toPath(), "s1\tCartoon\ns2\tFestival\n".getBytes());
        // Three ids, yet the background screens list only b1 and b2, with b2 second; the third
        // id's album is the one PosterActivity shows.
        Files.write(new File(data, "categories/list_background").toPath(),
                "b1\tBeach\n72157706764156435\tPosters\nb2\tTravel\n".getBytes());
        // Album folders are named by category id; s2 gets none, and s1 holds one 40x30 image, so
        // the sticker lab grid shows one item.
        Photos.make(new File(data, "albums/s1"), "11.png", 40, 30);
        Photos.make(new File(data, "albums/b1"), "21.png", 60, 50);
        Photos.make(new File(data, "albums/b2"), "41.png", 20, 20);
        // Two images of different widths, 30 and 35, let the poster tests tell from the shown
        // bitmap which one opened.
        Photos.make(new File(data, "albums/72157706764156435"), "31.png", 30, 40);
        Photos.make(new File(data, "albums/72157706764156435"), "32.png", 35, 45);
        // Kept as a separate method so tests that stopped the server can restart it on the same
        // folder.
        start();
    }

    void start() throws Exception {
        server = ContentServer.start(data, 80, 443, new File("target/tls/server.p12"), "changeit".toCharArray());
    }

    /** Waits, without running the main looper, until the download is whole, then takes the server down. */
    void stopWhenSaved(File file, File original) throws Exception {
        // Unlike Photos.waitFor, this loop never idles the main looper, so the download's
        // main-thread callbacks stay queued. The server is stopped as soon as the file reaches
        // full size, which makes any request after that, such as the list refresh, fail.
        long end = System.currentTimeMillis() + 15000;
        while (file.length() < original.length()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        // stop() runs again after the test; the tests here call stop() on an already stopped
        // server at that point.
        server.stop();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void stickerScreenListsCategoriesAndLabDownloadsASticker() throws Exception {
        // Photos.pick goes through the start screen with the sticker button and an 80x60 PNG and
        // returns the intent it starts; setup() runs the lifecycle through resume.
        ActivityController<StickerEditActivity> edit = Robolectric.buildActivity(StickerEditActivity.class,
                Photos.pick(R.id.btn_sticker, Photos.make(tmp.getRoot(), "p.png", 80, 60))).setup();
        StickerEditActivity sticker = edit.get();
        // The adapter is only set once the category list comes back from the server, so null means
        // not loaded yet.
        Photos.waitFor(() -> sticker.recyclerViewStickerAdapter != null);
        assertEquals(2, sticker.recyclerViewStickerAdapter.getItemCount());

        // The intent that tapPastTheAd returns opens the lab on the first category, s1.
        Intent labIntent = Photos.tapPastTheAd(sticker, sticker.rel_add_sticker);
        assertEquals("s1", labIntent.getStringExtra("category"));
        StickerLabActivity lab = Robolectric.buildActivity(StickerLabActivity.class, labIntent).setup().get();
        Photos.waitFor(() -> lab.gridviewStickerLabAdapter != null);
        assertEquals(1, lab.gridView.getAdapter().getCount());
        // Album s1's single image is not in the app folder yet, so it is not marked downloaded.
        assertFalse(lab.arrayList_sticker_image.get(0).getDownload());

        File saved = new File(Utility.folder_path + "/s1/11.png");
        // The first tap on an unsaved image starts its download. The wait ends only once the item
        // has an id and is marked downloaded.
        click(lab.gridView, 0);
        Photos.waitFor(() -> lab.arrayList_sticker_image.get(0).getSticker_id() != null
                && lab.arrayList_sticker_image.get(0).getDownload());
        // Equal byte length with the server's copy shows the whole file was written.
        assertEquals(new File(data, "albums/s1/11.png").length(), saved.length());

        // A second tap on a saved image picks it: its path goes to the static sticker_path and the
        // lab finishes.
        click(lab.gridView, 0);
        assertEquals(saved.getPath(), StartActivity.sticker_path);
        assertTrue(lab.isFinishing());
        // Bringing the edit screen back to resume makes it add one sticker view for sticker_path.
        // It then clears the path to null, so a later resume does not add it again.
        edit.pause().stop().restart().start().resume();
        assertEquals(1, sticker.rel_sticker_content.getChildCount());
        assertNull(StartActivity.sticker_path);

        // an album the server does not hold: Flickr's failure form
        clickItem(lab.recyclerView, 1);
        // Position 1 is s2, which has no album folder on the server. The progress dialog closes
        // and the toast starts with "Exception:".
        Photos.waitFor(() -> !lab.progressDialog.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Exception:"));

        // the next visit starts on the first category again
        StickerEditActivity again = Robolectric.buildActivity(StickerEditActivity.class).setup().get();
        // row_index is static and outlives earlier screens, so a fresh sticker screen has to reset
        // it to 0.
        Photos.waitFor(() -> again.recyclerViewStickerAdapter != null);
        assertEquals(0, StickerEditActivity.row_index);
    }

    @Test
    public void stickerLabOpenedOfflineSavesIntoANewFolderAndSaysWhenADownloadFails() throws Exception {
        // The device is off the network before the sticker screen opens. Its categories are not
        // fetched, and the add button starts the lab at once with no category extra.
        Photos.network(false);
        StickerEditActivity sticker = Robolectric.buildActivity(StickerEditActivity.class,
                Photos.pick(R.id.btn_sticker, Photos.make(tmp.getRoot(), "p.png", 80, 60))).setup().get();
        sticker.rel_add_sticker.performClick();
        Intent labIntent = shadowOf(sticker).getNextStartedActivity();
        assertNull(labIntent.getStringExtra("category"));
        // Back online before the lab opens, so the lab loads the category list itself.
        Photos.network(true);
        StickerLabActivity lab = Robolectric.buildActivity(StickerLabActivity.class, labIntent).setup().get();
        Photos.waitFor(() -> lab.recyclerViewStickerLabAdapter != null);
        // s1, whose folder the sticker screen never made
        clickItem(lab.recyclerView, 0);
        // The server is stopped once the album grid has loaded, so the tap's download fails, the
        // toast says so and the item stays unmarked.
        Photos.waitFor(() -> lab.gridviewStickerLabAdapter != null);
        server.stop();
        click(lab.gridView, 0);
        Photos.waitFor(() -> "Download failed.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(lab.arrayList_sticker_image.get(0).getDownload());

        // saved, and the list refresh after it fails
        start();
        // Same target file as before; a saved file must appear here even though the category
        // folder did not exist when the lab opened.
        File saved = new File(Utility.folder_path + "/s1/11.png");
        click(lab.gridView, 0);
        // Once the file is whole the server is down, so the item must already read as downloaded
        // before any refresh succeeds.
        stopWhenSaved(saved, new File(data, "albums/s1/11.png"));
        Photos.waitFor(() -> lab.arrayList_sticker_image.get(0).getDownload());
        // Tapping the saved image picks its path.
        click(lab.gridView, 0);
        assertEquals(saved.getPath(), StartActivity.sticker_path);
    }

    @Test
    public void emptyCategoryListsLeaveTheListsEmpty() throws Exception {
        // Empty list files give no categories on any of the three screens below.
        Files.write(new File(data, "categories/list_background").toPath(), new byte[0]);
        Files.write(new File(data, "categories/list_stickers").toPath(), new byte[0]);
        // openBackgroundEdit sets up the static cut-out state and opens the background screen.
        BackgroundEditActivity edit = openBackgroundEdit().get();
        Photos.waitFor(() -> edit.recyclerViewBGSAdapter != null);
        assertEquals(0, edit.recyclerViewBGSAdapter.getItemCount());
        StickerEditActivity sticker = Robolectric.buildActivity(StickerEditActivity.class,
                Photos.pick(R.id.btn_sticker, Photos.make(tmp.getRoot(), "p.png", 80, 60))).setup().get();
        Photos.waitFor(() -> sticker.recyclerViewStickerAdapter != null);
        assertEquals(0, sticker.recyclerViewStickerAdapter.getItemCount());
        StickerLabActivity lab = Robolectric.buildActivity(StickerLabActivity.class,
                Photos.tapPastTheAd(sticker, sticker.rel_add_sticker)).setup().get();
        Photos.waitFor(() -> lab.recyclerViewStickerLabAdapter != null);
        assertEquals(0, lab.recyclerViewStickerLabAdapter.getItemCount());
    }

    @Test
    public void backgroundScreenListsCategoriesShowsSavedOnesAndBlurs() throws Exception {
        BackgroundEditActivity edit = openBackgroundEdit().get();
        Photos.waitFor(() -> edit.recyclerViewBGSAdapter != null);
        assertEquals(2, edit.arrayList_bg_category.size());
        assertEquals("b2", edit.arrayList_bg_category.get(1).getAlbum_id());
        // b1 has no local folder yet, so selecting it shows rel_beach_local and hides the image
        // list.
        clickItem(edit.recyclerView_category, 0);
        assertEquals(View.VISIBLE, edit.rel_beach_local.getVisibility());
        assertEquals(View.INVISIBLE, edit.recyclerView_sticker.getVisibility());

        // Putting b1's image into the app folder makes the same selection show the image list
        // instead.
        Photos.make(new File(Utility.folder_path, "b1"), "21.png", 60, 50);
        clickItem(edit.recyclerView_category, 0);
        assertEquals(View.INVISIBLE, edit.rel_beach_local.getVisibility());
        assertEquals(View.VISIBLE, edit.recyclerView_sticker.getVisibility());
        // Picking the saved 60x50 image makes it the screen's background bitmap.
        clickItem(edit.recyclerView_sticker, 0);
        assertEquals(60, edit.bitmap.getWidth());
        // Selects the second category before the next visit checks that the static rowIndex starts
        // at 0.
        clickItem(edit.recyclerView_category, 1);

        edit.seekBar_blur.setProgress(10);
        // setProgress does not call onStopTrackingTouch, so the test calls it by hand. The blur
        // shows a new bitmap instead of the unblurred one.
        shadowOf(edit.seekBar_blur).getOnSeekBarChangeListener().onStopTrackingTouch(edit.seekBar_blur);
        Bitmap shown = ((BitmapDrawable) edit.imageView_background.getDrawable()).getBitmap();
        assertNotSame(edit.bitmap, shown);

        // the next visit starts on the first category again
        BackgroundEditActivity again = openBackgroundEdit().get();
        Photos.waitFor(() -> again.recyclerViewBGSAdapter != null);
        assertEquals(0, BackgroundEditActivity.rowIndex);
    }

    @Test
    public void backgroundImagesDownloadsAndPicksTheBackground() throws Exception {
        ActivityController<BackgroundEditActivity> controller = openBackgroundEdit();
        BackgroundEditActivity edit = controller.get();
        Photos.waitFor(() -> edit.recyclerViewBGSAdapter != null);
        // Passing the ad, the add button opens BackgroundImagesActivity.
        Intent intent = Photos.tapPastTheAd(edit, edit.rel_add_sticker);
        BackgroundImagesActivity images = Robolectric.buildActivity(BackgroundImagesActivity.class, intent).setup().get();
        Photos.waitFor(() -> images.gridviewBackgroundAdapter != null);
        assertEquals(2, images.recyclerViewBackgroundCatAdapter.getItemCount());
        // b2's album holds only 41.png, so the first image id becomes "41". The static rowIndex,
        // shared with the edit screen, becomes 1.
        clickItem(images.recyclerView, 1);
        Photos.waitFor(() -> images.arrayList_background_image.get(0).getBackground_id().equals("41"));
        assertEquals(1, BackgroundEditActivity.rowIndex);
        clickItem(images.recyclerView, 0);
        // Back on b1, whose 21.png is not saved yet.
        Photos.waitFor(() -> images.arrayList_background_image.get(0).getBackground_id().equals("21"));
        assertFalse(images.arrayList_background_image.get(0).getDownload());

        // After click's 320x400 layout, each grid tile is 96dp high in pixels at the current
        // density, within half a pixel.
        click(images.gridView, 0);
        assertEquals(96 * images.getResources().getDisplayMetrics().density, images.gridView.getChildAt(0).getHeight(), 0.5f);
        Photos.waitFor(() -> images.arrayList_background_image.get(0).getDownload());
        // A tap on the downloaded image picks it, and the images screen finishes.
        click(images.gridView, 0);
        assertTrue(images.isFinishing());
        // Resuming the edit screen loads the picked 60-pixel-wide image and clears bg_image_path.
        controller.pause().stop().restart().start().resume();
        assertEquals(60, ((BitmapDrawable) edit.imageView_background.getDrawable()).getBitmap().getWidth());
        assertNull(StartActivity.bg_image_path);
    }

    @Test
    public void posterScreenDownloadsAPosterAndOpensIt() throws Exception {
        Photos.pick(R.id.btn_cut, Photos.make(tmp.getRoot(), "p.png", 80, 60));
        // With 31.png saved in advance, poster 0 is marked downloaded and poster 1 (32.png) is
        // not.
        Photos.make(new File(Utility.folder_path, "72157706764156435"), "31.png", 30, 40);
        PosterActivity posters = Robolectric.buildActivity(PosterActivity.class).setup().get();
        Photos.waitFor(() -> posters.posterGridAdapter != null);
        assertEquals(2, posters.gridView_poster.getAdapter().getCount());
        assertTrue(PosterActivity.arrayList_poster.get(0).getDownload());
        assertFalse(PosterActivity.arrayList_poster.get(1).getDownload());
        // Tapping the unsaved poster downloads it and then starts PosterEditActivity. The
        // image_path extra points at a file the same size as the server's 32.png.
        click(posters.gridView_poster, 1);
        Photos.waitFor(() -> shadowOf(posters).peekNextStartedActivity() != null);
        Intent intent = shadowOf(posters).getNextStartedActivity();
        File poster = new File(intent.getStringExtra("image_path"));
        assertEquals(new File(data, "albums/72157706764156435/32.png").length(), poster.length());
        // The refreshed list then gives poster 1 an id and marks it downloaded.
        Photos.waitFor(() -> PosterActivity.arrayList_poster.get(1).getId() != null);
        assertTrue(PosterActivity.arrayList_poster.get(1).getDownload());

        PosterEditActivity edit = Robolectric.buildActivity(PosterEditActivity.class, intent).setup().get();
        // The edit screen shows the opened 35-wide poster, lists both posters, and shows the
        // 30-wide one when the first is tapped.
        assertEquals(35, ((BitmapDrawable) edit.imageView_poster.getDrawable()).getBitmap().getWidth());
        assertEquals(2, edit.recyclerView_poster.getAdapter().getItemCount());
        clickItem(edit.recyclerView_poster, 0);
        assertEquals(30, ((BitmapDrawable) edit.imageView_poster.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void posterThatFailsToDownloadOpensNothingAndOneSavedOpensBeforeTheRefresh() throws Exception {
        Photos.pick(R.id.btn_cut, Photos.make(tmp.getRoot(), "p.png", 80, 60));
        PosterActivity posters = Robolectric.buildActivity(PosterActivity.class).setup().get();
        Photos.waitFor(() -> posters.posterGridAdapter != null);
        // With the server down after the grid loads, the tap's download fails: toast, nothing
        // started, item not marked.
        server.stop();
        click(posters.gridView_poster, 1);
        Photos.waitFor(() -> "Download failed.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(posters).getNextStartedActivity());
        assertFalse(PosterActivity.arrayList_poster.get(1).getDownload());

        // saved, and the list refresh after it fails
        start();
        // Once restarted the download completes and the server is stopped again. The edit screen
        // must start from the saved file even though the following refresh fails.
        File saved = new File(Utility.folder_path, "72157706764156435/32.png");
        click(posters.gridView_poster, 1);
        stopWhenSaved(saved, new File(data, "albums/72157706764156435/32.png"));
        Photos.waitFor(() -> shadowOf(posters).getNextStartedActivity() != null);
        // A tap on the saved poster opens it directly with its local path.
        click(posters.gridView_poster, 1);
        assertEquals(saved.getPath(), shadowOf(posters).getNextStartedActivity().getStringExtra("image_path"));
    }

    @Test
    public void serverDownShowsTheConnectionError() throws Exception {
        // With the server down before the poster screen opens, the list request fails, the
        // progress bar is hidden and the connection-error toast shows.
        server.stop();
        PosterActivity posters = Robolectric.buildActivity(PosterActivity.class).setup().get();
        Photos.waitFor(() -> posters.progressBar.getVisibility() == View.INVISIBLE);
        assertEquals("Internet Connection Error.", ShadowToast.getTextOfLatestToast());
    }

    static ActivityController<BackgroundEditActivity> openBackgroundEdit() throws Exception {
        // The pick sets Utility.folder_path and the start state; the photo itself is made next to
        // the app folder.
        Photos.pick(R.id.btn_cut, Photos.make(new File(Utility.folder_path).getParentFile(), "p.png", 80, 60));
        // as EraserActivity's Next leaves them
        CutPasteActivity.screenWidth = 320;
        // A 40x30 cut-out bitmap.
        CutPasteActivity.bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        return Robolectric.buildActivity(BackgroundEditActivity.class,
                new Intent().putExtra("from_download", "download_false")).setup();
    }

    static void clickItem(RecyclerView list, int position) {
        // Idling first lets the RecyclerView lay out and bind its holders; without it
        // findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static void click(GridView grid, int position) {
        // A GridView has no child views until it is measured and laid out. An exact 320x400 size
        // creates the item views so getChildAt(position) is not null, and performItemClick calls
        // the grid's item click listener with id 0.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 400);
        grid.performItemClick(grid.getChildAt(position), position, 0);
    }
}
