package com.solteno.intro;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.preference.PreferenceManager;

import java.util.Locale;

import controlcenter.controlpanel.ios11.R;

/**
 * The app's start. It applies the language chosen in changeLanguage, then shows the handle settings
 * and under them the other settings, in one scroll view.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String language = PreferenceManager.getDefaultSharedPreferences(this).getString("changeLanguage", "");
        // With no saved choice the system configuration is left as it is.
        if (!"".equals(language)) {
            Resources resources = getResources();
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(Locale.forLanguageTag(language));
            // Must come before setContentView so the layout and its fragments load their strings
            // in the chosen language.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        setContentView(R.layout.activity_splash);
    }
}
