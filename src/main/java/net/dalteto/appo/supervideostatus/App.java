/*
 * Sets up process-wide services when the Android application starts, and keeps ad settings that
 * are fetched from a remote API. onCreate builds one Retrofit client on the api_url string
 * resource, publishes its EarnApi as the static apiService, and stores this instance for the
 * static helpers. It then starts two asynchronous requests: fetchAdIds saves the app-level ad
 * codes, and fetchAds, run only when a secret is stored, saves per-user codes plus adCount and
 * adInterval. Every static member depends on onCreate having run first, because instance,
 * apiService and interstitialAd start out null.
 */
package net.dalteto.appo.supervideostatus;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import timber.log.Timber;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.h;
import com.onesignal.ak;

import retrofit2.converter.gson.GsonConverterFactory;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.List;

import net.dalteto.appo.supervideostatus.listener.Callback;
import net.dalteto.appo.supervideostatus.model2.Account;
import net.dalteto.appo.supervideostatus.model2.SessionResponse;
import net.dalteto.appo.supervideostatus.storage.EarnApi;
import net.dalteto.appo.supervideostatus.storage.AppPreferences;
import net.dalteto.appo.supervideostatus.storage.AppUtils;
import net.dalteto.appo.supervideostatus.storage.ResultCallback;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class App extends Application {
    /**
     * Set in onCreate; getInstance, hasNetwork and showAds read it, so calling them before
     * onCreate meets null (hasNetwork would throw).
     */
    private static App instance;
    /**
     * Shared by fetchAds and fetchAdIds; it stays null until onCreate has built the Retrofit
     * client.
     */
    public static EarnApi apiService;
    private static h interstitialAd;
    Retrofit retrofit = null;
    /**
     * Both stay 0 until a successful fetchAds response fills them from getUnreadContact and
     * getTodayNews.
     */
    public static int adInterval,adCount;

    @Override
    public void onCreate() {
        super.onCreate();
        ak.b(this).a(ak.l.Notification).a(true).a();
        // Must run before any AppPreferences.getInstance() call below, since those calls read the
        // preferences it prepares.
        AppPreferences.init(this);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/nunito.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        // Lenient parsing lets Gson accept loosely formed JSON from the server instead of failing
        // the call.
        Gson gson = new GsonBuilder().setLenient().create();
        // The field starts as null, so the client is built here once per process.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(getString(R.string.api_url))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

        }

        apiService = retrofit.create(EarnApi.class);
        instance = this;
        // Sends every Timber message to Logcat at its own priority, using the tag "App" when no
        // tag is given.
        Timber.plant(new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                Log.println(priority, tag == null ? "App" : tag, message);
            }
        });
        Timber.i("Creating our Application");

        //ads
        fetchAdIds(this);

        //fetch ads
        if(!AppPreferences.getInstance().getSecrete().equals("Invalid")){
            fetchAds(this, AppPreferences.getInstance().getSecrete(),AppPreferences.getInstance().getId(), new ResultCallback() {
                @Override
                public void onResult(boolean ok) {
                    if (!ok){
                        // The toast uses the application itself as its context, because no
                        // activity is involved at this point.
                        Toast.makeText(App.this, "Ads failed to Loaded", Toast.LENGTH_SHORT).show();
                    }

                }
            });

        }

        //interstitial ad
        interstitialAd = new h(App.this);
        // fetchAdIds is asynchronous, so its response arrives only after onCreate returns. The id
        // read here is therefore the one saved on an earlier run, or "0" if that run found the
        // interstitial entry inactive.
        interstitialAd.a(AppPreferences.getInstance().getAppinterstitialId());

        printHashKey(this);

    }


    /**
     * For each signing certificate of this package, logs a SHA digest of its bytes,
     * Base64-encoded, under the tag "KEY".
     */
    public void printHashKey(Context pContext) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("KEY", "printHashKey() Hash Key: " + new String(Base64.encode(md.digest(), Base64.DEFAULT)));
            }
        } catch (Exception e) {

        }
    }

    public static void loadInterstitialAd() {
        // Builds a request that marks one fixed device as a test device and hands it to
        // interstitialAd.
        interstitialAd.a(new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build());
    }

    /**
     * Logs both stored interstitial ids first. If interstitialAd.a() returns true, b() is called
     * and onDone is left to the listener below; otherwise onDone runs at once.
     */
    public static void showAds(final Callback callback) {
        Log.e("App", "showAds: "+(new AppPreferences(instance)).getInterstitialAdId());
        Log.e("App", "showAds: "+(new AppPreferences(instance)).getAppinterstitialId());
        if (interstitialAd.a()) {
            interstitialAd.b();
        }else {
            callback.onDone();
        }
        // When the listener's c() fires, the next request is loaded before onDone runs, so a later
        // showAds call has something to work with.
        interstitialAd.a(new com.google.android.gms.ads.a_2() {
            @Override
            public void c() {
                loadInterstitialAd();
                callback.onDone();
                super.c();
            }
        });
    }

    public static App getInstance() {
        return instance;
    }

    public static boolean hasNetwork() {
        // Only a static shortcut to isNetworkConnected; it needs onCreate to have set instance.
        return instance.isNetworkConnected();
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active; that case counts as
        // disconnected.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    //ad ids
    public static void fetchAds(final Context context, String secret, String adsId, final ResultCallback callback) {

        // A stored mobile of "Invalid" skips the request entirely, and the callback is then never
        // invoked. Callers must not wait on it in that case.
        final AppPreferences preference = AppPreferences.getInstance();
        final String mobile = preference.getMobile();

        Log.e("ADS", "getAdsId: "+adsId);
        if (!mobile.equals("Invalid")) {
            Call<SessionResponse> call = apiService.getAds(secret,adsId);
            call.enqueue(new retrofit2.Callback<SessionResponse>() {
                @Override
                public void onResponse(Call<SessionResponse> call, Response<SessionResponse> response) {
                    // The body is null for non-2xx responses or an empty body. Routing this to
                    // onFailure with the HTTP message makes the callback receive false exactly
                    // once.
                    SessionResponse ads = response.body();
                    if (ads == null) {
                        onFailure(call, new IOException(response.message()));
                        return;
                    }
                    if (!ads.getError()) {
                        adCount= ads.getUnreadContact();
                        adInterval= ads.getTodayNews();
                        List<Account> accounts = ads.getData();
                        //Store all ids inside preferences
                        for (int i=0;i<accounts.size();i++){
                            Account account = accounts.get(i);
                            if (account.getIsActive().equals("1")){
                                switch (account.getType()){
                                    case "banner":
                                        // Backslashes are stripped from the code, so a
                                        // JSON-escaped "a\/b" is saved as "a/b".
                                        preference.setBannerId(account.getCode().replace("\\",""));
                                        break;
                                    case "interstitial":
                                        preference.setInterstitialId(account.getCode().replace("\\",""));
                                        break;
                                    case "video":
                                        preference.setVideoAdId(account.getCode().replace("\\",""));
                                        break;
                                }
                            }else {
                                //If Account Not Active ,Add Value 0 inside them
                                switch (account.getType()){
                                    case "banner":
                                        // An inactive type is stored as the string "0", not
                                        // cleared, so readers must treat "0" as meaning no ad.
                                        preference.setBannerId(0 + "");
                                        break;
                                    case "interstitial":
                                        preference.setInterstitialId(0 + "");
                                        break;
                                    case "video":
                                        preference.setVideoAdId(0 + "");
                                        break;
                                }
                            }
                        }
                        //send ending call
                        callback.onResult(true);

                    } else {
                        // The server's error flag was set: its message is shown and the caller
                        // receives false.
                        Toast.makeText(context, ads.getMsg(), Toast.LENGTH_SHORT).show();
                        callback.onResult(false);
                    }
                }

                @Override
                public void onFailure(Call<SessionResponse> call, Throwable t) {
                    // Covers network errors and the null-body case above; the callback again
                    // receives false.
                    Toast.makeText(context, "Data not loaded please try again", Toast.LENGTH_SHORT).show();
                    callback.onResult(false);
                }
            });
        }
    }


    public static void fetchAdIds(final Context context) {
        // Needs no secret and takes no callback. It writes the app-level banner and interstitial
        // keys, which are separate from the per-user keys set by fetchAds.
        final Call<SessionResponse> call = App.apiService.getAppAds();
        call.enqueue(new retrofit2.Callback<SessionResponse>() {
            @Override
            public void onResponse(Call<SessionResponse> call, Response<SessionResponse> response) {
                SessionResponse ads = response.body();
                if (ads == null) {
                    onFailure(call, new IOException(response.message()));
                    return;
                }
                if (!ads.getError()) {
                    List<Account> accounts = ads.getData();
                    for (int i=0;i<accounts.size();i++){
                        Account account = accounts.get(i);
                        // Only the string "1" counts as active, and the same backslash stripping
                        // as in fetchAds applies to the saved code.
                        if (account.getIsActive().equals("1")){
                            switch (account.getType()){
                                case "banner":
                                    AppPreferences.getInstance().setAppbannerId(account.getCode().replace("\\",""));
                                    break;
                                case "interstitial":
                                    AppPreferences.getInstance().setAppinterstitialId(account.getCode().replace("\\",""));
                                    break;
                                // Video entries are matched here but nothing is stored for them at
                                // app level.
                                case "video":
                                    break;
                            }
                        }else {
                            //If Account Not Active ,Add Value 0 inside them
                            switch (account.getType()){
                                case "banner":
                                    // Inactive app-level entries are stored as "0", which is the
                                    // value onCreate may later pass to interstitialAd.
                                    AppPreferences.getInstance().setAppbannerId(0 + "");
                                    break;
                                case "interstitial":
                                    AppPreferences.getInstance().setAppinterstitialId(0 + "");
                                    break;
                                case "video":
                                    break;
                            }
                        }
                    }
                } else {
                    // A server-side error is only shown to the user; the preferences saved on an
                    // earlier run stay unchanged.
                    Toast.makeText(context, ads.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SessionResponse> call, Throwable t) {
                // Also reached for a null body; the previously stored app-level ids remain in
                // place.
                Toast.makeText(context, "Data not loaded please try again", Toast.LENGTH_SHORT).show();
            }
        });


    }
}
