/*
 * Registers or unregisters the device for Google Cloud Messaging, one intent at a time on the
 * IntentService worker thread. The "register" extra, true when absent, picks the branch. A new
 * token is saved in the stat preferences and is sent on through StatsManager only when the intent
 * asks for it, while unregistering deletes the token and blanks the saved one.
 */
package com.obvizo.v2;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Retrieves registration details 
 */

public class GCMRegistrationService extends IntentService {
    
    public static final String TAG = GCMRegistrationService.class.getSimpleName();

    public GCMRegistrationService() {
        super(TAG);
    }
    
    /**
     * This static lock is shared by every instance, so registration and unregistration never
     * overlap, even across service restarts within one process.
     */
    private static final Object lock = new Object();

    @Override
    protected void onHandleIntent(Intent intent) {
        
        SharedPreferences prefs = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        synchronized (lock) {
            // A missing "register" extra counts as true, so an empty intent registers.
            if (intent.getBooleanExtra("register", true)) {
                String token = "";

                try {
                    InstanceID instanceID = InstanceID.getInstance(this);
                    // getToken is a blocking network call. It is allowed here because
                    // onHandleIntent runs off the main thread.
                    token = instanceID.getToken(GBApplication.getAppContext().getString(com.obvizo.companion.R.string.gcm_sender_id),
                            GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
                    GBLog.important(TAG, "GCM Registration Token received");

                } catch (Exception e) {
                    GBLog.d(TAG, "Failed to complete token refresh");
                    // Nothing is saved or sent without a token; the earlier registration stays.
                    return;
                }

                // apply writes the preferences asynchronously and clears the unregistered flag
                // left by an earlier unregistration.
                prefs.edit().putString("deviceToken", token).putBoolean("deviceUnregistered", false).apply();
                // The server is told only when "offline" is false or absent and "pingServer" is
                // true, so an intent with just pingServer=true sends the token.
                if (!intent.getBooleanExtra("offline", false) && intent.getBooleanExtra("pingServer", false)) {
                    StatsManager.getInstance().setDeviceToken(token);
                }
            } else {
                try {
                    InstanceID instanceID = InstanceID.getInstance(GBApplication.getAppContext());
                    instanceID.deleteToken(GBApplication.getAppContext().getString(com.obvizo.companion.R.string.gcm_sender_id),
                            GoogleCloudMessaging.INSTANCE_ID_SCOPE);
                } catch (IOException e) {
                    GBLog.d("error unregistering", e.toString());
                }
                // The IOException above is only logged, so the token is blanked and the flag set
                // even when deleteToken failed.
                prefs.edit().putString("deviceToken", "").putBoolean("deviceUnregistered", true).apply();
            }
        }
   } 
    
    
}
