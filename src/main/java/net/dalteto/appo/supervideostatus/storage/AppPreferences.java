/*
 * Wraps the private earn_preferences SharedPreferences behind a process-wide instance. init must
 * run before getInstance, which returns null until then. Every getter falls back to the text
 * "Invalid", so callers compare against that, not null. Writes use apply, which updates memory at
 * once and disk later.
 */
package net.dalteto.appo.supervideostatus.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The earn part's session and ad ids: "Invalid" for a value never stored.
 */
public class AppPreferences {
    private static AppPreferences instance;
    private final SharedPreferences preferences;

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences("earn_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Calling again replaces the instance. Any holder of the old one still reads the same
     * preferences file.
     */
    public static void init(Context context) {
        instance = new AppPreferences(context);
    }

    public static AppPreferences getInstance() {
        return instance;
    }

    private String get(String key) {
        return preferences.getString(key, "Invalid");
    }

    private void set(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Stores the signed-in user's earn session.
     */
    public void saveSession(String secret, String id, String userName, String mobile, String referralCode) {
        // One editor for all five keys, so the session lands in a single apply and no reader sees
        // half of it.
        preferences.edit().putString("secret", secret).putString("id", id).putString("user_name", userName)
                .putString("mobile", mobile).putString("referral_code", referralCode).apply();
    }

    /**
     * Reads the key "secret", whatever the method's spelling.
     */
    public String getSecrete() {
        return get("secret");
    }

    public String getId() {
        return get("id");
    }

    public String getMobile() {
        return get("mobile");
    }

    public String getReferralCode() {
        return get("referral_code");
    }

    public String getUserName() {
        return get("user_name");
    }

    public String getBannerId() {
        return get("banner_id");
    }

    public void setBannerId(String id) {
        set("banner_id", id);
    }

    public String getInterstitialAdId() {
        return get("interstitial_id");
    }

    public void setInterstitialId(String id) {
        set("interstitial_id", id);
    }

    public void setVideoAdId(String id) {
        set("video_ad_id", id);
    }

    public void setAppbannerId(String id) {
        set("app_banner_id", id);
    }

    public String getAppinterstitialId() {
        return get("app_interstitial_id");
    }

    public void setAppinterstitialId(String id) {
        set("app_interstitial_id", id);
    }
}
