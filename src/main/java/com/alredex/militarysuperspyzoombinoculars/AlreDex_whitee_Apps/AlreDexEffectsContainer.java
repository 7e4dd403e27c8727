/*
 * Holds a list of effect items together with a changeable index into it; the effects dialog hands
 * the whole container to the adapter that fills its list.
 */
package com.alredex.militarysuperspyzoombinoculars.AlreDex_whitee_Apps;

import java.util.List;

public class AlreDexEffectsContainer
{

    private final List<AlreDexEffectItem> effectItems;
    /**
     * The index is stored exactly as given, with no bounds check against the list.
     */
    private int                          currentIndex;

    public AlreDexEffectsContainer(final List<AlreDexEffectItem> effectItems, final int currentIndex)
    {
        this.effectItems = effectItems;
        this.currentIndex = currentIndex;
    }

    public List<AlreDexEffectItem> getEffectItems()
    {
        return effectItems;
    }

    public int getCurrentIndex()
    {
        return currentIndex;
    }

    public void setCurrentIndex(final int currentIndex)
    {
        this.currentIndex = currentIndex;
    }
}
