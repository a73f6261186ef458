/*
 * A preference screen that inflates settings_advanced inside the sliding panel base activity, in
 * the saved language.
 */
package com.quametor;

import android.os.Bundle;

import com.jalvivia.SlidingPanelActivity;
import com.lang.Lang;
import com.oomglive.sakuralwp.R;

/**
 * The advanced settings. AppSetting, open beneath it, logs their changes through its listener.
 */
public class AppSettingAdvanced extends SlidingPanelActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The locale must be applied before super.onCreate so that everything built from resources
        // there uses it.
        Lang.applyLanguage(this, "setting_lang_key");
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_advanced);
    }
}
