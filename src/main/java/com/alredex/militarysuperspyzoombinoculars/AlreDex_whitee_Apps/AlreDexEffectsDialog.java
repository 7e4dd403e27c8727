/*
 * Builds a borderless, padded ListView of effects inside a parent view supplied by the caller. On
 * a tap it reports the chosen item to the registered listener, then clears the parent.
 * setOnDismissListener may be called before or after setParentView, because the click handler
 * reads the field only when a row is tapped.
 */
package com.alredex.militarysuperspyzoombinoculars.AlreDex_whitee_Apps;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alredex.militarysuperspyzoombinoculars.AlreDex_Akhtoooo;
import com.alredex.militarysuperspyzoombinoculars.R;

public class AlreDexEffectsDialog
{

    /**
     * Scales by the screen's density dpi over 160. With densityDpi 320, 16 dp gives 32 px.
     */
    public int dpToPx(int dp)
    {
        float dpi = AlreDex_Akhtoooo.getContext().getResources().getDisplayMetrics().densityDpi;
        return Math.round(dp * (dpi / DisplayMetrics.DENSITY_DEFAULT));
    }


    /**
     * Optional; when it is null, a tap only removes the list.
     */
    private OnDismissListener onDismissListener;

    public void setParentView(final ViewGroup parentView, final AlreDexEffectsContainer effectsContainer)
    {

        final ListView listView = new ListView(AlreDex_Akhtoooo.getContext());

        // Both calls remove row separators: one clears the divider drawable and the other its
        // reserved height.
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setBackgroundResource(R.drawable.bg_wb_dialog);

        listView.setPadding(0, dpToPx(16), 0, dpToPx(16));

        listView.setAdapter(new AlreDexEffectsAdapter(AlreDex_Akhtoooo.getContext(), effectsContainer));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (onDismissListener != null)
                {
                    // The position indexes straight into the container's list, so the adapter has
                    // to show the items in that same order.
                    onDismissListener.onDismiss(effectsContainer.getEffectItems().get(position));
                }
                // Removes every child of the parent, not only this list, so anything else placed
                // there disappears too.
                parentView.removeAllViews();
            }
        });


        parentView.addView(listView);
    }


    public interface OnDismissListener
    {
        void onDismiss(AlreDexEffectItem item);
    }

    public void setOnDismissListener(final OnDismissListener onDismissListener)
    {
        this.onDismissListener = onDismissListener;
    }



}
