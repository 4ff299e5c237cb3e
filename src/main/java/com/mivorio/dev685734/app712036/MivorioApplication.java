/*
 * Keeps the running Application in a static field set by onCreate; until that runs, getInstance
 * returns null.
 */
package com.mivorio.dev685734.app712036;

import android.app.Application;

/**
 * The application object, reachable from code that has no context of its own.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
