package com.pribezo.teleprompter.application;

import android.app.Application;

/** Placeholder: the start-up part (issue "Start the app") writes the application here. */
public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }
}
