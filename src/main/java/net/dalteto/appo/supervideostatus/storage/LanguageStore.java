/*
 * Writes the language list, selected flags included, as one JSON string under "languages" in its
 * own private preferences; each save replaces the last.
 */
package net.dalteto.appo.supervideostatus.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;

import net.dalteto.appo.supervideostatus.model.Language;

/**
 * The languages last loaded, with their selected flags, kept on the device as one JSON list.
 */
public class LanguageStore {
    private final SharedPreferences preferences;

    public LanguageStore(Context context) {
        preferences = context.getSharedPreferences("languages", Context.MODE_PRIVATE);
    }

    public void saveLanguages(ArrayList<Language> languages) {
        // Gson writes selected by its field name, so the user's choices are stored with the list.
        preferences.edit().putString("languages", new Gson().toJson(languages)).apply();
    }
}
