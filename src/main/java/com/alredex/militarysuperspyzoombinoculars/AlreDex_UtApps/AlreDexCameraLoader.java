/*
 * Owns the one open Camera. openCamera opens the camera at cameraId, applies the kept exposure,
 * white balance and focus mode in a single setParameters call, then hands the camera to the
 * GPUImage view with the rotation and mirroring the screen needs. setGpuImageView must come before
 * openCamera, and releaseCamera must run before another open, as switchCamera does. Exposure and
 * white balance given through the setters only take effect on the next open. saveState and
 * restoreState carry cameraId, exposure and white balance across launches through
 * AlreDexUserDefaults.
 */
package com.alredex.militarysuperspyzoombinoculars.AlreDex_UtApps;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Opens, switches and releases the device's cameras, shows the preview in the GPUImage view and
 * keeps the exposure and white balance that the user chose, so they are applied again each time a
 * camera opens.
 */
public class AlreDexCameraLoader {

    /**
     * Read once at construction; switchCamera cycles ids 0 to NumberOfCameras - 1, and
     * restoreState uses it to reject a saved id the device does not have.
     */
    public final int NumberOfCameras;

    private final Activity activity;
    private GPUImageView gpuImageView;
    /**
     * Null until openCamera and again after releaseCamera; supportWhiteBalance and supportExposure
     * read it, so they need an open camera.
     */
    private Camera camera;
    private int cameraId = 0;
    private int currentExposure = 0;
    private String currentWhiteBalance;
    private boolean videoMode;

    public AlreDexCameraLoader(Activity activity) {
        this.activity = activity;
        NumberOfCameras = Camera.getNumberOfCameras();
    }

    public void setGpuImageView(GPUImageView gpuImageView) {
        this.gpuImageView = gpuImageView;
    }

    public Camera getCamera() {
        return camera;
    }

    public void openCamera() {
        camera = Camera.open(cameraId);
        Camera.Parameters parameters = camera.getParameters();
        // A kept value outside the camera's range is not sent; instead the field takes the
        // camera's own current value. For example, a kept 3 on a camera whose range is -2 to 2 is
        // replaced by whatever that camera reports.
        if (currentExposure >= parameters.getMinExposureCompensation()
                && currentExposure <= parameters.getMaxExposureCompensation()) {
            parameters.setExposureCompensation(currentExposure);
        } else {
            currentExposure = parameters.getExposureCompensation();
        }
        List<String> whiteBalances = parameters.getSupportedWhiteBalance();
        // Only a mode the camera lists is set, so a null or unlisted kept value leaves the
        // camera's default in place.
        if (whiteBalances != null && whiteBalances.contains(currentWhiteBalance)) {
            parameters.setWhiteBalance(currentWhiteBalance);
        }
        setMode(parameters);
        // Every change goes into one setParameters call, made before the camera is handed to the
        // view.
        camera.setParameters(parameters);

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        // front makes the view mirror the preview horizontally; the rotation comes from
        // getDisplayOrientation.
        gpuImageView.getGPUImage().setUpCamera(camera, getDisplayOrientation(info), front, false);
    }

    /**
     * The rotation the preview needs: the camera's mounting angle against the screen's rotation,
     * mirrored for the front camera.
     */
    private int getDisplayOrientation(Camera.CameraInfo info) {
        int degrees = 0;
        // ROTATION_0 matches no case and keeps degrees at 0.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // Front camera mounted at 270 with the screen turned to 90: (270 + 90) % 360 = 0, then
        // (360 - 0) % 360 = 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera mounted at 90 with the screen at rotation 0: (90 - 0 + 360) % 360 = 90. The
        // added 360 keeps the result from going negative, as with 90 - 270.
        return (info.orientation - degrees + 360) % 360;
    }

    public void releaseCamera() {
        if (camera != null) {
            // The preview is stopped before release, and camera is set to null so a second call
            // does nothing.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Moves to the next camera (back and front) and opens it.
     */
    public void switchCamera() {
        releaseCamera();
        // With two cameras, 0 becomes 1 and 1 wraps back to 0.
        cameraId = (cameraId + 1) % NumberOfCameras;
        openCamera();
    }

    public void changeToVideo() {
        // The mode lives in the field, so a camera opened later also gets it through setMode in
        // openCamera.
        videoMode = true;
        applyMode();
    }

    public void changeToPhoto() {
        videoMode = false;
        applyMode();
    }

    private void applyMode() {
        // Without an open camera only the field changes.
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            setMode(parameters);
            camera.setParameters(parameters);
        }
    }

    /**
     * Video wants continuous video focus and the recording hint; photo wants auto focus, which the
     * motion and tap focus of the camera screen run on.
     */
    private void setMode(Camera.Parameters parameters) {
        String focusMode = videoMode ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
                : Camera.Parameters.FOCUS_MODE_AUTO;
        List<String> focusModes = parameters.getSupportedFocusModes();
        // A focus mode the camera does not list is left unset, which keeps the camera's current
        // mode.
        if (focusModes != null && focusModes.contains(focusMode)) {
            parameters.setFocusMode(focusMode);
        }
        // The recording hint follows the mode even when the camera does not support the wanted
        // focus mode.
        parameters.setRecordingHint(videoMode);
    }

    public boolean supportWhiteBalance() {
        // A null or empty list means the camera offers no white balance choice.
        List<String> whiteBalances = camera.getParameters().getSupportedWhiteBalance();
        return whiteBalances != null && whiteBalances.size() > 0;
    }

    public boolean supportExposure() {
        Camera.Parameters parameters = camera.getParameters();
        // A range of 0 to 0 means the camera offers no exposure compensation.
        return parameters.getMinExposureCompensation() != 0 || parameters.getMaxExposureCompensation() != 0;
    }

    public int getCurrentExposure() {
        return currentExposure;
    }

    public void setCurrentExposure(int currentExposure) {
        this.currentExposure = currentExposure;
    }

    public void setCurrentWhiteBalance(String currentWhiteBalance) {
        this.currentWhiteBalance = currentWhiteBalance;
    }

    public void saveState(Context context) {
        // Ints are stored as floats; small camera ids and exposure steps come back exactly through
        // the casts in restoreState.
        AlreDexUserDefaults.putFloat(context, "cameraId", cameraId);
        AlreDexUserDefaults.putFloat(context, "currentExposure", currentExposure);
        AlreDexUserDefaults.putString(context, "currentWhiteBalance", currentWhiteBalance);
    }

    public void restoreState(Context context) {
        cameraId = (int) AlreDexUserDefaults.getFloat(context, "cameraId", 0);
        currentExposure = (int) AlreDexUserDefaults.getFloat(context, "currentExposure", 0);
        currentWhiteBalance = AlreDexUserDefaults.getString(context, "currentWhiteBalance", null);
        // An id saved on a device with more cameras, for example 1 on a one-camera device, falls
        // back to 0.
        if (cameraId >= NumberOfCameras) {
            cameraId = 0;
        }
    }
}
