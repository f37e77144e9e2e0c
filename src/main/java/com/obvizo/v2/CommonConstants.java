/*
 * Holds app-wide constants and date formatters, most of them read from Android resources or from
 * Settings when the class is first loaded. The resource reads go through
 * GBApplication.getAppContext(), so the class must not be touched before GBApplication.onCreate
 * has stored the context. Each CommonFormater keeps only a pattern and builds its SimpleDateFormat
 * on the first getDateFormat call, using the locale that Settings gives at that moment. DateTag
 * links bracketed placeholder tags to these formatters. getAppLocale uses the same locale choice
 * as the formatters but catches failures and falls back to the device default.
 */
package com.obvizo.v2;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Contain the common constants for WebZine Activity and Fragment.
 */
public final class CommonConstants {

    /**
     * These initializers run once, during class initialization; if GBApplication.getAppContext()
     * still returns null at that point, the first access to any member throws, and the class
     * cannot be used afterwards.
     */
    public static final String BASE_URL = GBApplication.getAppContext().getString(com.obvizo.companion.R.string.base_url);
    public static final String CUSTOM_SETTINGS_URL = GBApplication.getAppContext().getString(com.obvizo.companion.R.string.custom_settings_url);
    public static final String WM_API_KEY = GBApplication.getAppContext().getString(com.obvizo.companion.R.string.wm_api_key);
    public static final String WM_API_SECRET = GBApplication.getAppContext().getString(com.obvizo.companion.R.string.wm_api_secret);
    public static final String APP_NAME = GBApplication.getAppContext().getString(com.adtech.mobilesdk.R.string.app_name);
    public static final String APP_ID = GBApplication.getAppContext().getString(com.obvizo.companion.R.string.wm_webzine);

    public static final int NB_AUTHENT_RETRY = GBApplication.getAppResources().getInteger(com.obvizo.companion.R.integer.nb_connection_retry);
    public static String DEEP_LINKING_CUSTOM_SCHEME = GBApplication.getAppContext().getString(com.obvizo.companion.R.string.deep_link_custom_scheme)+"://";
    public static final String APP_ARTICLE_INDEXING_BASE = DEEP_LINKING_CUSTOM_SCHEME + "article/";
    public static final String APP_ARTICLE_INDEXING_URI = "android-app://com.obvizo.companion/"
            + GBApplication.getAppContext().getString(com.obvizo.companion.R.string.deep_link_custom_scheme)
            + "/article/%s/%s/";
    
    /**
     * getDimensionPixelSize converts the dimension resource to whole pixels for the current screen
     * density.
     */
    public static final int NAVBAR_HEIGHT = GBApplication.getAppResources()
            .getDimensionPixelSize(com.obvizo.companion.R.dimen.navbar_height);
    
    //Shared Preferences constantes
    public static String SOCIAL_NETWORK_SHARED_PREFERENCES = "GB_social_network_preferences";
    public static String APP_GENERAL_SHARED_PREFERENCES = "GB_app_general_preferences";
    public static String APP_START_SHARED_PREFERENCES = "GB_app_start_preferences";
    /**
     * GCMRegistrationService opens this file with GBApplication.getSandboxDirPrefix() in front of
     * the name.
     */
    public static String STAT_SHARED_PREFERENCES = "GB_stat_preferences";
    public static String FACEBOOK_SHARED_PREFERENCES = "facebook_had_been_logged";
    public static String TWITTER_SHARED_PREFERENCES = "twitter_had_been_logged";
    public static String LOGIN_LAST_VALID_SHARED_PREFERENCES = "last_valid_login";
    public static String LOGIN_SECRET_SHARED_PREFERENCES = "secret_valid_login";
    public static String CURRENT_PLAYING_SHARED_PREFERENCES = "currentPlaying";

    //Date formatters
    public static CommonFormater DATE_INPUT_FORMATTER_GMT1 = new CommonFormater("yyyy'-'MM'-'dd'T'HH':'mm':'ssZ");
    /**
     * The input patterns quote every separator. GMT1 expects a 'T' between date and time and a
     * numeric zone such as +0100. GMT2 uses a space and has no zone, and the next pattern is date
     * only.
     */
    public static CommonFormater DATE_INPUT_FORMATTER_GMT2 = new CommonFormater("yyyy'-'MM'-'dd' 'HH':'mm':'ss");
    public static CommonFormater DATE_INPUT_FORMATTER_WITHOUT_HOURS = new CommonFormater("yyyy'-'MM'-'dd");
    
