/*
 * Stores the application context and instance in static fields during onCreate, so static helpers
 * such as CommonConstants can reach resources without a Context argument. It also keeps two plain
 * counters, one for the background state and one for navigation depth, which callers must raise
 * and lower in pairs. The sandbox accessors all check isSandboxApp, which returns false, so each
 * one resolves to CommonConstants values or bundled drawables.
 */
package com.obvizo.v2;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Gives static access to the application, its context and resources.
 */

public class GBApplication extends MultiDexApplication {

    private static final String TAG = GBApplication.class.getSimpleName();

    private static Context context;

    /**
     * This counter is not clamped and not synchronized; unpaired decrements take it below zero.
     */
    private static int mCounterForBackground = 0;

    private static int mNavigationDepth = 0;

    private static Application application;

    // Used for Sandbox
    private static String mSandboxAppBaseUrl = null;

    /**
     * Empty by default, so a name prefixed with it stays unchanged, for example "" +
     * "GB_stat_preferences".
     */
    private static String mCurrentAppId = "";
    private static String mApiKey = null;
    private static String mApiSecret = null;
    private static String mAppName = null;
    private static Bitmap mAppIcon = null;
    private static String mAppSplashscreen = null;
    private static int mDefaultSplash = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        // This must happen before anything touches CommonConstants, whose static fields read
        // resources through this context.
        context = getApplicationContext();
        application = GBApplication.this;

        // The Play Services check only logs an error, and startup goes on either way.
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            GBLog.e(TAG, GooglePlayServicesUtil.getErrorString(resultCode));
        }

        // needs context
        StatsManager.getInstance();

        GBLog.important(TAG, "false");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Running MultiDex.install in attachBaseContext, which runs before onCreate, lets classes
        // from secondary dex files load before any application code needs them.
        MultiDex.install(this);
    }

    public static Context getAppContext() {
        return context;
    }

    public static Resources getAppResources() {
        // Until onCreate has run, context is null and this call throws NullPointerException.
        return context.getResources();
    }

    public static AssetManager getAppAssetManager() {
        return context.getAssets();
    }

    public static Application getApplication() {
        return application;
    }

    public static void incrementCounter() {
        mCounterForBackground++;
        GBLog.d(TAG, "counterBackground;" + String.valueOf(mCounterForBackground));
    }

    public static void decrementCounter() {
        mCounterForBackground--;
        GBLog.d(TAG, "counterBackground;" + String.valueOf(mCounterForBackground));
        // Only an exact return to zero logs the background state, so a counter that has gone
        // negative never logs it again.
        if(mCounterForBackground==0) {
            GBLog.d(TAG, "applicatiion is in background");
        }

    }

    public static int getCounterStateForBackground() {
        return mCounterForBackground;
    }

    public static int getNavigationDepth() {
        return mNavigationDepth;
    }

    public static void incrementNavigationDepth() {
        mNavigationDepth++;
        GBLog.d(TAG, "navigationDepth;" + String.valueOf(mNavigationDepth));
    }

    public static void decrementNavigationDepth() {
        mNavigationDepth--;
        GBLog.d(TAG, "navigationDepth;" + String.valueOf(mNavigationDepth));
    }

    // ------------------------------------------------------------------------
    // Used for SandBox mode

    public static String getAppBaseUrl() {
        return CommonConstants.BASE_URL;
    }

    public static String getAppCustomSettingsUrl() {
        return CommonConstants.CUSTOM_SETTINGS_URL;
    }

    /**
     * Because this returns the constant false, every getter below takes its non-sandbox branch.
     */
    public static boolean isSandboxApp() {
        return false;
    }

    public static String getSandboxDirPrefix() {
        return mCurrentAppId;
    }

    public static String getApiKey() {
        return isSandboxApp() ? mApiKey : CommonConstants.WM_API_KEY;
    }

    public static String getApiSecretKey() {
        return isSandboxApp() ? mApiSecret : CommonConstants.WM_API_SECRET;
    }

    public static String getAppName() {
        return isSandboxApp() ? mAppName : CommonConstants.APP_NAME;
    }

    public static Bitmap getAppIcon() {
        // The bundled icon is decoded again on every call, with no caching.
        return isSandboxApp() && mAppIcon != null ? mAppIcon
                : BitmapFactory.decodeResource(getAppResources(), com.obvizo.companion.R.drawable.icon);
    }

    public static Bitmap getAppSplashscreen() {
        Bitmap bm;
        // In sandbox mode, the splash file is read from the private "splashscreens" directory. A
        // missing file is swallowed and the code falls back to the mDefaultSplash resource.
        if (isSandboxApp()) {
            if (mAppSplashscreen != null) {
                try {
                    File splashFile = new File(getAppContext().getDir("splashscreens",
                            Context.MODE_PRIVATE), mAppSplashscreen);
                    return BitmapFactory.decodeStream(new FileInputStream(splashFile));
                } catch (FileNotFoundException e) {
                }

            }

            bm = BitmapFactory.decodeResource(getAppContext().getResources(), mDefaultSplash);

        } else {
            bm = BitmapFactory.decodeResource(getAppResources(), com.obvizo.companion.R.drawable.splash2x);
        }

        return bm;
    }

}
