/*
 * Keeps string settings in one private SharedPreferences file. Writes use apply, so a later read
 * in the same process sees the new value at once while the disk write happens in the background.
 */
package net.dalteto.appo.supervideostatus.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The video part's stored settings and session: an empty string for a key never set.
 */
public class PreferenceHelper {
    private final SharedPreferences preferences;

    public PreferenceHelper(Context context) {
        preferences = context.getSharedPreferences("video_preferences", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
