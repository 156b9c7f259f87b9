/*
 * Wraps one private SharedPreferences file named "MyPrefs" in static methods, fetched from the
 * application instance when the class loads. Reads fall back to defaults if an exception is
 * thrown. Writes go through a single shared editor and commit each change at once.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.qualaro.utils.MyApplication;

public class PrefsHelper {

    /**
     * Fetched on first use of the class, so MyApplication.getInstance() must already return an
     * instance by then.
     */
    private static final SharedPreferences sf = MyApplication.getInstance().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    /**
     * One editor is shared by every write; commit runs after each single change and its result is
     * ignored.
     */
    private static final SharedPreferences.Editor editor = sf.edit();


    public static String getString(String key, String defaultValue) {
        try {
            return sf.getString(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After an exception this returns "" rather than defaultValue.
        return "";
    }


    public static String getStringOrEmpty(String key) {
        try {
            return sf.getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static Boolean getBoolean(String key) {
        try {
            // A missing key reads as false.
            return sf.getBoolean(key, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void setBoolean(String key, Boolean value) {
        try {
            editor.putBoolean(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setString(String key, String value) {
        try {
            editor.putString(key, value);
            // commit writes synchronously, so the value is stored before this method returns.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void remove(String key) {
        try {
            // Removing a key that is not present still commits, without error.
            editor.remove(key);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
