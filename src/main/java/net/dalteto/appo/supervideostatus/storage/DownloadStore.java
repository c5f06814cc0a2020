/*
 * Keeps downloaded Video entries as one JSON string in the private downloads preferences.
 * saveDownloads serializes the whole list each time, and getDownloads parses it back into new
 * objects.
 */
package net.dalteto.appo.supervideostatus.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.dalteto.appo.supervideostatus.model.Video;

/**
 * The downloaded videos with their local paths, kept on the device as one JSON list; null when none
 * was ever saved.
 */
public class DownloadStore {
    private final SharedPreferences preferences;

    public DownloadStore(Context context) {
        preferences = context.getSharedPreferences("downloads", Context.MODE_PRIVATE);
    }

    public List<Video> getDownloads() {
        // Each call parses anew, so changes to a returned list stay in memory until saved. With
        // nothing stored, Gson is given null and returns null.
        return new Gson().fromJson(preferences.getString("videos", null), new TypeToken<List<Video>>() {}.getType());
    }

    public void saveDownloads(List<Video> videos) {
        preferences.edit().putString("videos", new Gson().toJson(videos)).apply();
    }
}
