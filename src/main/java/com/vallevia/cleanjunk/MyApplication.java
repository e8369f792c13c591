package com.vallevia.cleanjunk;

import android.app.Application;

/**
 * The application object; getInstance() gives the running instance to code without a Context.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
