package com.alredex.militarysuperspyzoombinoculars.AlreDex_whitee_Apps;

import java.util.List;

/**
 * Holds the effect list and the selected position. The list is kept as given, not copied, and the
 * index is never range-checked.
 */
public class AlreDexApps
{

    private final List<AlreDexEf_Apps> effectItems;
    private int                          currentIndex;

    public AlreDexApps(final List<AlreDexEf_Apps> effectItems, final int currentIndex)
    {
        this.effectItems = effectItems;
        this.currentIndex = currentIndex;
    }

    public List<AlreDexEf_Apps> getEffectItems()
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
