/*
 * Runs a full-screen camera whose preview is drawn through a GPUImage filter chain. Zoom combines
 * the camera's hardware zoom steps with a GPU scale transform, up to 45x. Photos are GPU snapshots
 * of the rendered view, and video is written by a movie-writer filter placed at the end of the
 * chain. Each onResume builds a new GPUImageView, opens the camera, installs the filters and
 * starts the accelerometer and a 500 ms focus timer; onPause undoes all of this and saves the
 * settings. Accelerometer motion sets a needFocus flag, which the timer turns into an autofocus
 * call once the device has been still for a second. Some actions also show an interstitial ad when
 * a stored preference allows it.
 */
package com.alredex.militarysuperspyzoombinoculars;

import android.Manifest;
import android.animation.Animator;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.track.AppTracker;
import com.alredex.militarysuperspyzoombinoculars.AlreDex_UtApps.AlreDexCameraLoader;
import com.alredex.militarysuperspyzoombinoculars.AlreDex_UtApps.AlreDexUserDefaults;
import com.alredex.militarysuperspyzoombinoculars.AlreDex_UtApps.AlreDex_CamGrid_;
import com.alredex.militarysuperspyzoombinoculars.AlreDex_UtApps.AlreDexFileManager;
import com.alredex.militarysuperspyzoombinoculars.AlreDex_s_pps.AlreDexSeekBaApps;
import com.alredex.militarysuperspyzoombinoculars.AlreDex_whitee_Apps.AlreDexEffectsContainer;
import com.alredex.militarysuperspyzoombinoculars.AlreDex_whitee_Apps.AlreDexEffectItem;
import com.alredex.militarysuperspyzoombinoculars.AlreDex_whitee_Apps.AlreDexEffectsDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageMovieWriter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTransformFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Serves as the click listener for every control wired in onCreate and as the accelerometer
 * listener. The SeekBar.OnSeekBarChangeListener callbacks are empty, because both sliders report
 * through AlreDexSeekBaApps listeners instead.
 */
