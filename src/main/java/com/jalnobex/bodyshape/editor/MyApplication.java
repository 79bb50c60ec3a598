package com.jalnobex.bodyshape.editor;

import android.app.Application;

/**
 * The application. getApplication() gives every screen and helper the application context.
 */
public class MyApplication extends Application {
    public static boolean nouseBoolean;
    public static float nouseFloat;

    private static MyApplication application;

    public static MyApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }
}
