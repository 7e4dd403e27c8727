/*
 * Robolectric tests of the start screen, the ads request and the camera-permission flow. setUp
 * resets the storage root with no permissions granted and registers Picasso's provider. Tests that
 * need ads start a local HTTP server on the port of ads_base_url, serving a given JSON file, and
 * tearDown stops it. Ads loading happens on other threads, so results are awaited with waitUntil
 * before views are read.
 */
package com.alredex.militarysuperspyzoombinoculars;

import static com.alredex.militarysuperspyzoombinoculars.Host.app;
import static com.alredex.militarysuperspyzoombinoculars.Host.idle;
import static com.alredex.militarysuperspyzoombinoculars.Host.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageView;

import com.alredex.militarysuperspyzoombinoculars.daannn.Manager.GetAdsManager;
import com.alredex.militarysuperspyzoombinoculars.daannn.PassingDto.AppPassingDto;
import com.alredex.militarysuperspyzoombinoculars.daannn.rest.APIError;
import com.alredex.militarysuperspyzoombinoculars.daannn.rest.IRestResponseListner;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import adsserver.StandInAdsServer;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    /**
     * Set only by tests that start a server; tearDown stops it so the fixed port is free for the
     * next test.
     */
    private HttpServer server;

    @Before
    public void setUp() {
        Host.setUp();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void tearDown() {
        // Null when the test never started a server.
        if (server != null) {
            server.stop(0);
        }
    }

    /** The stand-in ads server on the port of the app's ads_base_url setting. */
    private void startServer(Path answer) throws Exception {
        server = StandInAdsServer.start(answer, Uri.parse(app().getString(R.string.ads_base_url)).getPort());
    }

    private AlreDex_Starting launch() {
        // Uses the manifest's launch intent, so the activity starts the way the launcher would
        // start it.
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return Robolectric.buildActivity(AlreDex_Starting.class, launcher).setup().get();
    }

    @Test
    public void startControlOpensTheCameraScreen() {
        AlreDex_Starting start = launch();
        start.findViewById(R.id.btnStart).performClick();
        assertEquals(AlreDexMainAc.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreAppsListShowsWhatTheServerAnswersAndATapOpensTheLink() throws Exception {
        File answer = new File(Host.ROOT, "ads.json");
        String icons = app().getString(R.string.ads_base_url) + "icons/";
        // The answer uses the field names the ads request reads: a Success flag and a Responce
        // array of items with name, icon and link.
        Files.write(answer.toPath(), ("{\"Success\": \"1\", \"Responce\": ["
                + "{\"name\": \"Night Lens\", \"icon\": \"" + icons + "a.png\", \"link\": \"market://details?id=a.b\"},"
                + "{\"name\": \"Compass\", \"icon\": \"" + icons + "c.png\", \"link\": \"market://details?id=c.d\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        // The icon URLs name icons/a.png and icons/c.png under the server's base URL, and these
        // copies sit beside ads.json in the root.
        new File(Host.ROOT, "icons").mkdir();
        Files.copy(Paths.get("stubs/adsserver/icons/night.png"), Host.ROOT.toPath().resolve("icons/a.png"));
        Files.copy(Paths.get("stubs/adsserver/icons/compass.png"), Host.ROOT.toPath().resolve("icons/c.png"));
        startServer(answer.toPath());
        AlreDex_Starting start = launch();
        RecyclerView list = start.findViewById(R.id.recAds);
        // Rows appear only after the request thread answers, so this waits for both items.
        waitUntil(() -> list.getChildCount() == 2);

        assertEquals("Night Lens", ((Button) list.getChildAt(0).findViewById(R.id.nam)).getText().toString());
        assertEquals("Compass", ((Button) list.getChildAt(1).findViewById(R.id.nam)).getText().toString());
        // The second row's icon carries an animation as soon as it is bound.
        assertNotNull(list.getChildAt(1).findViewById(R.id.icon).getAnimation());
        waitUntil(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.icon)).getDrawable() != null
                && ((ImageView) list.getChildAt(1).findViewById(R.id.icon)).getDrawable() != null);
        list.getChildAt(1).performClick();
        Intent link = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // A tap on a row opens its link exactly as the server gave it.
        assertEquals("market://details?id=c.d", link.getDataString());
    }

    @Test
    public void failedCallsReachTheListenerAsAPIErrorAndTheScreenStillWorks() throws Exception {
        List<APIError> errors = new ArrayList<>();
        IRestResponseListner<Object> listener = new IRestResponseListner<Object>() {
            @Override
            public void onSuccessResponse(Object response) {
            }

            @Override
            public void onErrorResponse(APIError apiError) {
                // Collects every error so the test can check the count after each request.
                errors.add(apiError);
            }
        };
        // The shared AppPassingDto gets the package name before the request is built.
        AppPassingDto.getInstance().pkg = app().getPackageName();
        // No server is running yet, so the connection fails and one error with a message arrives.
        new GetAdsManager(listener).sendRequest();
        waitUntil(() -> errors.size() == 1);
        assertNotNull(errors.get(0).message);

        startServer(new File(Host.ROOT, "missing.json").toPath());
        new GetAdsManager(listener).sendRequest();
        waitUntil(() -> errors.size() == 2);
        // With a server pointed at a file that does not exist, the error carries the server's
        // message about the unreadable file.
        assertEquals("cannot read missing.json", errors.get(1).message);

        AlreDex_Starting start = launch();
        RecyclerView list = start.findViewById(R.id.recAds);
        // Gives the failing background request time, then runs the main looper so any posted
        // result is handled.
        Thread.sleep(200);
        idle(100);
        // A failed request leaves the ads list empty while the start button still opens the next
        // screen.
        assertEquals(0, list.getAdapter().getItemCount());
        start.findViewById(R.id.btnStart).performClick();
        assertNotNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void withoutCameraPermissionThePermissionScreenAsksAndAGrantOpensTheCamera() {
        // Host.setUp granted no permissions, so the camera screen forwards to the permission
        // screen and finishes.
        Activity camera = Robolectric.buildActivity(AlreDexMainAc.class).setup().get();
        assertEquals(AlreDex_Permissionnnn.class.getName(),
                shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
        assertTrue(camera.isFinishing());

        AlreDex_Permissionnnn permission = Robolectric.buildActivity(AlreDex_Permissionnnn.class).setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(permission).getLastRequestedPermission().requestedPermissions[0]);
        String[] asked = {Manifest.permission.CAMERA};
        // A denial keeps the permission screen open with its allow button.
        permission.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(permission.isFinishing());
        assertNotNull(permission.findViewById(R.id.btnAllow));

        // The permission is granted in the shadow application too, so the result array and any
        // later permission check agree before the camera opens.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        permission.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(AlreDexMainAc.class.getName(),
                shadowOf(permission).getNextStartedActivity().getComponent().getClassName());
        assertTrue(permission.isFinishing());
    }
}
