/*
 * Robolectric tests of the gallery grid and the full-screen viewer, run over a fixed set of files
 * in the captures folder. setUp writes four files with set modification times and gives the video
 * a duration in the shadow metadata retriever. It then has the AlreDexFileManager singleton
 * rescan, so every test starts with the same three media files. Tests click views and read the
 * results from the intents the shadows record, from the manager's list and from the files on disk.
 * The manager is shared by the gallery and the viewer within a test, so a delete in one is seen by
 * the other.
 */
package com.alredex.militarysuperspyzoombinoculars;

import static com.alredex.militarysuperspyzoombinoculars.Host.app;
import static com.alredex.militarysuperspyzoombinoculars.Host.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alredex.militarysuperspyzoombinoculars.AlreDex_UtApps.AlreDexFileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GalleryViewerTest {

    private File photo, video, png;

    @Before
    public void setUp() throws IOException {
        Host.setUp();
        File folder = Host.captures();
        folder.mkdirs();
        // The times set the expected order photo (1000 s), video (2000 s), png (3000 s), which
        // differs from name order (IMG_b, IMG_c, VID_a), so the gallery's positions show that it
        // sorts by age and not by name.
        photo = capture(folder, "IMG_b.jpg", 1000);
        video = capture(folder, "VID_a.mp4", 2000);
        png = capture(folder, "IMG_c.png", 3000);
        // The newest file of all, but a text file, so the grid's count of 3 shows it is left out.
        capture(folder, "notes.txt", 4000);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app(), Uri.parse("file://" + video)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        // As the camera screen does on resume
        AlreDexFileManager.getInstance().initPhotosPaths();
    }

    private static File capture(File folder, String name, long seconds) throws IOException {
        File file = new File(folder, name);
        file.createNewFile();
        // setLastModified takes milliseconds, so 2000 seconds becomes 2,000,000 ms.
        file.setLastModified(seconds * 1000);
        return file;
    }

    /**
     * Opens the viewer through the same "pos" extra the gallery puts in its intent, then runs 100
     * ms of posted main-looper work so the pager has built its pages.
     */
    private AlreDex_PatooViewnn viewer(int pos) {
        AlreDex_PatooViewnn viewer = Robolectric.buildActivity(AlreDex_PatooViewnn.class,
                new Intent(app(), AlreDex_PatooViewnn.class).putExtra("pos", pos)).setup().get();
        idle(100);
        return viewer;
    }

    private static String text(AlreDex_PatooViewnn viewer, int id) {
        return ((TextView) viewer.findViewById(id)).getText().toString();
    }

    /** The page of the one video: a frame holding its image and the play button. */
    private static FrameLayout videoPage(AlreDex_PatooViewnn viewer) {
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        // Only pages the pager has already added as children are searched, so the video must lie
        // within the pages built around the opened position.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof FrameLayout) {
                return (FrameLayout) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no video page");
    }

    @Test
    public void galleryShowsTheCapturedFilesOldestFirstAndVideosWithPlayIconAndLength() {
        AlreDexGallery gallery = Robolectric.buildActivity(AlreDexGallery.class).setup().get();
        idle(100);
        RecyclerView grid = gallery.findViewById(R.id.recView);
        // Three cells for four files: the text file is not listed.
        assertEquals(3, grid.getChildCount());
        assertEquals(photo.getAbsolutePath(), AlreDexFileManager.getInstance().getPath(0));
        assertEquals(png.getAbsolutePath(), AlreDexFileManager.getInstance().getPath(2));
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.iconVideo).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.iconVideo).getVisibility());
        // 65000 ms is 65 seconds, shown as one minute and five seconds.
        assertEquals("01:05", ((TextView) grid.getChildAt(1).findViewById(R.id.txtLength)).getText().toString());
        assertEquals(View.GONE, grid.getChildAt(2).findViewById(R.id.iconVideo).getVisibility());
    }

    @Test
    public void aTapOpensTheViewerAtThatPositionAndCloseEndsTheGallery() {
        AlreDexGallery gallery = Robolectric.buildActivity(AlreDexGallery.class).setup().get();
        idle(100);
        RecyclerView grid = gallery.findViewById(R.id.recView);
        grid.getChildAt(1).findViewById(R.id.img).performClick();
        // The gallery starts the viewer for a result, so the intent is read from the for-result
        // record.
        ShadowActivity.IntentForResult opened = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(AlreDex_PatooViewnn.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(1, opened.intent.getIntExtra("pos", -1));
        // Back from the viewer at page 1, the shared "photo" element maps to that cell
        gallery.onActivityReenter(Activity.RESULT_OK, new Intent().putExtra("newPosition", 1));
        Map<String, View> shared = new HashMap<>();
        ((SharedElementCallback) ReflectionHelpers.getField(gallery, "mExitTransitionListener"))
                .onMapSharedElements(new ArrayList<>(), shared);
        assertSame(grid.getChildAt(1), shared.get("photo"));

        gallery.findViewById(R.id.btnClose).performClick();
        // Close does not finish at once; only after the clock moves 1000 ms is the activity
        // finishing.
        assertFalse(gallery.isFinishing());
        idle(1000);
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void viewerTitleCountsAndATapTogglesTheBars() {
        AlreDex_PatooViewnn viewer = viewer(1);
        // Opened at position 1 of three files, so the title shows position plus one over the
        // count.
        assertEquals("2/3", text(viewer, R.id.txtTitle));
        View bars = viewer.findViewById(R.id.layBar);
        // A tap on the page hides both the top and bottom bars, and a second tap shows them again.
        videoPage(viewer).performClick();
        assertEquals(View.GONE, bars.getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.bottomBar).getVisibility());
        videoPage(viewer).performClick();
        assertEquals(View.VISIBLE, bars.getVisibility());
    }

    @Test
    public void shareStartsAChooserWithTheContentUriAndType() {
        // Position 0 is IMG_b.jpg, the oldest file, whose name the shared Uri path must end with.
        AlreDex_PatooViewnn viewer = viewer(0);
        viewer.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.alredex.militarysuperspyzoombinoculars.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/IMG_b.jpg"));
    }

    private static void deleteCurrent(AlreDex_PatooViewnn viewer) {
        viewer.findViewById(R.id.btnDelete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog's positive button is what deletes; the dialog alone changes
        // nothing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Robolectric draws no frames by itself: draw them, so the pager's smooth scroll runs
        Canvas screen = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        // A hundred rounds of 10 ms each move the clock one second, drawing a frame after each
        // step so the pager's scroll completes.
        for (int i = 0; i < 100; i++) {
            idle(10);
            viewer.getWindow().getDecorView().draw(screen);
        }
    }

    @Test
    public void deleteRemovesTheFileMovesToANeighbourAndClosesOnTheLastFile() {
        ActivityController<AlreDexGallery> gallery = Robolectric.buildActivity(AlreDexGallery.class).setup();
        // The gallery is paused behind the viewer, so its later resume tests how it picks up a
        // delete made elsewhere.
        gallery.pause();

        AlreDex_PatooViewnn viewer = viewer(2);
        deleteCurrent(viewer);
        assertFalse(png.exists());
        assertEquals(2, AlreDexFileManager.getInstance().getFilesCount());
        // Deleting the last file (png at index 2) leaves two, and the viewer moves back to the new
        // last page, titled 2/2.
        assertEquals("2/2", text(viewer, R.id.txtTitle));

        gallery.resume();
        idle(100);
        // Resuming clears the manager's fileDeleted flag and the grid shows the two remaining
        // files.
        assertFalse(AlreDexFileManager.getInstance().fileDeleted);
        assertEquals(2, ((RecyclerView) gallery.get().findViewById(R.id.recView)).getChildCount());

        viewer = viewer(0);
        deleteCurrent(viewer);
        assertFalse(photo.exists());
        // After the photo at index 0 is deleted only the video remains, shown as 1/1.
        assertEquals("1/1", text(viewer, R.id.txtTitle));
        deleteCurrent(viewer);
        assertFalse(video.exists());
        // Deleting the only remaining file closes the viewer.
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void playStartsTheVideoContentUriAsVideo() {
        AlreDex_PatooViewnn viewer = viewer(1);
        ((ViewGroup) videoPage(viewer)).getChildAt(1).performClick();
        Intent play = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals("content", play.getData().getScheme());
        assertTrue(play.getData().getPath().endsWith("/VID_a.mp4"));
        // The flags must equal exactly the read grant, so no other flag may be set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, play.getFlags());
    }
}
