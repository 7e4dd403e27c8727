// Stand-in for the Leadbolt AppTracker ad service: no module is ever had, so every load tells the listener
// that it failed and nothing is shown.
package com.apptracker.android.track;

import android.content.Context;

import com.apptracker.android.listener.AppModuleListener;

public class AppTracker {

    public static final boolean ENABLE_AUTO_CACHE = true;

    private static AppModuleListener moduleListener;

    public static void setModuleListener(AppModuleListener listener) {
        moduleListener = listener;
    }

    public static void startSession(Context context, String apiKey, boolean autoCache) {
    }

    public static void destroyModule() {
    }

    public static void loadModuleToCache(Context context, String location) {
        loadModule(context, location);
    }

    public static void loadModule(Context context, String location) {
        if (moduleListener != null) {
            moduleListener.onModuleFailed(location, "no ad", false);
        }
    }
}
