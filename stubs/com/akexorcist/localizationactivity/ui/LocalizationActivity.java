// Stands in for com.akexorcist.localizationactivity.ui.LocalizationActivity
// (com.akexorcist:localizationactivity): an AppCompatActivity whose resources use the language
// the app sets.
package com.akexorcist.localizationactivity.ui;

import android.support.v7.app.AppCompatActivity;

import com.akexorcist.localizationactivity.core.LocalizationApplicationDelegate;

public class LocalizationActivity extends AppCompatActivity {

    public void setDefaultLanguage(String language) {
        LocalizationApplicationDelegate.setLanguage(language);
        LocalizationApplicationDelegate.applyLanguage(this);
        LocalizationApplicationDelegate.applyLanguage(getApplicationContext());
    }
}