    public static CommonFormater DATE_OUTPUT_FORMATTER_ddMMyyyy = new CommonFormater("dd'/'MM'/'yyyy");
    /**
     * The comma, the space and the trailing " Uhr" are quoted literal text. MMMM prints the full
     * month name in the locale that the formatter gets when it is first used.
     */
    public static CommonFormater DATE_OUTPUT_FORMATTER_ddMMMMyyyy_HHmmUhr = new CommonFormater("dd'. 'MMMM' 'yyyy', 'HH':'mm' Uhr'");
    public static CommonFormater DATE_OUTPUT_FORMATTER_yyyyMMdd = new CommonFormater("yyyy'/'MM'/'dd");
    public static CommonFormater DATE_OUTPUT_FORMATTER_HHmm = new CommonFormater("HH':'mm");
    /**
     * h is the 1 to 12 hour and aa the locale's AM/PM marker, so 14:05 prints as "2:05PM" in a US
     * locale.
     */
    public static CommonFormater DATE_OUTPUT_FORMATTER_hmmaa = new CommonFormater("h':'mmaa");
    public static CommonFormater DATE_OUTPUT_FORMATTER_ddMMMMyyyy = new CommonFormater("dd' 'MMMM' 'yyyy");
    public static CommonFormater DATE_OUTPUT_FORMATTER_ddMM = new CommonFormater("dd'/'MM");
    public static CommonFormater DATE_OUTPUT_FORMATTER_MMyyyy = new CommonFormater("MM'/'yyyy");
    public static CommonFormater DATE_OUTPUT_FORMATTER_MMMMyyyy = new CommonFormater("MMMM' 'yyyy");
    public static CommonFormater DATE_OUTPUT_FORMATTER_ddMMMM = new CommonFormater("dd' 'MMMM");
    public static CommonFormater DATE_OUTPUT_FORMATTER_EEEE = new CommonFormater("EEEE");
    public static CommonFormater DATE_OUTPUT_FORMATTER_dd = new CommonFormater("dd");
    public static CommonFormater DATE_OUTPUT_FORMATTER_ddMMyy_HHmm = new CommonFormater("dd/MM/yy HH:mm");
    public static CommonFormater DATE_OUTPUT_FORMATTER_mmss = new CommonFormater("mm:ss");
    public static CommonFormater DATE_OUTPUT_FORMATTER_HHmmss = new CommonFormater("HH:mm:ss");
    public static CommonFormater DATE_OUTPUT_FORMATTER_yyyyMMdd_HHmm = new CommonFormater("yyyy/MM/dd HH:mm");

    /**
     * The pattern comes from Settings when the class initializes, so Settings must already hold
     * its values by the first access to CommonConstants.
     */
    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATEHOUR = new CommonFormater(Settings.getGbsettingsDatelocalisationFormathour());
    
