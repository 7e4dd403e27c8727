/*
 * Feeds the white balance list from an AlreDexEffectsContainer. The count and items are read from
 * the container's list on every call. The row at getCurrentIndex is coloured. After
 * setCurrentIndex, notifyDataSetChanged is needed for the mark to move.
 */
package com.alredex.militarysuperspyzoombinoculars.AlreDex_whitee_Apps;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Rows of the white balance list: each mode's display name, the current one marked in yellow.
 */
public class AlreDexEffectsAdapter extends BaseAdapter
{

    private final Context context;
    private final AlreDexEffectsContainer effectsContainer;

    public AlreDexEffectsAdapter(final Context context, final AlreDexEffectsContainer effectsContainer)
    {
        this.context = context;
        this.effectsContainer = effectsContainer;
    }

    @Override
    public int getCount()
    {
        return effectsContainer.getEffectItems().size();
    }

    @Override
    public AlreDexEffectItem getItem(int position)
    {
        return effectsContainer.getEffectItems().get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Every row is a bare TextView built here, so a recycled view is always one of these.
        TextView row = convertView != null ? (TextView) convertView : new TextView(context);
        // At density 2.0 this is 24 px, giving 48 px at the sides and 24 px above and below.
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(2 * padding, padding, 2 * padding, padding);
        row.setText(getItem(position).getDisplayName());
        // Only the row whose position equals the current index is coloured; an index outside the
        // list colours no row.
        row.setTextColor(position == effectsContainer.getCurrentIndex() ? 0xFFFFD200 : Color.WHITE);
        return row;
    }
}
