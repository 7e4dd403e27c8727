/*
 * Drives the camera screen under Robolectric with a shadow back camera at id 0 and a shadow front
 * camera at id 1. It checks the preview, the zoom and exposure sliders, the white balance list,
 * the torch, the grid overlay, focus, photo capture, a storage refusal, video recording and what
 * survives a restart. Each test launches the screen itself, so it can change sensors, files,
 * permissions or features before launching. Camera settings are set as the device would report
 * them through report, which works only after launch because it goes through the open camera.
 */
package com.alredex.militarysuperspyzoombinoculars;

import static com.alredex.militarysuperspyzoombinoculars.Host.app;
import static com.alredex.militarysuperspyzoombinoculars.Host.idle;
import static com.alredex.militarysuperspyzoombinoculars.Host.touch;
import static com.alredex.militarysuperspyzoombinoculars.Host.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alredex.militarysuperspyzoombinoculars.AlreDex_UtApps.AlreDexCameraLoader;
import com.alredex.militarysuperspyzoombinoculars.AlreDex_UtApps.AlreDexFileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {

    /**
     * Kept so that a test can take the screen through pause, stop and destroy and then launch a
     * new one.
     */
    private ActivityController<AlreDexMainAc> controller;
    private AlreDexMainAc activity;

    @Before
    public void setUp() {
        // Passes the three permissions the screen uses; the storage refusal test denies storage
        // again before it launches.
        Host.setUp(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // The ids follow AlreDexCameraLoader's cycle: switching from 0 gives (0 + 1) % 2 = 1, the
        // front camera.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
    }

    private void launch() {
        controller = Robolectric.buildActivity(AlreDexMainAc.class).setup();
        activity = controller.get();
        // Lets work posted during start-up run before the test looks at the screen.
        idle(100);
    }

    private Camera camera() {
        // The loader is private to the screen, so it is read through its field name cameraLoader;
        // renaming that field breaks these tests.
        return ((AlreDexCameraLoader) ReflectionHelpers.getField(activity, "cameraLoader")).getCamera();
    }

    /** Sets what the device's camera reports, as a driver would. */
    private void report(String key, String value) {
        Camera.Parameters parameters = camera().getParameters();
        parameters.set(key, value);
        // Writing back through setParameters makes the value visible to the screen's next
        // getParameters call.
        camera().setParameters(parameters);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Gives posted work 50 ms to run, so the click's effects are in place before the asserts.
        idle(50);
    }

    /**
     * Holds the slider's thumb at its top end (offset +100) for the given time, then lets go: the
     * first report comes with the next frame, then one every 100 ms.
     */
    private void holdSlider(int id, long millis) {
        View slider = activity.findViewById(id);
        // x at the middle keeps the touch on the slider; y = 0 on a vertical slider gives (h/2 -
        // 0) / (h/2) * 100 = 100.
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, 0);
        for (long held = 0; held < millis; held += 10) {
            // Time advances in 10 ms steps so each repeat fires in its own step: a 180 ms hold
            // gives two reports, at about 0 and 100 ms, and a 50 ms hold gives one.
            idle(10);
        }
        // Release stops the repeats and sends the slider back to 0.
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() / 2f, 0);
    }

    /** The app's own MediaStore entry for the file: last insert, into the file's table, with its path. */
    private void assertGalleryEntry(Uri table, File file) {
        List<ShadowContentResolver.InsertStatement> inserts =
                shadowOf(app().getContentResolver()).getInsertStatements();
        // Only the newest insert is checked, so earlier inserts in the same test do not count.
        ShadowContentResolver.InsertStatement entry = inserts.get(inserts.size() - 1);
        assertEquals(table, entry.getUri());
        assertEquals(file.getAbsolutePath(), entry.getContentValues().getAsString("_data"));
        // The bucket name checked is the file's own name in lower case.
        assertEquals(file.getName().toLowerCase(Locale.US),
                entry.getContentValues().getAsString(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
    }

    @Test
    public void previewOpensInGpuViewAndSwitchSwapsCameras() {
        launch();
        View switchButton = activity.findViewById(R.id.btnSwitchCamera);
        assertEquals(View.VISIBLE, switchButton.getVisibility());
        // The GPUImage view is layRoot's first child, drawn under the other controls.
        assertTrue(((ViewGroup) activity.findViewById(R.id.layRoot)).getChildAt(0) instanceof GPUImageView);
        Camera first = camera();
        assertTrue(shadowOf(first).isPreviewing());

        switchButton.performClick();
        // Switching releases the old camera before opening id 1.
        assertTrue(shadowOf(first).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera()).isPreviewing());
    }

    @Test
    public void zoomSliderMovesHardwareThenDigitalZoomAndStopsAt45x() {
        launch();
        // The ratios are in hundredths, so the camera offers 1x, 2x and 4x at zoom indexes 0 to 2.
        report("zoom-supported", "true");
        report("zoom-ratios", "100,200,400");
        report("max-zoom", "2");

        holdSlider(R.id.zoomSlider, 180);
        // Two full-deflection reports take the shown zoom from 1.0x to 3.0x while the hardware
        // zoom sits at index 1, the 2x ratio.
        assertEquals("3.0x", text(R.id.txtZoom));
        assertEquals(1, camera().getParameters().getZoom());

        holdSlider(R.id.zoomSlider, 10_000);
        // A long hold reaches the 45.0x ceiling with the hardware zoom at its top index 2, and
        // idling afterwards leaves it there.
        assertEquals("45.0x", text(R.id.txtZoom));
        assertEquals(2, camera().getParameters().getZoom());
        idle(500);
        assertEquals("45.0x", text(R.id.txtZoom));
    }

    @Test
    public void exposureSliderSetsCompensationAndResetBringsOneXAndFiftyPercent() {
        launch();
        // The exposure label starts at 50%.
        assertEquals("50%", text(R.id.txtExposure));
        holdSlider(R.id.lightSlider, 50);
        // One full-deflection report moves the label from 50% to 60% and the compensation to 1.
        assertEquals("60%", text(R.id.txtExposure));
        assertEquals(1, camera().getParameters().getExposureCompensation());
        holdSlider(R.id.zoomSlider, 50);
        // One zoom report moves 1.0x to 2.0x.
        assertEquals("2.0x", text(R.id.txtZoom));

        // Reset brings both back together: zoom to 1.0x and exposure to 50%.
        click(R.id.btnReset);
        assertEquals("1.0x", text(R.id.txtZoom));
        assertEquals("50%", text(R.id.txtExposure));
    }

    @Test
    public void whiteBalancePickSetsTheCameraAndTappingAgainClosesTheList() {
        launch();
        // Three modes; the list shows them in this order, so position 2 reads Cloudy and position
        // 1 is daylight.
        report("whitebalance-values", "auto,daylight,cloudy-daylight");
        report("whitebalance", "auto");
        ViewGroup container = activity.findViewById(R.id.dialogContainer);

        click(R.id.txtLightMode);
        // The white balance list is added as dialogContainer's first child.
        ListView list = (ListView) container.getChildAt(0);
        assertEquals("Cloudy", ((TextView) list.getAdapter().getView(2, null, list)).getText().toString());
        list.performItemClick(null, 1, 1);
        assertEquals("daylight", camera().getParameters().getWhiteBalance());
        // Picking a mode clears the container, since the dialog's click handler removes all of its
        // children.
        assertEquals(0, container.getChildCount());

        click(R.id.txtLightMode);
        // Two taps open the list and then close it, leaving the container empty.
        click(R.id.txtLightMode);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void torchTurnsOnAndOffOrToastsWithoutFlash() {
        launch();
        click(R.id.txtFlash);
        // Without the flash feature, a tap on the torch only shows this toast.
        assertEquals("Sorry, your device doesn't support flash light!", ShadowToast.getTextOfLatestToast());
        // The screen is torn down so that the next launch sees the flash feature.
        controller.pause().stop().destroy();

        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        launch();
        click(R.id.txtFlash);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
        // The flash control's selected state follows the torch.
        assertTrue(activity.findViewById(R.id.txtFlash).isSelected());
        click(R.id.txtFlash);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
        assertFalse(activity.findViewById(R.id.txtFlash).isSelected());
    }

    private int gridLines() {
        View grid = activity.findViewById(R.id.cameraGrid);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        grid.draw(canvas);
        // Only drawLine calls are counted, so the target's circle is not among them.
        return shadowOf(canvas).getLinePaintHistoryCount();
    }

    @Test
    public void gridButtonTogglesGridLinesAroundTheTarget() {
        launch();
        assertTrue(activity.findViewById(R.id.btnGrid).isSelected());
        // By default only the target shows: the two lines of its cross.
        assertEquals(2, gridLines());
        click(R.id.btnGrid);
        assertFalse(activity.findViewById(R.id.btnGrid).isSelected());
        // With the grid on: 2 cross lines plus 4 third lines from the loop i = 1, 2 in
        // AlreDex_CamGrid_, 6 in all.
        assertEquals(6, gridLines());
    }

    @Test
    public void motionRefocusesAndTapFocusesWhenAutofocusIsOff() throws Exception {
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Added before launch, so the sensor is present when the screen starts.
        shadowOf(sensors).addSensor(accelerometer);
        launch();
        assertTrue(activity.findViewById(R.id.txtAutoFocus).isSelected());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0, 0, 9}).build());
        // A second reading that differs from the first by 2 on x stands for the device moving; a
        // focus request is then awaited.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{2, 0, 9}).build());
        waitUntil(() -> shadowOf(camera()).hasRequestedAutoFocus());
        // Reports focus success to the screen's callback, which is expected to show the
        // focus_succeed image.
        shadowOf(camera()).invokeAutoFocusCallback(true, camera());
        ImageView focus = activity.findViewById(R.id.imgFocus);
        assertEquals(R.drawable.focus_succeed, shadowOf(focus.getDrawable()).getCreatedFromResId());

        click(R.id.txtAutoFocus);
        assertFalse(activity.findViewById(R.id.txtAutoFocus).isSelected());
        // With one focus area allowed, a tap is expected to set a single area and auto focus mode.
        report("max-num-focus-areas", "1");
        View preview = ((ViewGroup) activity.findViewById(R.id.layRoot)).getChildAt(0);
        // Taps the centre of the preview.
        touch(preview, MotionEvent.ACTION_DOWN, preview.getWidth() / 2f, preview.getHeight() / 2f);
        assertEquals(View.VISIBLE, focus.getVisibility());
        assertEquals(R.drawable.focus, shadowOf(focus.getDrawable()).getCreatedFromResId());
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, camera().getParameters().getFocusMode());
        assertEquals(1, camera().getParameters().getFocusAreas().size());
    }

    @Test
    public void captureSavesAPhotoAddsItAndShowsTheThumbnail() throws Exception {
        // A photo is already on disk, so the thumbnail and the count of 1 come from the scan at
        // launch.
        File earlier = new File(Host.captures(), "IMG_earlier.jpg");
        earlier.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(earlier)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        launch();
        ImageView thumbnail = activity.findViewById(R.id.imgGallery);
        waitUntil(() -> thumbnail.getDrawable() != null);
        Drawable earlierShown = thumbnail.getDrawable();
        assertEquals(1, AlreDexFileManager.getInstance().getFilesCount());

        click(R.id.btnCapture);
        // The capture waits on focus; answering the focus callback lets the photo be taken.
        shadowOf(camera()).invokeAutoFocusCallback(true, camera());
        idle(100);
        assertEquals(2, AlreDexFileManager.getInstance().getFilesCount());
        File saved = new File(AlreDexFileManager.getInstance().getPath(1));
        // The new photo lands in the captures folder as the second entry, index 1, because the
        // list is oldest first.
        assertEquals(Host.captures(), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpg") && saved.length() > 0);
        Cursor rows = app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null);
        // Only the new photo gets a MediaStore row; the earlier file exists only on disk.
        assertEquals(1, rows.getCount());
        rows.close();
        assertGalleryEntry(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved);
        // The thumbnail switches from the earlier photo to the new one.
        waitUntil(() -> thumbnail.getDrawable() != earlierShown);
    }

    @Test
    public void storageRefusalShowsInfoPanelWhoseButtonOpensSettingsAndBackClosesItThenGoesToStart() {
        shadowOf(app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch();
        click(R.id.btnCapture);
        // A capture without storage permission asks for it.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The refusal is delivered by hand, with request code 100.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        View info = activity.findViewById(R.id.layInfo);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals(activity.getString(R.string.capture_permission), text(R.id.txtInfo));

        // Back first closes the info panel instead of leaving the screen.
        activity.onBackPressed();
        assertEquals(View.GONE, info.getVisibility());
        // A second refusal shows the panel again; its second child opens the app's details page in
        // system settings.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        ((ViewGroup) info).getChildAt(1).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        // With the panel closed, Back starts the start screen and finishes this one.
        activity.onBackPressed();
        assertEquals(AlreDex_Starting.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoModeRecordsWithARunningTimerAndAddsTheVideo() throws Exception {
        launch();
        // Switches to video mode: the record button shows, the capture button hides and the
        // recording hint is set.
        click(R.id.layChangeCameraType);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnRecord).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnCapture).getVisibility());
        assertEquals("true", camera().getParameters().get("recording-hint"));
        int before = AlreDexFileManager.getInstance().getFilesCount();

        click(R.id.btnRecord);
        // The folder is expected to hold only the new recording, so the first entry of the listing
        // is that file.
        File[] recording = Host.captures().listFiles();
        assertTrue(recording[0].getName().endsWith(".mp4"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.timerLayout).getVisibility());
        // The duration label counts up while recording.
        waitUntil(() -> text(R.id.txtDuration).equals("00:00:01"));

        click(R.id.btnRecord);
        assertEquals(before + 1, AlreDexFileManager.getInstance().getFilesCount());
        // The video is appended at index before, the end of the list.
        assertEquals(recording[0].getAbsolutePath(), AlreDexFileManager.getInstance().getPath(before));
        // Stopping the recording resets the timer label.
        assertEquals("00:00:00", text(R.id.txtDuration));
        assertGalleryEntry(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, recording[0]);

        // Leaving the screen while recording stops the recording as the record button does
        click(R.id.btnRecord);
        // Pausing while recording must end the recording: the mode switch and gallery are enabled
        // again and the timer is hidden.
        controller.pause().resume();
        assertTrue(activity.findViewById(R.id.layChangeCameraType).isEnabled());
        assertTrue(activity.findViewById(R.id.imgGallery).isEnabled());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.timerLayout).getVisibility());
    }

    @Test
    public void zoomGridAutofocusAndCameraSurvivePauseAndResume() {
        launch();
        holdSlider(R.id.zoomSlider, 180);
        holdSlider(R.id.lightSlider, 50);
        click(R.id.btnGrid);
        click(R.id.txtAutoFocus);
        click(R.id.btnSwitchCamera);
        // Full teardown, so the next launch reads the saved state.
        controller.pause().stop().destroy();

        launch();
        // The two zoom reports made before the restart come back as 3.0x.
        assertEquals("3.0x", text(R.id.txtZoom));
        assertFalse(activity.findViewById(R.id.btnGrid).isSelected());
        assertFalse(activity.findViewById(R.id.txtAutoFocus).isSelected());
        // The front camera, id 1, reopens from the saved cameraId.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(1, camera().getParameters().getExposureCompensation());
        // The compensation of 1 is restored, and after the restart the label reads 58%.
        assertEquals("58%", text(R.id.txtExposure));
    }
}
