/*
 * Checks under Robolectric that CommonConstants builds its date tags from the patterns and locale
 * in the settings asset. It also checks that the first input formater parses timestamps with a
 * numeric zone offset, and how getAppLocale derives a Locale from those settings.
 */
package com.obvizo.v2;

import static org.junit.Assert.assertEquals;

import com.obvizo.v2.data.Settings;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonConstantsTest {

    private static final Date DATE = new Date(1797415500000L); // 2026-12-16 10:05 UTC

    /**
     * Forces UTC on the DateFormat so the expected strings don't depend on the time zone of the
     * machine running the tests.
     */
    private static String format(CommonConstants.DateTag tag) {
        DateFormat format = tag.formater.getDateFormat();
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(DATE);
    }

    @Test
    public void dateTagsFormatWithSettingsPatternAndLocale() {
        assertEquals("[DATETXT1]", CommonConstants.DateTag.DATETXT1.tag);
        assertEquals("EEEE dd MMMM yyyy", CommonConstants.DateTag.DATETXT1.formater.mPattern);
        assertEquals("mercredi 16 décembre 2026", format(CommonConstants.DateTag.DATETXT1));
        assertEquals("10h05", format(CommonConstants.DateTag.HOUR));
        assertEquals("16/12/2026", format(CommonConstants.DateTag.DATE));
    }

    @Test
    public void inputFormatersParseTimestamps() throws Exception {
        assertEquals(DATE, CommonConstants.FORMATERS[0].getDateFormat().parse("2026-12-16T10:05:00+0000"));
    }

    @Test
    public void appLocaleComesFromSettings() {
        assertEquals(Locale.FRANCE, CommonConstants.getAppLocale());
    }

    @Test
    public void appLocaleMapsLanguageWithoutDateLocale() throws Exception {
        Field settings = Settings.class.getDeclaredField("mSettings");
        settings.setAccessible(true);
        // Replaces the cached settings with an object whose datelocalisation locale is empty, so
        // getAppLocale has to fall back to lang; org.json accepts the unquoted keys. The finally
        // puts null back, so later tests reread the real asset.
        settings.set(null, new JSONObject("{lang:es,gbsettings:{datelocalisation:{locale:''}}}"));
        try {
            assertEquals(new Locale("es", "ES"), CommonConstants.getAppLocale());
        } finally {
            settings.set(null, null);
        }
    }
}
