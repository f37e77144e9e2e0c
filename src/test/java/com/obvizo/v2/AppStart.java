package com.obvizo.v2;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: Robolectric, standing for the phone, creates GBApplication from the manifest,
 * and this class delivers the intents that the system would deliver to GCMRegistrationService.
 * Run with `mvn -q test -Dtest=AppStart` while stubs/StatsServer.java listens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Context app = RuntimeEnvironment.getApplication();
        deliver(new Intent(app, GCMRegistrationService.class).putExtra("pingServer", true));
        deliver(new Intent(app, GCMRegistrationService.class).putExtra("register", false));
    }

    private static void deliver(Intent intent) {
        Robolectric.buildIntentService(GCMRegistrationService.class, intent).create().handleIntent();
        System.out.println(GBApplication.getAppContext().getSharedPreferences(
                CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE).getAll());
    }
}
