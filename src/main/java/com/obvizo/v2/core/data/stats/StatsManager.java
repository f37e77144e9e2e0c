package com.obvizo.v2.core.data.stats;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Tells the app's server about this device. Made once the application context is stored, since
 * the server address and app id come from resources.
 */
public class StatsManager {

    private static final String TAG = StatsManager.class.getSimpleName();

    private static StatsManager instance;

    private final String mDeviceTokenUrl;
    private final String mAppId;

    private StatsManager() {
        mDeviceTokenUrl = GBApplication.getAppBaseUrl() + "device_token";
        mAppId = CommonConstants.APP_ID;
    }

    public static synchronized StatsManager getInstance() {
        if (instance == null) {
            instance = new StatsManager();
        }
        return instance;
    }

    /**
     * Posts the push token with the app id to the server; a failure is logged, not thrown. Blocks
     * until the server answers, so it is called off the main thread.
     */
    public void setDeviceToken(String token) {
        HttpURLConnection connection = null;
        try {
            byte[] body = ("app_id=" + URLEncoder.encode(mAppId, "UTF-8")
                    + "&token=" + URLEncoder.encode(token, "UTF-8")).getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(mDeviceTokenUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                GBLog.e(TAG, "device_token refused by server: " + code);
            }
        } catch (IOException e) {
            GBLog.e(TAG, "Failed to send device token", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
