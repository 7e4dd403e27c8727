package com.alredex.militarysuperspyzoombinoculars.AlreDex_whitee_Apps;

/**
 * One white balance mode: the camera's name for it and the name shown to the user.
 */
public class AlreDexEffectItem
{

    private final String name;
    private final String displayName;

    public AlreDexEffectItem(final String name, final String displayName)
    {
        this.name = name;
        this.displayName = displayName;
    }

    public String getName()
    {
        return name;
    }

    public String getDisplayName()
    {
        return displayName;
    }
}
