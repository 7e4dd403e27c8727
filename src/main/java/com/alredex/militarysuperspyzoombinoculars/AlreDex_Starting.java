/*
 * Shows the start screen: the start button swaps it for the camera screen, and a list below it
 * fills with the apps that the ads server returns. The list starts empty. A failed request leaves
 * it empty, with only a log line to show for it. The package name is stored before the request is
 * sent, because the request reads it then.
 */
package com.alredex.militarysuperspyzoombinoculars;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.alredex.militarysuperspyzoombinoculars.daannn.Adapter.Ads_Adapter;
import com.alredex.militarysuperspyzoombinoculars.daannn.Manager.GetAdsManager;
import com.alredex.militarysuperspyzoombinoculars.daannn.PassingDto.AppPassingDto;
import com.alredex.militarysuperspyzoombinoculars.daannn.dto.GetAdsResponse;
import com.alredex.militarysuperspyzoombinoculars.daannn.dto.ResponceItem;
import com.alredex.militarysuperspyzoombinoculars.daannn.rest.APIError;
import com.alredex.militarysuperspyzoombinoculars.daannn.rest.IRestResponseListner;

import java.util.ArrayList;

/**
 * Start screen: the start control opens the camera screen; below it the "more apps" list that the
 * ads server answers for this app's package.
 */
public class AlreDex_Starting extends AppCompatActivity {

    /**
     * This same list object is handed to the adapter, so rows appear by adding to it and
     * notifying, not by replacing the list.
     */
    private final ArrayList<ResponceItem> apps = new ArrayList<>();
    private Ads_Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);

        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AlreDex_Starting.this, AlreDexMainAc.class));
                // finish removes the start screen, so Back from the camera screen does not return
                // here.
                finish();
            }
        });

        RecyclerView recAds = findViewById(R.id.recAds);
        recAds.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Ads_Adapter(this, apps);
        recAds.setAdapter(adapter);

        // The request reads pkg when it is sent, so it must be set first.
        AppPassingDto.getInstance().pkg = getPackageName();
        new GetAdsManager(new IRestResponseListner<GetAdsResponse>() {
            @Override
            public void onSuccessResponse(GetAdsResponse response) {
                // A successful answer can still carry no list; a null leaves the rows as they were
                // instead of failing in addAll.
                if (response.getResponce() != null) {
                    apps.addAll(response.getResponce());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onErrorResponse(APIError apiError) {
                // apiError is checked for null before its message is read, so even a missing error
                // object still logs a line.
                Log.e("AlreDex_Starting", "More apps failed: " + (apiError == null ? null : apiError.message));
            }
        }).sendRequest();
    }
}
