/*
 * Turns a language code kept in the default shared preferences into a Locale and writes it into
 * the context's Resources configuration. String lookups through that context then use the
 * language, which is why AppSettingAdvanced calls it before super.onCreate.
 */
package com.lang;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

public class Lang {
    /**
     * Applies the language code stored under key in the default preferences to the context's
     * resources. An empty or absent code means the system's language.
     */
    public static void applyLanguage(Context context, String key) {
        String code = PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
        // The system configuration is read through Resources.getSystem() because the context's own
        // resources may already carry a locale set by an earlier call; a code such as "zh" gives a
        // language-only Locale.
        Locale locale = code.isEmpty() ? Resources.getSystem().getConfiguration().locale
                : new Locale(code);
        Resources res = context.getResources();
        // Only the locale is changed on a copy of the current configuration; updateConfiguration
        // then replaces the configuration of this context's Resources in place.
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
