/*
 * Shows every file held by the AlreDexFileManager singleton as a square-celled grid, with a
 * duration label on entries that are not jpg or png. Tapping a cell starts AlreDex_PatooViewnn
 * with the tapped index under "pos". On Android M and later this uses a shared-element transition
 * named "photo" and waits for a result. When the viewer returns, the index it reports under
 * "newPosition" is stored in newSharedPos, and the exit shared-element callback uses it to map
 * "photo" to that grid cell. The close button tries to show an interstitial ad, then finishes the
 * activity one second later.
 */
package com.alredex.militarysuperspyzoombinoculars;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.track.AppTracker;
import com.alredex.militarysuperspyzoombinoculars.AlreDex_UtApps.AlreDexFileManager;
import com.alredex.militarysuperspyzoombinoculars.AlreDex_UtApps.AlreDexGridSpacingDecoration;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Grid of captured photos and videos backed by AlreDexFileManager; opens AlreDex_PatooViewnn for a
 * tapped item and shows banner and interstitial ads.
 */
public class AlreDexGallery extends Activity {


    private static final String APP_API_KEY = "";
    ImageView back;
    AdView mAdView;
    InterstitialAd mIntes;
    /**
     * Reads count and URIs from the file-manager singleton on every call, so notifyDataSetChanged
     * is enough to pick up removed files.
     */
    private GalleryAdapter adapter;
    private static String LASTPOS = "lastPos";
    private GridLayoutManager manager;
    /**
     * Grid index used as the fallback for "newPosition" when the viewer returns; -1 means not yet
     * known.
     */
    private int lastFirstVisiblePosition = -1;
    /**
     * Index of the cell to animate back into, set on re-entry and reset to -1 once the callback
     * has used it.
     */
    private int newSharedPos = -1;
    private int screenWidth;
    /**
     * One retriever shared by every bind call and released in onDestroy; each video bind points it
     * at a new data source.
     */
    private MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.gallery);
        initScreenWidth();
        back = findViewById(R.id.btnClose);
        // The listener is registered before the session starts so module callbacks from the
        // session are not missed.
        AppTracker.setModuleListener(leadboltListener);
        AppTracker.startSession(getApplicationContext(),APP_API_KEY,
                AppTracker.ENABLE_AUTO_CACHE);
        mIntes = new InterstitialAd(AlreDexGallery.this);
        mIntes.setAdUnitId(getResources().getString(R.string.Intertitial));
        requestNewInterstitial();
        // Loading the next ad as soon as one closes means displayInterstitial can find a loaded ad
        // on a later close-button tap.
        mIntes.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });

        mAdView = findViewById(R.id.adView);


        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(new AdListener(){
            public void onAdLoaded(){
            }
            public void onAdFailedToLoad(int errorCode ){
            }
            public void onAdOpened(){
            }
            public void onAdLeftApplication(){
            }
            public void onAdClosed(){
            }
        });
        mAdView.loadAd(adRequest);

        // Restores the position written in onSaveInstanceState, or -1 when the key is absent.
        if (savedInstanceState != null)
            lastFirstVisiblePosition = savedInstanceState.getInt(LASTPOS, -1);

        spanCount = 3;

        // Rotation 90 or 270 picks 5 columns, so a 1080-pixel-wide landscape display gets
        // 216-pixel cells instead of 360.
        int rotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();

        // Show more columns in landscape
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            spanCount = 5;
        }

        RecyclerView recView=findViewById(R.id.recView);
        recView.setHasFixedSize(true);


        manager =new GridLayoutManager(this,spanCount);
        recView.setLayoutManager(manager);

        adapter=new GalleryAdapter();
        recView.setAdapter(adapter);

        // spanCount is passed here as well, so the decoration and the cell width in
        // RegularViewHolder agree on the column count.
        recView.addItemDecoration(new AlreDexGridSpacingDecoration(spanCount,10,false));

        // Without this mapping, the return transition would fall back to the view that started the
        // launch, even if the viewer was swiped to another item.
        setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                if (newSharedPos > -1) {
                    // Calls after the first return nothing here until another re-entry sets
                    // newSharedPos again.
                    sharedElements.put("photo", manager.findViewByPosition(newSharedPos));
                    newSharedPos = -1;
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                displayInterstitial();
                // Waiting one second gives the interstitial time to appear before the activity
                // closes; when no ad is loaded, finish still runs after the delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }
        });

    }



    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the refresh so that later resumes do not rebind the grid.
        if(AlreDexFileManager.getInstance().fileDeleted){
            AlreDexFileManager.getInstance().fileDeleted=false;
            adapter.notifyDataSetChanged();
        }

        // Only applies when nothing was restored; with 10 files the fallback becomes 7.
        if(lastFirstVisiblePosition==-1)
            lastFirstVisiblePosition=AlreDexFileManager.getInstance().getFilesCount()-3;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Release errors are printed and ignored so that teardown still completes.
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);

        // Falls back to lastFirstVisiblePosition when the result carries no "newPosition".
        newSharedPos = data.getIntExtra("newPosition", lastFirstVisiblePosition);
    }
    /**
     * Empty override, so the system back key does nothing and the close button is the way out.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The width is read once at creation and later divided by spanCount to size each square cell.
     */
    public void initScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the first fully visible cell rather than a partly scrolled one.
        lastFirstVisiblePosition = manager.findFirstCompletelyVisibleItemPosition();
        outState.putInt(LASTPOS, lastFirstVisiblePosition);
    }
    private void setExitSharedElementCallback(
            SharedElementCallback callback) {
        ActivityCompat.setExitSharedElementCallback(this, callback);
    }
    public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every item uses the same layout and holder type, so viewType is not examined.
            return new RegularViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery,parent,false));
        }



        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder hol, int position) {
            RegularViewHolder holder=(RegularViewHolder)hol;
            String fileUri =AlreDexFileManager.getInstance().getUriForPosition(position);

            Log.e("File Ka URl",fileUri);
            ImageLoader.getInstance().displayImage(fileUri,holder.img);

            // The file kind is decided by extension alone: anything that does not end in "jpg" or
            // "png" is treated as a video.
            if(fileUri.endsWith("jpg")||fileUri.endsWith("png")){
                holder.iconVideo.setVisibility(View.GONE);
                holder.txtLength.setVisibility(View.GONE);
            } else {
                holder.iconVideo.setVisibility(View.VISIBLE);
                holder.txtLength.setVisibility(View.VISIBLE);
                try {
                    Uri uri=Uri.parse(fileUri);
                    // Reading the duration runs synchronously on the UI thread for every video
                    // cell that is bound.
                    retriever.setDataSource(AlreDex_Akhtoooo.getContext(), uri);
                    String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // Set before parsing, so a missing or unparsable duration shows 00:00 instead
                    // of text left over from a recycled cell.
                    holder.txtLength.setText("00:00");

                    // Milliseconds become whole seconds and are split into hours, minutes and
                    // seconds; 75000 ms gives 75 s, so 0 h, 1 min and 15 s, shown as 01:15, while
                    // 3725000 ms gives 1 h, 2 min and 5 s, shown as 01:02:05.
                    long timeInSec = Long.parseLong(time) / 1000;
                    long hour = timeInSec / 3600;
                    long minute = (timeInSec - (3600 * hour)) / 60;
                    long second = timeInSec - ((3600 * hour) + (60 * minute));

                    String min = minute < 10 ? String.format(Locale.US, "0%d", minute) : String.valueOf(minute);
                    String sec = second < 10 ? String.format(Locale.US, "0%d", second) : String.valueOf(second);

                    if (hour == 0) {
                        holder.txtLength.setText(min + ":" + sec);
                    } else {
                        holder.txtLength.setText("0" + hour + ":" + min + ":" + sec);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // The tag keeps the index bound here, and the click handler reads it back from the
            // tapped view.
            holder.img.setTag(position);
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent photoView = new Intent(AlreDexGallery.this,
                            AlreDex_PatooViewnn.class);
                    photoView.putExtra("pos", (int) v.getTag());

                    // Below M the viewer starts without a result or transition, so
                    // onActivityReenter gets no "newPosition" from it.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        startActivity(photoView);
                    } else {
                            ActivityOptionsCompat options = ActivityOptionsCompat
                                    .makeSceneTransitionAnimation(AlreDexGallery.this, v, "photo");
                            startActivityForResult(photoView, 100, options.toBundle());
                    }
                }
            });
        }
        @Override
        public int getItemCount() {
            // An empty file list shows an empty grid.
            return AlreDexFileManager.getInstance().getFilesCount();
        }
        private class RegularViewHolder extends RecyclerView.ViewHolder{
            ImageView img,iconVideo;
            TextView txtLength;

            RegularViewHolder(View itemView) {
                super(itemView);
                img=itemView.findViewById(R.id.img);
                iconVideo=itemView.findViewById(R.id.iconVideo);
                txtLength=itemView.findViewById(R.id.txtLength);
                // Each cell is a square one column wide; for example 1080 / 3 = 360 pixels on each
                // side.
                img.getLayoutParams().width=screenWidth/spanCount;
                img.getLayoutParams().height=img.getLayoutParams().width;
            }
        }
    }
    /**
     * Set again in onCreate before the layout manager and the holders read it.
     */
    private int spanCount=3;

    private AppModuleListener leadboltListener = new AppModuleListener() {

        @Override
        public void onModuleLoaded(String location) {
        }

        @Override
        public void onModuleFailed(String location, String reason, boolean isCache) {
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
        public void onModuleClosed(String location, boolean isVideoAd) {
            // Cache the next module once the current one is dismissed
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RequestLeadBolt();
                }
            });

        }

        @Override
        public void onModuleClicked(String location) {
        }
    };

    /**
     * Shows the ad only when the "value" flag in that preferences file is true (it defaults to
     * true) and an ad has already loaded; otherwise nothing happens.
     */
    private void displayInterstitial() {
        boolean showAds = getApplication().getSharedPreferences("HayYaNaheaaa", Context.MODE_PRIVATE).getBoolean("value", true);
        if (showAds) {
            if (mIntes.isLoaded()) {
                mIntes.show();
            }
        }
    }

    /**
     * Each call starts a new load into the same InterstitialAd instance.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mIntes.loadAd(adRequest);
    }

    private static final String LOCATION_CODE = "inapp";

    /**
     * The current module is destroyed first, then the next one is cached for the "inapp" location.
     */
    private void RequestLeadBolt() {
        AppTracker.destroyModule();
        AppTracker.loadModuleToCache(getApplicationContext(), LOCATION_CODE);
    }

    private void displayLeadBolt() {
        AppTracker.loadModule(getApplicationContext(), LOCATION_CODE);
    }


}
