package com.qualaro.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import app.cart.model.AppConfig;
import app.storage.PrefsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The chosen language and the store's static texts. The store config (addonconfig.multi_language)
 * lists the languages {code, name} and, per language code, the texts by key; the chosen code is
 * kept in the preferences under "selected_language_code".
 */
public class AppSettings {

    private static final String LANGUAGE_KEY = "selected_language_code";
    /**
     * Empty means no language chosen yet, and getLanguageCode then gives the store default.
     */
    private static String languageCode = "";

    public static class Languages {
        /**
         * init replaces the whole list and never edits it in place.
         */
        public static List<Language> items = new ArrayList<>();
    }

    public static class Language {
        private final String code;
        private final String name;

        Language(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Reads the saved language again before the store data is loaded.
     */
    public static void refresh() {
        // Empty when nothing has been saved.
        languageCode = PrefsHelper.getStringOrEmpty(LANGUAGE_KEY);
    }

    /**
     * Takes the store's languages from the loaded config; a saved language the store doesn't offer
     * gives way to the store's default one.
     */
    public static void init(Context context) {
        List<Language> items = new ArrayList<>();
        boolean offered = false;
        JSONArray languages = getLanguageConfig().optJSONArray("languages");
        // A config without "languages" leaves the list empty. No saved code then counts as
        // offered, so the store default is used.
        for (int i = 0; languages != null && i < languages.length(); i++) {
            JSONObject language = languages.optJSONObject(i);
            items.add(new Language(language.optString("code"), language.optString("name")));
            // Compares with the code in memory, as set by refresh or by an earlier init.
            offered |= language.optString("code").equals(languageCode);
        }
        Languages.items = items;
        // Only the in-memory code changes. The saved preference keeps the old code.
        if (!offered) languageCode = AppConfig.languageCode;
        apply(context);
    }

    /**
     * Puts the chosen language on the context's resources and as the default locale.
     */
    public static void apply(Context context) {
        Locale locale = new Locale(getLanguageCode());
        // The default locale is process-wide, so it affects every later locale-dependent
        // formatting in the app.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static String getLanguageCode() {
        return languageCode.length() > 0 ? languageCode : AppConfig.languageCode;
    }

    public static String getStaticText(String key) {
        JSONObject texts = getLanguageConfig().optJSONObject("static_texts");
        // A language with no texts gives "", so getStaticTextOrDefault falls back to its default.
        if (texts == null || texts.optJSONObject(getLanguageCode()) == null) return "";
        // A missing key also gives "".
        return texts.optJSONObject(getLanguageCode()).optString(key);
    }

    public static String getStaticTextOrDefault(String key, String defaultText) {
        String text = getStaticText(key);
        // An empty text counts as missing.
        return text.length() > 0 ? text : defaultText;
    }

    /**
     * The object's name in the chosen language: the text under its translate_key, or under the
     * name itself, else the name.
     */
    public static String getDisplayName(JSONObject object) {
        String name = object.optString("name");
        // E.g. {"name":"Shoes"} with no translate_key looks up the text under "Shoes", and gives
        // "Shoes" if there is none.
        return getStaticTextOrDefault(object.optString("translate_key", name), name);
    }

    /**
     * Replaces each {{translate_key}} of the items in the HTML with the item's display name.
     */
    public static String fillTemplate(String html, JSONArray items) {
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // Items without a translate_key are skipped. Placeholders that no item matches stay in
            // the HTML as written.
            if (item != null && item.has("translate_key")) {
                html = html.replace("{{" + item.optString("translate_key") + "}}", getDisplayName(item));
            }
        }
        return html;
    }

    private static JSONObject getLanguageConfig() {
        JSONObject config = AppConfig.appConfigJson == null ? null : AppConfig.appConfigJson.optJSONObject("multi_language");
        // An empty object stands in for a missing config, so every lookup on it just yields null
        // or "".
        return config == null ? new JSONObject() : config;
    }
}
