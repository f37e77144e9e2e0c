/*
 * Reads the settings.json asset on first use, parses it as one JSON object and keeps it in a
 * static field. Every getter then serves a single string from that cached object: either the
 * top-level lang or an entry under gbsettings.datelocalisation. All reads go through the
 * synchronized getSettings, so once a parse succeeds the asset is not read again unless mSettings
 * is set back to null, as CommonConstantsTest does by reflection. A missing asset, bad JSON or an
 * absent key surfaces as IllegalStateException, never as a default value.
 */
package com.obvizo.v2.data;

import com.obvizo.v2.GBApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's settings, read once from the settings.json asset that ships with the app.
 */
public final class Settings {

    private static final String SETTINGS_FILE = "settings.json";

    /**
     * Stays null until a parse succeeds; a failed read throws before assigning, so the next call
     * tries the asset again.
     */
    private static JSONObject mSettings;

    private Settings() {
    }

    /**
     * Synchronized so that two threads making the first call at once don't both read and parse the
     * asset, and so that each sees the same cached object.
     */
    private static synchronized JSONObject getSettings() {
        if (mSettings == null) {
            try (InputStream in = GBApplication.getAppAssetManager().open(SETTINGS_FILE)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies in 4096-byte chunks until read returns -1, so an asset of any size is
                // gathered whole before decoding; decoding all bytes at once keeps a UTF-8
                // character that straddles two chunks intact.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                mSettings = new JSONObject(out.toString("UTF-8"));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("Cannot read " + SETTINGS_FILE, e);
            }
        }
        return mSettings;
    }

    private static String getDatelocalisation(String name) {
        try {
            // Walks two nested objects, then the key; a missing level at any step throws
            // JSONException, which is rethrown with the full dotted path so the message names what
            // the asset lacks.
            return getSettings().getJSONObject("gbsettings").getJSONObject("datelocalisation").getString(name);
        } catch (JSONException e) {
            throw new IllegalStateException("No gbsettings.datelocalisation." + name + " in " + SETTINGS_FILE, e);
        }
    }

    public static String getLang() {
        try {
            return getSettings().getString("lang");
        } catch (JSONException e) {
            throw new IllegalStateException("No lang in " + SETTINGS_FILE, e);
        }
    }

    public static String getGbsettingsDatelocalisationLocale() {
        return getDatelocalisation("locale");
    }

    public static String getGbsettingsDatelocalisationFormathour() {
        return getDatelocalisation("formathour");
    }

    public static String getGbsettingsDatelocalisationFormattxt1() {
        return getDatelocalisation("formattxt1");
    }

    public static String getGbsettingsDatelocalisationFormattxt2() {
        return getDatelocalisation("formattxt2");
    }

    public static String getGbsettingsDatelocalisationFormattxt3() {
        return getDatelocalisation("formattxt3");
    }

    public static String getGbsettingsDatelocalisationFormattxt4() {
        return getDatelocalisation("formattxt4");
    }

    public static String getGbsettingsDatelocalisationFormattxt5() {
        return getDatelocalisation("formattxt5");
    }

    public static String getGbsettingsDatelocalisationFormattxt6() {
        return getDatelocalisation("formattxt6");
    }

    public static String getGbsettingsDatelocalisationFormattxt7() {
        return getDatelocalisation("formattxt7");
    }

    public static String getGbsettingsDatelocalisationFormattxt8() {
        return getDatelocalisation("formattxt8");
    }
}
