/*
 * Builds the app's Retrofit lazily on the first getInstance and reuses it for every later call.
 */
package net.dalteto.appo.supervideostatus.network;

import android.content.Context;
import android.widget.Toast;

import retrofit2.converter.gson.GsonConverterFactory;

import net.dalteto.appo.supervideostatus.App;
import net.dalteto.appo.supervideostatus.R;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The one Retrofit that VideoApi is built from, at the backend address setting. Plain values
 * (an upload's text parts) go out as plain text, everything else as JSON.
 */
public class ApiClient {
    private static Retrofit retrofit;

    public static Retrofit getInstance() {
        if (retrofit == null) {
            // Retrofit asks converter factories in the order added, so scalars must come before
            // Gson or Gson would take String bodies too.
            retrofit = new Retrofit.Builder()
                    .baseUrl(App.getInstance().getString(R.string.api_url))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * Tells the user when the backend refused a request.
     */
    public static void handleResponse(Context context, Response<?> response) {
        // Only the HTTP status is checked; a 2xx reply whose body reports an error shows nothing
        // here.
        if (!response.isSuccessful()) {
            Toast.makeText(context, "Server error " + response.code(), Toast.LENGTH_SHORT).show();
        }
    }
}
