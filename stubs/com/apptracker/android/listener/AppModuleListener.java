// Stand-in for the Leadbolt AppTracker module listener: the callbacks that the app implements.
package com.apptracker.android.listener;

public interface AppModuleListener {

    void onModuleLoaded(String location);

    void onModuleFailed(String location, String error, boolean willRetry);

    void onModuleCached(String location);

    void onModuleClicked(String location);

    void onModuleClosed(String location, boolean finish);
}
