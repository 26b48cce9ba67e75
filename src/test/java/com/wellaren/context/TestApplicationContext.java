/*
 * SoLoader is switched to test mode before the parent onCreate runs, because that onCreate
 * initialises Fresco; putting the call after super.onCreate would be too late.
 */
package com.wellaren.context;

import com.facebook.soloader.SoLoader;

/**
 * The app as Robolectric starts it (found by this name): Robolectric gives the app no native library folder, so
 * SoLoader is put in its test mode before the app starts the image pipeline.
 */
public class TestApplicationContext extends ApplicationContext {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