public class AlreDexMainAc extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener,
        View.OnClickListener, SensorEventListener {

    /**
     * Passed to getOutputMediaFile, where MEDIA_TYPE_IMAGE picks an IMG_ prefix with a .jpg
     * extension and MEDIA_TYPE_VIDEO picks a VID_ prefix with .mp4.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Both sliders are read as signed deltas in onSeekBarPressed rather than as absolute
     * positions, so each press nudges the current zoom or exposure.
     */
    private AlreDexSeekBaApps
            zoomSlider, lightSlider;
    /**
     * Owns the Camera instance, its saved state and the open, switch and release calls;
     * getCamera() reads through it, and the null checks around it allow for the camera not being
     * open.
     */
    private AlreDexCameraLoader cameraLoader;

    private ImageView btnCapture, btnRecord;
    private View btnGrid;
    private ImageView btnSwitchCamera;
    private AlreDex_CamGrid_ cameraGrid;
    private View txtFlash;
    private TextView txtLightMode, txtAutoFocus, txtExposure, txtZoom, txtInfo, txtDuration;
    /**
     * isFlashOn changes only after the torch parameters were applied without an exception.
     * hasFlash comes from the system feature check in onCreate.
     */
    private boolean isFlashOn, hasFlash;


    private ImageView imgGallery;

    /**
     * Store duration for video
     */

    private Timer timer, timerVideo;
    /**
     * The per-second recording task; it is null whenever no recording timer is running, which
     * stopVideoTimer relies on.
     */
    private TimerTask tTask;
    /**
     * Seconds elapsed in the current recording. The timer thread increments it, the UI runnable
     * formats it, and stopVideoTimer resets it to 0.
     */
    private long duration = 0;
    /**
     * Store scale for filter
     */
    private float currentScale = 1f, currentZoom = 1f;
    /**
     * Maps device tilt into screenDegree; it is enabled in onResume only when orientation can be
     * detected, and disabled in onPause.
     */
    private OrientationEventListener myOrientationEventListener;
    /**
     * Persisted under "show_grid" and pushed to the grid view by updateGrid.
     */
    private boolean showGrid = true;

    /**
     * When true, accelerometer motion triggers autofocus and touch-to-focus is ignored; when
     * false, only touches focus.
     */
    private boolean autoFocusEnabled;
    /**
     * exposureValue is a 0 to 100 percentage of the camera's exposure compensation range, shown in
     * txtExposure.
     */
    private float exposureValue, zoomValue;

    /**
     * dialogContainer holds the white-balance dialog, and its child count is what showWBDialog
     * treats as open or closed. layRoot receives the GPUImageView at index 0, so the view sits
     * behind the other controls.
     */
    private RelativeLayout dialogContainer, layRoot;

    /**
     * focusRunnable hides the focus indicator; it is posted one second after a focus result, and
     * touchFocus removes any pending copy before starting a new focus.
     */
    private Handler focusHandler = new Handler();
    private Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            imgFocus.setVisibility(View.GONE);
        }
    };

    /**
     * Time of the most recent capture request, in milliseconds.
     */
    private long lastCapture;

    private ImageView imgFocus;
    private boolean isRecording;
    /**
     * Upper bound for currentZoom; zoomIn clamps the lower end to 1.
     */
    private static final float TOTAL_ZOOM = 45;
    private long lastAdShown;

    /**
     * First filter in the chain; updateZoom writes the digital-zoom matrix into it. setFilter
     * replaces it each time, so the current zoom has to be reapplied afterwards.
     */
    private GPUImageTransformFilter scaleFilter;
    /**
     * Last filter in the chain, so a recording captures the output of all the filters before it.
     */
    private GPUImageMovieWriter mMovieWriter;
    /**
     * Target of the active recording; stopRecording registers it with the file manager and
     * MediaStore.
     */
    private File recordFile;
    private static final long AdInterval = 1000 * 60;
    private View layChangeCameraType;
    private ImageView imgPV;
    private View viewAnim;
    private View layInfo;
    private View timerLayout, redDotIndicator;


    // OpenGL
    private GPUImageView mGPUImageView;

    // Sensor
    private SensorManager mSensorManager;
    private Sensor mAccel;
    /**
     * Previous accelerometer reading on each axis. mInitialized makes the first event copy itself
     * here, so it produces zero deltas instead of a jump from 0.
     */
    private float mLastX = 0, mLastY = 0, mLastZ = 0;
    private boolean mInitialized;
    /**
     * needFocus is the pending-focus flag polled by the timer. lastNeedFocus is when it was last
     * raised, so focus waits for one second without new motion.
     */
    private boolean needFocus;
    private long lastNeedFocus;
    /**
     * Holds 0, 90 or 270, as set by the orientation listener.
     */
    private int screenDegree = 0;

    /**
     * Pixel size of the default display, used as the output size of recorded video.
     */
    private int screenWidth, screenHeight;
    private InterstitialAd mInterstitialAd;
    InterstitialAd mInterAds;
    AdView mAdView;

    /**
     * Placement name passed to every AppTracker cache and load call in this class.
     */
    private static final String LOCATION_CODE = "inapp";
    private static final String APP_API_KEY = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature and the fullscreen flags are set before setContentView, because
        // window features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.main);

        // Screen size is read once here; startRecording later uses it as the video dimensions.
        initScreenSize();

        // The listener is registered before the session starts and before the first cache request
        // in RequestLeadBolt, so onModuleClosed can re-cache the module.
        AppTracker.setModuleListener(leadboltListener);
        AppTracker.startSession(getApplicationContext(), APP_API_KEY, AppTracker.ENABLE_AUTO_CACHE);

        mInterAds = new InterstitialAd(this);
        mInterAds.setAdUnitId(getResources().getString(R.string.Intertitial));
        // A first interstitial starts loading now; the listener below loads a new one after each
        // close, so displayInterstitial usually finds one ready.
        requestNewInterstitial();
        RequestLeadBolt();
        mInterAds.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

        });

        cameraGrid = findViewById(R.id.cameraGrid);
        zoomSlider = findViewById(R.id.zoomSlider);
        lightSlider = findViewById(R.id.lightSlider);
        layInfo = findViewById(R.id.layInfo);
        timerLayout = findViewById(R.id.timerLayout);
        redDotIndicator = findViewById(R.id.redDotIndicator);
        txtExposure = findViewById(R.id.txtExposure);
        txtInfo = findViewById(R.id.txtInfo);
        txtZoom = findViewById(R.id.txtZoom);
        txtAutoFocus = findViewById(R.id.txtAutoFocus);
        txtLightMode = findViewById(R.id.txtLightMode);
        txtDuration = findViewById(R.id.txtDuration);
        dialogContainer = findViewById(R.id.dialogContainer);
        viewAnim = findViewById(R.id.viewAnim);
        layRoot = findViewById(R.id.layRoot);
        imgFocus = findViewById(R.id.imgFocus);
        txtFlash = findViewById(R.id.txtFlash);
        btnGrid = findViewById(R.id.btnGrid);
        btnCapture = findViewById(R.id.btnCapture);
        btnRecord = findViewById(R.id.btnRecord);
        imgGallery = findViewById(R.id.imgGallery);
        layChangeCameraType = findViewById(R.id.layChangeCameraType);
        imgPV = findViewById(R.id.imgPV);


        // Attach click handlers
        txtLightMode.setOnClickListener(this);
        txtAutoFocus.setOnClickListener(this);
        btnGrid.setOnClickListener(this);
        txtFlash.setOnClickListener(this);
        btnCapture.setOnClickListener(this);
        btnRecord.setOnClickListener(this);
        imgGallery.setOnClickListener(this);
        layChangeCameraType.setOnClickListener(this);

        // Sensor
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccel = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // Initialize camera loader
        cameraLoader = new AlreDexCameraLoader(this);

        // Check if we have more than 1 cameras
        btnSwitchCamera = findViewById(R.id.btnSwitchCamera);
        btnSwitchCamera.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the switch button's layout space on single-camera
        // devices.
        if (cameraLoader.NumberOfCameras < 2) {
            btnSwitchCamera.setVisibility(View.INVISIBLE);
        }

        myOrientationEventListener
                = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // An unknown orientation keeps the last value. screenDegree
                // only ever takes 0, 90 or 270.
                if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
                    // Worked example: a reading of 100 gives 90, 200 gives 0, and 300 gives 270,
                    // while 10 or 330 fall through to the else branch and give 0.
                    if (orientation < 315 && orientation >= 45) {
                        if (orientation >= 45 && orientation < 135) {
                            screenDegree = 90;
                        } else if (orientation >= 135 && orientation < 225) {
                            screenDegree = 0;
                        } else if (orientation >= 225 && orientation < 315) {
                            screenDegree = 270;
                        }
                    } else {
                        screenDegree = 0;
                    }
                }
            }
        };
        hasFlash = getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        // Below API 18 the photo/video toggle is hidden, so the branch in onClick that switches to
        // video mode can't be reached on those devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            layChangeCameraType.setVisibility(View.GONE);
        }

        // Created once per activity and cancelled in onDestroy; every recording schedules a fresh
        // task on it.
        timerVideo = new Timer();
        zoomSlider
                .setOnSeekBarChangeListener(new AlreDexSeekBaApps.OnSeekBarChangeListener() {

                    @Override
                    public void onSeekBarValueChange(AlreDexSeekBaApps seekBar, double value) {

                    }

                    @Override
                    public void onSeekBarPressed(double value) {
                        // The slider delta is divided by 100 in zoomIn. For example, a press
                        // reporting 50 raises currentZoom by 0.5 before clamping.
                        if (zoomValue >= 1 && zoomValue <= TOTAL_ZOOM) {
                            zoomValue += value;

                        }
                        zoomIn((float) value);


                    }

                });
        lightSlider.setOnSeekBarChangeListener(new AlreDexSeekBaApps.OnSeekBarChangeListener() {
            @Override
            public void onSeekBarPressed(double value) {
                // Deltas are scaled down by 10 and then clamped to 0 to 100. For example, exposure
                // 95 with a delta of 80 becomes 103 and is clamped to 100, then pushed to the
                // camera by setExposure.
                if (value > 0 && exposureValue < 100) {
                    exposureValue += value / 10.0;
                }
                if (value < 0 && exposureValue > 0) {
                    exposureValue += value / 10.0;
                }
                if (exposureValue > 100) {
                    exposureValue = 100;
                }
                if (exposureValue < 0) {
                    exposureValue = 0;
                }
                setExposure();
            }


            @Override
            public void onSeekBarValueChange(AlreDexSeekBaApps seekBar, double value) {

            }


        });


        // Load user default settings
        showGrid = AlreDexUserDefaults.getBoolean(this, "show_grid", true);
        // Restores the zoom, the scale and the camera loader's own state before onResume opens the
        // camera, so the first updateZoom and updateExposureSeekBar use the saved values.
        currentZoom = AlreDexUserDefaults.getFloat(this, "currentZoom", 1f);
        currentScale = AlreDexUserDefaults.getFloat(this, "currentScale", 1f);
        autoFocusEnabled = AlreDexUserDefaults.getBoolean(this, "autoFocusEnabled", true);
        cameraLoader.restoreState(this);
        txtAutoFocus.setSelected(autoFocusEnabled);

        updateGrid();


    }

    /**
     * Updates the percentage label first, so it changes even when the camera is missing and the
     * parameter calls throw. The outer catch covers a null camera. The percentage is then mapped
     * linearly onto the compensation range.
     */
    private void setExposure() {
        txtExposure.setText(String.format(Locale.US, "%d%%", (int) exposureValue));
        try {
            Camera.Parameters parameters = getCamera().getParameters();
            int min = parameters.getMinExposureCompensation();
            int max = parameters.getMaxExposureCompensation();
            int current = parameters.getExposureCompensation();

            // Worked example with min -12 and max 12: length is |12 + 12 - 1| = 23. Exposure 0
            // gives -12. Exposure 100 gives 11, and because it is above -1 it becomes 12. Exposure
            // 50 gives -0.5, which truncates to 0 and then becomes 1.
            int length = Math.abs(max - min - 1);
            int value = (int) (length * (exposureValue / 100.0f) + min);
            if (value > -1) {
                value += 1;
            }

            // Parameters are written only when the index differs from the current one and is
            // non-zero, which avoids a setParameters round trip when nothing changed.
            if (current != value && value != 0) {
                parameters.setExposureCompensation(value);
                cameraLoader.setCurrentExposure(value);
                try {
                    getCamera().setParameters(parameters);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the recording timer is cancelled here; the focus timer is already stopped in
        // onPause.
        timerVideo.cancel();
    }

    /**
     * Called from onPause; the keys match those read in onCreate, so settings survive both pause
     * and restart.
     */
    private void saveUserDefaults() {
        AlreDexUserDefaults.putFloat(this, "currentZoom", currentZoom);
        AlreDexUserDefaults.putFloat(this, "currentScale", currentScale);
        AlreDexUserDefaults.putBoolean(this, "autoFocusEnabled", autoFocusEnabled);
        AlreDexUserDefaults.putBoolean(this, "show_grid", showGrid);
        cameraLoader.saveState(this);
    }

    /**
     * Shows the white-balance button only when the loader reports support for it, and hides it
     * otherwise.
     */
    private void updateEffectButtons() {
        if (cameraLoader.supportWhiteBalance()) {
            txtLightMode.setVisibility(View.VISIBLE);
        } else {
            txtLightMode.setVisibility(View.GONE);
        }
    }

    /**
     * Converts the camera's current compensation back into a percentage. For example, a value of
     * -6 in a range of -12 to 12 gives (-6 + 12) / 24 * 100 = 25%. When exposure is not supported,
     * exposureValue keeps its previous value.
     */
    private void updateExposureSeekBar() {
        if (cameraLoader.supportExposure()) {
            Camera.Parameters parameters = getCamera().getParameters();
            int value = cameraLoader.getCurrentExposure();
            int min = parameters.getMinExposureCompensation();
            int max = parameters.getMaxExposureCompensation();
            int interval = max - min;

            int result = (int) (((float) value - min) / Math.abs(interval) * 100);
            txtExposure.setText(String.format(Locale.US, "%d%%", result));
            exposureValue = result;
        }
    }

    /**
     * A new GPUImageView is created on every resume, because onPause removes the old one. The
     * loader renders the camera into it.
     */
    void initGpuImageView() {
        mGPUImageView = new GPUImageView(this);
        layRoot.addView(mGPUImageView, 0, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        cameraLoader.setGpuImageView(mGPUImageView);
        mGPUImageView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The handler returns false, so it never consumes the touch. Touch focus runs only
                // on ACTION_DOWN and only while autofocus is off.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!autoFocusEnabled) {
                        float x = event.getRawX();
                        float y = event.getRawY();
                        float cx = event.getX();
                        float cy = event.getY();
                        float tw = event.getTouchMajor();
                        float th = event.getTouchMinor();

                        // Builds the focus rectangle in view coordinates, centred on the touch and
                        // sized by the touch ellipse's major and minor axes; the raw screen
                        // coordinates are used separately to place the indicator.
                        Rect touchRect = new Rect((int) (cx - tw / 2), (int) (cy - th / 2), (int) (cx
                                + tw / 2), (int) (cy + th / 2));
                        touchFocus(touchRect, new Point((int) x, (int) y));
                    }
                }
                return false;
            }
        });

    }

    /**
     * The chain order matters: scaling first, then the movie writer, so recordings include the
     * zoom. updateZoom is needed because scaleFilter has just been replaced with an identity
     * transform.
     */
    private void setFilter() {
        List<GPUImageFilter> filters = new LinkedList<>();
        scaleFilter = new GPUImageTransformFilter();
        filters.add(scaleFilter);
        mMovieWriter = new GPUImageMovieWriter();
        filters.add(mMovieWriter);

        mGPUImageView.setFilter(new GPUImageFilterGroup(filters));
        updateZoom();
    }

    /**
     * Same chain as setFilter with a zero-saturation filter between scale and writer, giving a
     * grayscale preview and recording.
     */
    private void setBWFilter() {
        List<GPUImageFilter> filters = new LinkedList<>();
        scaleFilter = new GPUImageTransformFilter();
        filters.add(scaleFilter);
        filters.add(new GPUImageSaturationFilter(0f));
        mMovieWriter = new GPUImageMovieWriter();
        filters.add(mMovieWriter);

        mGPUImageView.setFilter(new GPUImageFilterGroup(filters));
        updateZoom();
    }

    /**
     * The flash is turned off while the camera is still open, because turnOffFlash reads and
     * writes its parameters. Any recording is stopped before the camera is released, so its file
     * is finalized and registered.
     */
    @Override
    protected void onPause() {
        super.onPause();

        turnOffFlash();
        mSensorManager.unregisterListener(this);
        stopTimer();
        stopRecording();
        cameraLoader.releaseCamera();
        if (mGPUImageView != null) {
            mGPUImageView.onPause();
            layRoot.removeView(mGPUImageView);
        }
        myOrientationEventListener.disable();

        saveUserDefaults();
    }

    /**
     * When camera permission is denied, the activity hands over to the permission screen and
     * finishes. Otherwise any exception during setup only shows a toast.
     */
    @Override
    protected void onResume() {
        super.onResume();
        imgFocus.setVisibility(View.GONE);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_DENIED) {
            Intent i = new Intent(this, AlreDex_Permissionnnn.class);
            startActivity(i);
            finish();
        } else {
            try {
                // Order is required: the view must exist before the loader opens the camera into
                // it, exposure is read from the opened camera, and setFilter's updateZoom needs
                // the camera parameters.
                initGpuImageView();
                // Open the camera
                cameraLoader.openCamera();

                updateEffectButtons();
                updateExposureSeekBar();
                setFilter();


                if (myOrientationEventListener.canDetectOrientation()) {
                    myOrientationEventListener.enable();
                }

                startTimer();


                mSensorManager.registerListener(this, mAccel, SensorManager.SENSOR_DELAY_UI);

                // Paths are refreshed before displayImage asks for the newest photo URI.
                AlreDexFileManager.getInstance().initPhotosPaths();
                displayImage(false);

            } catch (Exception exc) {
                Toast.makeText(AlreDexMainAc.this, "Failed to open the camera", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads the newest media thumbnail into the gallery button when one exists. With anim set,
     * viewAnim fades to full opacity over 200 ms and then snaps back to 0, giving a capture flash.
     */
    private void displayImage(boolean anim) {
        String uri = AlreDexFileManager.getInstance().getLastPhotoUri();
        if (uri != null) {
            ImageLoader.getInstance().displayImage(uri, imgGallery);
        }

        if (anim) {
            viewAnim.animate().alpha(1).setDuration(200)
                    .setInterpolator(new AccelerateInterpolator())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            viewAnim.setAlpha(0);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    }).start();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCapture:
                capture();
                // The ad check runs 200 ms after capture starts, while the picture itself may
                // still be saving in the background.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        displayInterstitial();
                    }
                }, 200);
                break;
            case R.id.btnGrid:
                showGrid = !showGrid;
                updateGrid();
                break;
            case R.id.btnRecord:
                toggleRecording();
                break;
            case R.id.btnSwitchCamera:

                // The torch is turned off before switching, because it belongs to the old camera.
                // Zoom, white-balance visibility and exposure are then reapplied using the new
                // camera's parameters.
                if (getCamera() != null) {
                    if (isFlashOn) {
                        turnOffFlash();
                    }
                    cameraLoader.switchCamera();
                    updateZoom();
                    updateEffectButtons();
                    updateExposureSeekBar();
                    displayInterstitial();

                }
                break;
            case R.id.imgGallery:
                startActivity(new Intent(this, AlreDexGallery.class));
                displayInterstitial();

                break;
            case R.id.layChangeCameraType:
                // The view's selected state is the mode: selected means video mode with btnRecord
                // shown, unselected means photo mode with btnCapture shown.
                layChangeCameraType.setSelected(!layChangeCameraType.isSelected());
                if (layChangeCameraType.isSelected()) {
                    cameraLoader.changeToVideo();
                    imgPV.setImageResource(R.drawable.video_mode);
                    btnCapture.setVisibility(View.INVISIBLE);
                    btnRecord.setVisibility(View.VISIBLE);
                } else {
                    cameraLoader.changeToPhoto();
                    btnCapture.setVisibility(View.VISIBLE);
                    btnRecord.setVisibility(View.INVISIBLE);
                    imgPV.setImageResource(R.drawable.photo_mode);

                }

                break;
            case R.id.txtAutoFocus:
                // Only the flag and the button state change; onSensorChanged and the touch
                // listener read the flag on their next event.
                autoFocusEnabled = !autoFocusEnabled;
                txtAutoFocus.setSelected(autoFocusEnabled);
                break;
            case R.id.txtFlash:
                if (!hasFlash) {
                    Toast.makeText(AlreDex_Akhtoooo.getContext(),
                            "Sorry, your device doesn't support flash light!", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (isFlashOn) {
                        turnOffFlash();
                    } else {
                        turnOnFlash();
                    }
                }
                break;
            case R.id.txtLightMode:
                showWBDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Pushes showGrid into the grid view and mirrors it in the grid button's selected state.
     */
    private void updateGrid() {
        cameraGrid.setShowOnlyTarget(showGrid);
        btnGrid.setSelected(showGrid);
    }

    /**
     * Works as a toggle: if a dialog is already in the container, it is removed and the label
     * colour reset. Otherwise a list of the supported white-balance modes is built, and the label
     * turns yellow while the dialog is open.
     */
    private void showWBDialog() {
        if (dialogContainer.getChildCount() > 0) {
            dialogContainer.removeAllViews();
            txtLightMode.setTextColor(Color.WHITE);
        } else {
            if (getCamera() != null) {
                txtLightMode.setTextColor(0xFFFFD200);
                try {
                    final Camera.Parameters parameters = getCamera().getParameters();
                    List<String> effects = parameters.getSupportedWhiteBalance();
                    String currentItem = parameters.getWhiteBalance();
                    if (effects != null && effects.size() > 0) {
                        List<AlreDexEffectItem> items = new ArrayList<>();
                        for (String item : effects) {
                            // Each mode name is looked up as a string resource after '-' becomes
                            // '_'; for example, "cloudy-daylight" becomes cloudy_daylight. When no
                            // such resource exists (id 0), the raw name is shown.
                            int id = getResources()
                                    .getIdentifier(item.replace('-', '_'), "string", getPackageName());

                            AlreDexEffectItem i;
                            if (id == 0) {
                                i = new AlreDexEffectItem(item, item);
                            } else {
                                i = new AlreDexEffectItem(item, getResources().getString(id));
                            }
                            items.add(i);
                        }
                        // indexOf gives the preselected row, and it is -1 when the current mode is
                        // not in the supported list.
                        AlreDexEffectsContainer adapter = new AlreDexEffectsContainer(items, effects.indexOf(currentItem));
                        AlreDexEffectsDialog dialogFilter = new AlreDexEffectsDialog();
                        dialogFilter.setParentView(dialogContainer, adapter);
                        dialogFilter
                                .setOnDismissListener(new AlreDexEffectsDialog.OnDismissListener() {
                                    @Override
                                    public void onDismiss(AlreDexEffectItem item) {
                                        txtLightMode.setTextColor(Color.WHITE);
                                        try {
                                            // The Parameters object captured when the dialog
                                            // opened is changed and written back with the chosen
                                            // mode, and the loader records the choice so it can be
                                            // restored.
                                            parameters.setWhiteBalance(item.getName());
                                            cameraLoader.setCurrentWhiteBalance(item.getName());

                                            getCamera().setParameters(parameters);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Switches the camera into torch mode so the light stays on. If getting or setting the
     * parameters throws, isFlashOn and the button keep their old state.
     */
    private void turnOnFlash() {
        if (!isFlashOn) {
            try {
                Camera.Parameters params = getCamera().getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                getCamera().setParameters(params);
                isFlashOn = true;

                // changing button/switch image
                toggleButtonImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void turnOffFlash() {
        if (isFlashOn) {
            try {
                Camera.Parameters params = getCamera().getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                getCamera().setParameters(params);
                isFlashOn = false;

                // changing button/switch image
                toggleButtonImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the flash button's selected state in step with isFlashOn.
     */
    private void toggleButtonImage() {
        txtFlash.setSelected(isFlashOn);
    }

    /**
     * Cancels any previous task so only one ticks, then schedules one every second starting one
     * second from now. The counting runs on the Timer thread, and the view updates are posted to
     * the UI thread.
     */
    void startVideoTimer() {
        timerLayout.setVisibility(View.VISIBLE);

        if (tTask != null) {
            tTask.cancel();
        }
        tTask = new TimerTask() {
            @Override
            public void run() {
                duration++;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Worked example: duration 3725 gives hours 1, remain 125, mins 2 and secs
                        // 5, shown as "01:02:05"; duration 65 shows "00:01:05".
                        long hours = duration / 3600;
                        long remain = duration - hours * 3600;
                        long mins = remain / 60;
                        remain = remain - mins * 60;
                        long secs = remain;
                        String m, s;
                        if (mins < 10) {
                            m = String.format(Locale.US, "0%d", mins);
                        } else {
                            m = String.valueOf(mins);
                        }
                        if (secs < 10) {
                            s = String.format(Locale.US, "0%d", secs);
                        } else {
                            s = String.valueOf(secs);
                        }
                        if (hours == 0) {
                            txtDuration.setText("00:" + m + ":" + s);
                        } else {
                            txtDuration.setText("0" + hours + ":" + m + ":" + s);
                        }
                        // On alternate seconds the record button switches between two images and
                        // the red dot toggles visibility, which makes both blink once per second.
                        if (duration % 2 == 0) {
                            btnRecord.setImageResource(R.drawable.btn_record);
                        } else {
                            btnRecord.setImageResource(R.drawable.recording_button);
                        }
                        redDotIndicator.setVisibility(
                                redDotIndicator.getVisibility()
                                        == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                    }
                });
            }
        };
        timerVideo.schedule(tTask, 1000, 1000);
    }

    /**
     * Does nothing when no task exists. Otherwise it resets the counter and label, so the next
     * recording starts from 00:00:00.
     */
    void stopVideoTimer() {
        if (tTask != null) {
            duration = 0;
            txtDuration.setText("00:00:00");
            timerLayout.setVisibility(View.INVISIBLE);
            tTask.cancel();
            tTask = null;
        }
    }

    /**
     * When storage permission is missing, a request is issued and the capture is retried from
     * onRequestPermissionsResult. While recording, the picture is taken at once without focusing.
     */
    private void capture() {
        if (!checkPermissionsForCapture()) {
            return;
        }
        if (getCamera() == null) {
            return;
        }
        lastCapture = System.currentTimeMillis();
        if (isRecording) {
            takePicture();
        } else {
            try {
                // In continuous-picture mode the camera already focuses by itself; in other modes
                // a single autofocus runs first, and the picture is taken whatever the focus
                // outcome.
                if (getCamera().getParameters().getFocusMode()
                        .equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    takePicture();
                } else {
                    getCamera().autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            takePicture();
                        }
                    });
                }
            } catch (Exception e) {
                // If reading the focus mode or starting autofocus throws, the picture is still
                // taken, unfocused.
                takePicture();
            }
        }
    }

    /**
     * Returns early when permissions are missing, a recording is already running or there is no
     * camera. Otherwise it records at screen resolution and locks the mode toggle, gallery and
     * camera switch until stopRecording.
     */
    private void startRecording() {
        if (!checkPermissionsForRecord()) {
            return;
        }
        if (isRecording || getCamera() == null) {
            return;
        }

        // getOutputMediaFile returns null when the Pictures folder for the app cannot be created,
        // which leads to the toast below.
        recordFile = getOutputMediaFile(MEDIA_TYPE_VIDEO);
        if (recordFile == null) {
            Toast.makeText(AlreDexMainAc.this, "Unable to start recording. Could not create a file.",
                    Toast.LENGTH_LONG).show();
        } else {
            layChangeCameraType.setEnabled(false);
            isRecording = true;
            mMovieWriter.startRecording(recordFile.getAbsolutePath(), screenWidth, screenHeight);
            imgGallery.setEnabled(false);
            btnSwitchCamera.setEnabled(false);
            startVideoTimer();
        }
    }

    private void stopRecording() {
        // Does nothing when not recording, which lets onPause call it unconditionally.
        if (isRecording) {
            layChangeCameraType.setEnabled(true);
            isRecording = false;
            mMovieWriter.stopRecording();
            AlreDexFileManager.getInstance().addVideo(recordFile);
            // The thumbnail is reloaded now with the flash animation, and again one second later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    displayImage(false);
                }
            }, 1000);
            displayImage(true);
            stopVideoTimer();
            imgGallery.setEnabled(true);
            btnSwitchCamera.setEnabled(true);
            timerLayout.setVisibility(View.INVISIBLE);

            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.TITLE, getString(R.string.app_name));
            values.put(MediaStore.Video.Media.DESCRIPTION, getString(R.string.app_name));
            values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
            // The bucket id is the hash of the lower-cased full path, and the display name is the
            // lower-cased file name.
            values.put(MediaStore.Video.Media.BUCKET_ID,
                    recordFile.toString().toLowerCase(Locale.US).hashCode());
            values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                    recordFile.getName().toLowerCase(Locale.US));
            values.put(MediaStore.Video.Media.DATA, recordFile.getAbsolutePath());
            addToGallery(recordFile, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    private void toggleRecording() {
        if (isRecording) {
            stopRecording();
        } else {
            startRecording();
        }
    }

    /**
     * Resolves a content URI to its file path by reading the DATA column of the first row;
     * getColumnIndexOrThrow throws if that column is missing. The cursor is closed in every case.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void takePicture() {
        // Saves the frame currently rendered by the GPU view, at the view's size, into the app's
        // Pictures folder under a millisecond-timestamp name. The listener then receives the
        // resulting URI.
        mGPUImageView.saveToPictures(getString(R.string.app_name), System.currentTimeMillis() + ".jpg",
                mGPUImageView.getWidth(), mGPUImageView.getHeight(),
                new GPUImageView.OnPictureSavedListener() {
                    @Override
                    public void onPictureSaved(Uri uri) {
                        // The URI is turned back into a file path, so the file manager, the
                        // thumbnail and the MediaStore row all refer to the saved file.
                        File file = new File(getRealPathFromURI(getApplicationContext(), uri));
                        AlreDexFileManager.getInstance().addPhoto(file.getAbsolutePath());
                        displayImage(true);
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.TITLE, getString(R.string.app_name));
                        values.put(MediaStore.Images.Media.DESCRIPTION, "quch be");
                        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                        values.put(MediaStore.Images.Media.BUCKET_ID,
                                file.toString().toLowerCase(Locale.US).hashCode());
                        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                                file.getName().toLowerCase(Locale.US));
                        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                        addToGallery(file, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                });
    }

    /**
     * Tries a direct insert into the given MediaStore table first. Only if that throws is the file
     * handed to the media scanner.
     */
    private void addToGallery(File file, Uri table, ContentValues values) {
        boolean success = true;
        try {
            getContentResolver()
                    .insert(table, values);
        } catch (Exception e) {
            success = false;
        }
        if (success == false) {
            try {
                // The scan request itself does the indexing, so the completion callback is left
                // empty.
                MediaScannerConnection
                        .scanFile(this, new String[]{file.getAbsolutePath()}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                    }
                                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Create a File for saving an image
     */
    private File getOutputMediaFile(int type) {
        // Both photos and videos go in the app-named folder under the public Pictures directory,
        // which is created when missing. Returns null if it cannot be created or the type is
        // unknown.
        File mediaStorageDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                getString(R.string.app_name));

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "IMG_" + timeStamp + ".jpg");
        } else if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }
        return mediaFile;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Adds a hundredth of the slider delta and clamps to [1, 45]. For example, 1.0 with a delta of
     * 30 becomes 1.3. currentScale is preset to the whole zoom, which updateZoom keeps only when
     * hardware zoom can't be applied.
     */
    public void zoomIn(float zoomLevel) {
        currentZoom += zoomLevel / 100.0f;
        if (currentZoom > TOTAL_ZOOM) {
            currentZoom = TOTAL_ZOOM;
        } else if (currentZoom < 1) {
            currentZoom = 1;
        }
        currentScale = currentZoom;
        updateZoom();
    }

    /**
     * Splits currentZoom into a hardware zoom step plus a GPU scale. A missing ratio list is
     * treated as the single ratio 100. If zoom is unsupported or the camera is missing,
     * currentScale keeps its earlier value.
     */
    private void updateZoom() {
        try {
            Camera.Parameters parameters = getCamera().getParameters();
            if (parameters.isZoomSupported()) {
                List<Integer> ratios = parameters.getZoomRatios();
                if (ratios == null || ratios.size() == 0) {
                    ratios = new ArrayList<>();
                    ratios.add(100);
                }
                int index = getCurrentZoomIndex(ratios);
                if (parameters.getZoom() != index) {
                    parameters.setZoom(index);
                    getCamera().setParameters(parameters);
                }
                // Below the last ratio, the hardware step alone is used and the GPU scale is 1. At
                // the last ratio, the GPU covers the rest: for example, a maximum ratio of 400 and
                // currentZoom 10 give a scale of 2.5.
                if (index < ratios.size() - 1) {
                    currentScale = 1;
                } else {
                    currentScale = currentZoom / (ratios.get(index) / 100.0f);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Writes a uniform scale matrix into scaleFilter on every call, even when the camera part
        // failed, so the preview always reflects currentScale.
        float[] mat = new float[16];
        Matrix.setIdentityM(mat, 0);
        Matrix.scaleM(mat, 0, currentScale, currentScale, currentScale);
        scaleFilter.setTransform3D(mat);

        txtZoom.setText(String.format(Locale.US, "%.1fx", currentZoom));
    }

    /**
     * Returns the index of the first consecutive pair of ratios that brackets currentZoom, or the
     * last index when none does. With ratios 100, 150, 200, 400 and a zoom of 1.7, the result is
     * 1; with a zoom of 10 it is 3. A single-entry list returns 0.
     */
    private int getCurrentZoomIndex(List<Integer> ratios) {
        int index = 0;
        for (int i = 0; i < ratios.size() - 1; i++) {
            double start = ratios.get(i) / 100.0;
            double end = ratios.get(i + 1) / 100.0;
            if (start <= currentZoom && currentZoom <= end) {
                index = i;
                break;
            }
            index = ratios.size() - 1;
        }
        return index;
    }

    /**
     * Returns the loader's camera, which may be null; callers either check for it or rely on their
     * catch blocks.
     */
    private Camera getCamera() {
        return cameraLoader.getCamera();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (!mInitialized) {
            mLastX = x;
            mLastY = y;
            mLastZ = z;
            mInitialized = true;
        }
        // A change of more than 0.5 on any axis counts as movement. For example, x going from 0.2
        // to 0.9 gives 0.7 and raises needFocus.
        float deltaX = Math.abs(mLastX - x);
        float deltaY = Math.abs(mLastY - y);
        float deltaZ = Math.abs(mLastZ - z);

        if (autoFocusEnabled) {
            if (deltaX > .5 || deltaY > .5 || deltaZ > .5) {
                needFocus();
            }
        }

        // The last readings are updated even while autofocus is off, so switching it on doesn't
        // compare against a stale reading.
        mLastX = x;
        mLastY = y;
        mLastZ = z;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Polls every 500 ms on the UI thread and focuses only when a request is pending and at least
     * one second has passed since the last one. Continuous motion therefore keeps postponing the
     * focus. The null check prevents a second timer.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            long current = new Date().getTime();
                            if (needFocus && current - lastNeedFocus > 1000) {
                                autoFocus();
                            }
                        }
                    });
                }
            }, 0, 500);
        }
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Raises the pending-focus flag and timestamps it, which restarts the one-second quiet period.
     */
    private void needFocus() {
        needFocus = true;
        lastNeedFocus = new Date().getTime();
    }

    /**
     * Only AUTO and MACRO modes accept an autofocus call. In any other mode needFocus stays set,
     * so the timer tries again on each tick. The flag is cleared once the call has started, before
     * its result arrives.
     */
    private void autoFocus() {
        if (getCamera() != null) {
            try {
                String mode = getCamera().getParameters().getFocusMode();
                if (mode.equals(Camera.Parameters.FOCUS_MODE_AUTO) || mode
                        .equals(Camera.Parameters.FOCUS_MODE_MACRO)) {
                    getCamera().autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            // Shows the success or failure image and hides it one second later.
                            imgFocus.setImageResource(
                                    success ? R.drawable.focus_succeed : R.drawable.focus_failed);
                            focusHandler.postDelayed(focusRunnable, 1000);
                        }
                    });
                    needFocus = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Converts the touch rectangle into the camera's -1000 to 1000 focus-area space using integer
     * arithmetic. For example, left 540 on a view 1080 wide gives 540 * 2000 / 1080 - 1000 = 0. It
     * then sets a single area at weight 1000.
     */
    private void touchFocus(Rect touchRect, Point point) {
        if (getCamera() != null) {
            try {
                focusHandler.removeCallbacks(focusRunnable);
                imgFocus.setImageResource(R.drawable.focus);

                Camera.Parameters parameters = getCamera().getParameters();

                if (parameters.getMaxNumFocusAreas() != 0) {

                    Rect targetFocusRect = new Rect();
                    targetFocusRect.set(
                            touchRect.left * 2000 / mGPUImageView.getWidth() - 1000,
                            touchRect.top * 2000 / mGPUImageView.getHeight() - 1000,
                            touchRect.right * 2000 / mGPUImageView.getWidth() - 1000,
                            touchRect.bottom * 2000 / mGPUImageView.getHeight() - 1000);
                    // A touch near the edge would reach past the grid, which the camera rejects.
                    targetFocusRect.intersect(-1000, -1000, 1000, 1000);

                    List<Camera.Area> focusList = new ArrayList<>();
                    Camera.Area focusArea = new Camera.Area(targetFocusRect, 1000);
                    focusList.add(focusArea);

                    // Switches to AUTO mode, the mode autoFocus() accepts, so the needFocus() call
                    // at the end makes the timer start a focus on this area.
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    parameters.setFocusAreas(focusList);

                    getCamera().setParameters(parameters);

                    RelativeLayout.LayoutParams layout =
                            new RelativeLayout.LayoutParams(
                                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // Margins place the indicator's centre at the raw touch point.
                    layout.setMargins(point.x - imgFocus.getWidth() / 2,
                            point.y - imgFocus.getHeight() / 2, 0, 0);
                    imgFocus.setVisibility(View.VISIBLE);
                    imgFocus.setLayoutParams(layout);
                }


            } catch (Exception e) {
                e.printStackTrace();
                // On failure the failure image is shown and hidden after one second.
                imgFocus.setImageResource(R.drawable.focus_failed);
                focusHandler.postDelayed(focusRunnable, 1000);
            }

            needFocus();
        }

    }

    /**
     * Initialize the size of the screen.
     */
    public void initScreenSize() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Pixel dimensions of the default display.
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
    }

    /**
     * Request code 100 ties this request to the capture retry in onRequestPermissionsResult.
     */
    private boolean checkPermissionsForCapture() {

        int write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (write != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            return false;
        }
        return true;
    }

    /**
     * Both storage and audio must be granted. Request code 200 ties this to the recording retry.
     */
    private boolean checkPermissionsForRecord() {
        int write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int record = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);

        if (write != PackageManager.PERMISSION_GRANTED ||
                record != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO
                    }, 200);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // All results must be granted. An empty result array also leaves success true, since the
        // loop never runs.
        boolean success = true;
        for (int i : grantResults) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                success = false;
                break;
            }
        }
        switch (requestCode) {
            case 100:
                if (success) {
                    // The retry waits one second and runs only if a GPU view exists. A refusal
                    // instead shows the info panel explaining the permission.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mGPUImageView != null) {
                                capture();
                            }
                        }
                    }, 1000);
                } else {
                    txtInfo.setText(getString(R.string.capture_permission));
                    layInfo.setVisibility(View.VISIBLE);
                }
                break;
            case 200:
                if (success) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mGPUImageView != null) {
                                toggleRecording();
                            }
                        }
                    }, 1000);
                } else {
                    txtInfo.setText(getString(R.string.record_permission));
                    layInfo.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Hides the info panel and opens the system settings page for this app, where permissions can
     * be granted by hand.
     */
    public void btnTurnOn_Click(View view) {
        layInfo.setVisibility(View.GONE);
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the info panel; otherwise it opens AlreDex_Starting and finishes this
        // activity.
        if (layInfo.getVisibility() == View.VISIBLE) {
            layInfo.setVisibility(View.GONE);
        } else {
            Intent i = new Intent(this, AlreDex_Starting.class);
            startActivity(i);
            finish();
        }
    }


    /**
     * Scales dp by densityDpi / 160. For example, at 480 dpi, 10 dp gives 30 pixels.
     */
    public float dpToPixel(float dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Resets zoom to 1x and exposure to 50%. With a range of -12 to 12, setExposure turns 50% into
     * compensation 1.
     */
    public void onResetClicked(View view) {
        exposureValue = 50;
        currentZoom = 1;
        updateZoom();
        setExposure();
    }

    /**
     * Shows an interstitial only when the stored "value" flag is true (the default) and an ad has
     * finished loading; otherwise it returns without waiting.
     */
    private void displayInterstitial() {
        SharedPreferences preferences = getApplication().getSharedPreferences("HayYaNaheb", Context.MODE_PRIVATE);
        if (preferences.getBoolean("value", true)) {
            if (mInterAds.isLoaded()) {
                mInterAds.show();
            }

        }

    }

    /**
     * Starts loading a fresh interstitial; it is called at startup and after each one is closed.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterAds.loadAd(adRequest);
    }



    /**
     * Tears down any current module before caching a new one for LOCATION_CODE.
     */
    private void RequestLeadBolt() {
        AppTracker.destroyModule();
        AppTracker.loadModuleToCache(getApplicationContext(), LOCATION_CODE);
    }

    /**
     * Loads the module for LOCATION_CODE.
     */
    private void displayLeadBolt() {
        AppTracker.loadModule(getApplicationContext(), LOCATION_CODE);
    }

    private AppModuleListener leadboltListener = new AppModuleListener() {
        @Override
        public void onModuleLoaded(String location) {

        }

        @Override
        public void onModuleFailed(String location, String error, boolean willRetry) {

        }

        @Override
        public void onModuleCached(String location) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });

        }

        @Override
        public void onModuleClicked(String location) {
        }

        @Override
        public void onModuleClosed(String location, boolean finish) {
            // When a module is closed, the next one is cached on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    RequestLeadBolt();

                }
            });

        }
    };
}