    //Store datetxt formaters
    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT1 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt1().replace("c", "E"));
    /**
     * Each 'c' in the stored pattern is replaced by 'E', the day-of-week letter, so a stored "cccc
     * dd MMMM" is used as "EEEE dd MMMM".
     */
    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT2 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt2().replace("c", "E"));
    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT3 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt3().replace("c", "E"));
    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT4 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt4().replace("c", "E"));
    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT5 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt5().replace("c", "E"));
    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT6 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt6().replace("c", "E"));
    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT7 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt7().replace("c", "E"));
    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT8 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt8().replace("c", "E"));

    
    /**
     * The three input formatters are listed from the most detailed pattern to the date-only one.
     */
    public static final CommonFormater[] FORMATERS = {DATE_INPUT_FORMATTER_GMT1, DATE_INPUT_FORMATTER_GMT2, DATE_INPUT_FORMATTER_WITHOUT_HOURS};
    
    //Store minimal mode options
    public enum MinimalMode {
        COLOR, PICTURE
    }
    
    //Date type
    public enum DateTag {
        
        /**
         * DATE and DATETXT4 share one formatter instance, and so do HOUR and HEURE, so each pair
         * also shares its cached DateFormat.
         */
        DATE(DATE_OUTPUT_FORMATTER_GB_DATETXT4, "[DATE]"),
        HOUR(DATE_OUTPUT_FORMATTER_GB_DATEHOUR, "[HOUR]"),
        HEURE(DATE_OUTPUT_FORMATTER_GB_DATEHOUR, "[HEURE]"),
        DATETXT1(DATE_OUTPUT_FORMATTER_GB_DATETXT1, "[DATETXT1]"),
        DATETXT2(DATE_OUTPUT_FORMATTER_GB_DATETXT2, "[DATETXT2]"),
        DATETXT3(DATE_OUTPUT_FORMATTER_GB_DATETXT3, "[DATETXT3]"),
        DATETXT4(DATE_OUTPUT_FORMATTER_GB_DATETXT4, "[DATETXT4]"),
        DATETXT5(DATE_OUTPUT_FORMATTER_GB_DATETXT5, "[DATETXT5]"),
        DATETXT6(DATE_OUTPUT_FORMATTER_GB_DATETXT6, "[DATETXT6]"),
        DATETXT7(DATE_OUTPUT_FORMATTER_GB_DATETXT7, "[DATETXT7]"),
        DATETXT8(DATE_OUTPUT_FORMATTER_GB_DATETXT8, "[DATETXT8]");
        
        /**
         * Referencing any DateTag forces CommonConstants to initialize first, so the resource and
         * Settings reads above have run before the formatter fields are passed in.
         */
        private DateTag(CommonFormater formatter, String tag) {
            this.tag = tag;
            this.formater = formatter;
        }
        
        public final String tag;
        public final CommonFormater formater;
    }
    
    //Store Mapbox IDs
    public static final String MAPBOX_ID = GBApplication.getAppContext().getString(com.obvizo.companion.R.string.mapbox_mapid);
    public static final String MAPBOX_ACCESSTOKEN = GBApplication.getAppContext().getString(com.obvizo.companion.R.string.mapbox_accesstoken);

    /**
     * This class wraps a pattern string and builds a locale-bound DateFormat lazily, caching it
     * for later calls.
     */
    static public class CommonFormater {

        /**
         * This field stays null until the first getDateFormat call. SimpleDateFormat is not
         * synchronized, and each static formatter is shared, so callers on different threads must
         * coordinate.
         */
        DateFormat mFormat;
        public String mPattern;
        
        public CommonFormater(String pattern) {
            mPattern = pattern;
        }
        
        public DateFormat getDateFormat() {
            if (mFormat == null) {
                String loc = Settings.getGbsettingsDatelocalisationLocale();
                // A five-character value with an underscore, such as "de_CH", is split into the
                // language "de" and the country "CH".
                if (loc.length() == 5 && loc.contains("_")) {
                    mFormat = new SimpleDateFormat(mPattern, new Locale(loc.substring(0, 2), loc.substring(3)));
                } else {
                    // Any other value falls back to the app language code, which getLocale maps;
                    // an unrecognised code gives US.
                    mFormat = new SimpleDateFormat(mPattern, getLocale(Settings.getLang()));
                }
            }
            
            // Once the format is built, its locale is fixed; later changes in Settings do not
            // affect this cached instance.
            return mFormat;
        }
    }

    
    //Locales
    private static Locale getLocale(String locale) {
        // This maps the app's short language codes to Locales. "jp" gives Japan, "zh1" Taiwan and
        // "zh2" China, and no, es, nl and pt are built with the matching country. null or any
        // other code gives Locale.US.
        if ("us".equals(locale)) {
            return Locale.US;
        } else if ("fr".equals(locale)) {
            return Locale.FRANCE;
        } else if ("it".equals(locale)) {
            return Locale.ITALY;
        } else if ("no".equals(locale)) {
            return new Locale("no", "NO");
        } else if ("es".equals(locale)) {
            return new Locale("es", "ES");
        } else if ("nl".equals(locale)) {
            return new Locale("nl", "NL");
        } else if ("de".equals(locale)) {
            return Locale.GERMANY;
        } else if ("jp".equals(locale)) {
            return Locale.JAPAN;
        } else if ("pt".equals(locale)) {
            return new Locale("pt", "PT");
        } else if ("zh1".equals(locale)) {
            return Locale.TAIWAN;
        } else if ("zh2".equals(locale)) {
            return Locale.CHINA;
        }
        
        // None of the above - return default US
        return Locale.US;
    }
    
    /**
     * This follows the same two-way choice as getDateFormat. Any exception, for example from a
     * null Settings value, is logged and the device default locale is returned instead of US.
     */
    public static Locale getAppLocale() {
        Locale locale = null;
        try {
            String loc = Settings.getGbsettingsDatelocalisationLocale();
            if (loc.length() == 5 && loc.contains("_")) {
                locale = new Locale(loc.substring(0, 2), loc.substring(3));
            } else {
                locale = getLocale(Settings.getLang());
            }
        } catch (Exception e) {
            GBLog.e("LOCALE", "Problem on getting app Locale", e);
            locale = Locale.getDefault();
        }
        
        return locale;
    }
}
