/*
 * Requests the camera permission as soon as the screen is created and again on each tap of the
 * allow button. A grant, reported through onRequestPermissionsResult under REQUEST_CAMERA,
 * replaces this screen with the camera screen. A refusal changes nothing here, so the screen stays
 * up until the user asks again.
 */
package com.alredex.militarysuperspyzoombinoculars;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Asks for the camera permission that the camera screen needs; once granted it opens the camera
 * screen, while a refusal leaves the message and the control to ask again.
 */
public class AlreDex_Permissionnnn extends AppCompatActivity {

    /**
     * Ties the result back to this request; a result under any other code is ignored in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission);
        findViewById(R.id.btnAllow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askCameraPermission();
            }
        });
        askCameraPermission();
    }

    private void askCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can come back empty when the request is interrupted, so its length is
        // checked before index 0 is read.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, AlreDexMainAc.class));
            // finish drops this screen from the back stack, so Back from the camera screen does
            // not lead back to it.
            finish();
        }
    }
}
