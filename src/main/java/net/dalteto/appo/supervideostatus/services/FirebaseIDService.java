/*
 * Sends the device's Firebase instance token to the video API whenever Firebase reports a
 * refreshed token. The upload is asynchronous and its outcome is only logged, so a failed
 * registration is not retried here.
 */
package net.dalteto.appo.supervideostatus.services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import net.dalteto.appo.supervideostatus.network.ApiClient;
import net.dalteto.appo.supervideostatus.network.VideoApi;
import net.dalteto.appo.supervideostatus.model.ApiResponse;

public class FirebaseIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        Log.v("FirebaseIDService", "NOW");

        String refreshedToken = FirebaseInstanceId.getInstance().d();
        sendTokenToServer(refreshedToken);
    }

    private void sendTokenToServer(String refreshedToken) {
        // Builds a VideoApi proxy from the shared client on each call and enqueues registerDevice,
        // so the callbacks run later through Retrofit's callback executor.
        ApiClient.getInstance().create(VideoApi.class)
                .registerDevice(refreshedToken)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        // Non-2xx replies fall through silently; only successful ones log the
                        // server message.
                        if (response.isSuccessful()) {
                            Log.v("FirebaseIDService", "Alex : " + response.body().getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        Log.v("FirebaseIDService", "Alex : " + t.getMessage());
                    }
                });
    }
}
