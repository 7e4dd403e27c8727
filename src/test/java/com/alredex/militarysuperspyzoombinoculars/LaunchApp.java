/*
 * Launches the manifest's launcher activity under Robolectric with native graphics and a local ads
 * server. It waits for the ads list and every icon to load, then draws the window into a bitmap
 * and writes it as a PNG. The server is stopped in a finally block whatever happens.
 */
package com.alredex.militarysuperspyzoombinoculars;

import static com.alredex.militarysuperspyzoombinoculars.Host.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;

import adsserver.StandInAdsServer;

/**
 * Starts the app in its host, Robolectric: the launcher activity that the manifest names, with the
 * stand-in ads server answering stubs/adsserver/ads.json, and saves what it shows as
 * target/start-screen.png. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        Host.setUp();
        // Registers Picasso's provider so the Picasso instance has a context when the list loads
        // icons.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The port comes from the app's own ads_base_url, so the app's requests reach this server
        // unchanged.
        HttpServer server = StandInAdsServer.start(Paths.get("stubs/adsserver/ads.json"),
                Uri.parse(app().getString(R.string.ads_base_url)).getPort());
        try {
            Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
            // The screen class is read from the launch intent, so the run follows whatever the
            // manifest names as launcher.
            Class<? extends Activity> screen = Class.forName(launcher.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
            RecyclerView apps = activity.findViewById(R.id.recAds);
            // Loading runs on other threads, so this polls the real clock and the looper until the
            // list has rows and then until each row's icon is set.
            Host.waitUntil(() -> apps.getChildCount() > 0);
            for (int i = 0; i < apps.getChildCount(); i++) {
                ImageView icon = apps.getChildAt(i).findViewById(R.id.icon);
                Host.waitUntil(() -> icon.getDrawable() != null);
            }
            // A further two seconds of looper time lets animations move before the capture.
            Host.idle(2000);

            View root = activity.getWindow().getDecorView();
            // The bitmap takes the laid-out size of the decor view; NATIVE graphics mode is what
            // makes draw produce real pixels.
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/start-screen.png");
        } finally {
            server.stop(0);
        }
    }
}
