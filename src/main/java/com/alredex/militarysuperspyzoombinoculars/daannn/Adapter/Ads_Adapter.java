/*
 * Shows a RecyclerView of promoted apps from a list of ResponceItem entries. Each bound row loads
 * its icon with Picasso, starts a repeating bounce animation on that icon and shows the app's
 * name. Tapping the row opens the item's link with an ACTION_VIEW intent. The list is held by
 * reference, so later changes to it reach the screen only after the adapter is notified.
 */
package com.alredex.militarysuperspyzoombinoculars.daannn.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alredex.militarysuperspyzoombinoculars.MyBounceInterpolator;
import com.alredex.militarysuperspyzoombinoculars.R;
import com.alredex.militarysuperspyzoombinoculars.daannn.dto.ResponceItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Ads_Adapter extends RecyclerView.Adapter<Ads_Adapter.MyViewHolder>
{

    Context mContext;
    /**
     * Overwritten on every bind, so it refers only to the animation of the row bound most
     * recently.
     */
    public Animation myAnim;

    private ArrayList<ResponceItem> apps;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public Button name;
        public ImageView icon;
        /**
         * The click listener is attached to this container, not to the name button.
         */
        RelativeLayout back;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.nam);
            icon = view.findViewById(R.id.icon);
            back = view.findViewById(R.id.card_view3);


        }
    }


    public Ads_Adapter(Context mContext, ArrayList<ResponceItem> apps) {

       this.mContext = mContext;
       this.apps = apps;



    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_card, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        final ResponceItem curr_app = apps.get(position);

        Picasso.get().load(curr_app.getIcon()).into(holder.icon);

        // A fresh Animation is loaded for each bind, so rows never share one instance or its
        // listener.
        myAnim = AnimationUtils.loadAnimation(mContext, R.anim.bounce);


        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.3, 50);
        myAnim.setInterpolator(interpolator);
        myAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Restarting the ended animation from its own end callback makes the bounce loop
                // for as long as the row is shown.
                holder.icon.startAnimation(arg0);

            }
        });
        holder.icon.startAnimation(myAnim);


        holder.name.setText(curr_app.getName());

        holder.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link string is parsed as it stands, and the system chooses the app that
                // handles the resulting URI.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(curr_app.getLink()));
                mContext.startActivity(browserIntent);

            }
        });
    }
    @Override
    public int getItemCount() {
        return apps.size();
    }
}
