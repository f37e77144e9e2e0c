/*
 * Stand-in for Google's Cloud Messaging client, which is not served here: only the scope constant
 * that the app passes to InstanceID.
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
}
