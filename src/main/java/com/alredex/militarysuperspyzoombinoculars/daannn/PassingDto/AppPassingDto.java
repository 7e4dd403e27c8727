/*
 * Lazily created single shared holder for a package name string, which is read and written
 * directly through the public field.
 */
package com.alredex.militarysuperspyzoombinoculars.daannn.PassingDto;

public class AppPassingDto
{

    public String pkg;

    private static AppPassingDto instance;

    public static AppPassingDto getInstance(){

        if(instance == null)
        {
            instance = new AppPassingDto();
        }

        return instance;
    }


    private AppPassingDto(){


    }
}
