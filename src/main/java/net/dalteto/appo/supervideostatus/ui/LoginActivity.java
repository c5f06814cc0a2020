/*
 * Sends a single registerUser request for both cases. It carries the name, the user name, the
 * password, a fixed "email" value, an empty field and the referral code. The values of a 200 reply
 * are turned into a map and written twice: to PreferenceHelper for the video screens and to
 * AppPreferences for the earn screens. The push token is then sent and the screen closes. Any
 * other outcome shows the error view and keeps the screen open.
 */
package net.dalteto.appo.supervideostatus.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;

import net.dalteto.appo.supervideostatus.R;
import net.dalteto.appo.supervideostatus.model.ApiResponse;
import net.dalteto.appo.supervideostatus.network.ApiClient;
import net.dalteto.appo.supervideostatus.network.VideoApi;
import net.dalteto.appo.supervideostatus.storage.AppPreferences;
import net.dalteto.appo.supervideostatus.storage.PreferenceHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Signs a user in, or registers a new one, and stores the session both parts read. The user name
 * is the mobile number the earn part pays to. A new user may give the referral code of whoever
 * invited them; on signing in, the device's push token is sent for the user.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText nameInput;
    private EditText userNameInput;
    private EditText passwordInput;
    private EditText referralInput;
    private TextView errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        nameInput = findViewById(R.id.edit_text_login_name);
        userNameInput = findViewById(R.id.edit_text_login_username);
        passwordInput = findViewById(R.id.edit_text_login_password);
        referralInput = findViewById(R.id.edit_text_login_referral);
        errorView = findViewById(R.id.text_view_login_error);
        findViewById(R.id.button_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // Trimmed once and reused: it goes into the request and is also stored as the earn
        // session's user name, instead of any value from the reply.
        final String userName = userNameInput.getText().toString().trim();
        ApiClient.getInstance().create(VideoApi.class).registerUser(nameInput.getText().toString().trim(), userName,
                passwordInput.getText().toString(), "email", "", referralInput.getText().toString().trim()).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // A non-2xx reply shows the generic connection error. A 2xx reply with another
                // code shows the backend's own message.
                if (!response.isSuccessful() || response.body().getCode() != 200) {
                    showError(response.isSuccessful() ? response.body().getMessage() : getString(R.string.connection_error));
                    return;
                }
                // Flattening the name/value pairs lets each key be read directly. A duplicate name
                // keeps its last value, and a missing one reads as null.
                Map<String, String> values = new HashMap<>();
                for (ApiResponse.Value value : response.body().getValues()) {
                    values.put(value.getName(), value.getValue());
                }
                PreferenceHelper preferences = new PreferenceHelper(getApplicationContext());
                // LOGGED is the flag MainActivity compares with "TRUE" before it opens the profile
                // screen instead of login.
                preferences.putString("LOGGED", "TRUE");
                preferences.putString("ID_USER", values.get("id"));
                preferences.putString("TOKEN_USER", values.get("token"));
                preferences.putString("NAME_USER", values.get("name"));
                preferences.putString("IMAGE_USER", values.get("image"));
                // A second copy of the session, kept in AppPreferences for the earn screens; it
                // also carries the user name typed here and the referral code.
                AppPreferences.getInstance().saveSession(values.get("secret"), values.get("id"), values.get("name"),
                        userName, values.get("referral_code"));
                // id must be numeric here: parseInt throws on a missing or non-number value, and
                // then finish is never reached.
                saveToken(Integer.parseInt(values.get("id")), values.get("token"));
                // finish does not wait for the token request, whose callbacks only log.
                finish();
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                showError(getString(R.string.connection_error));
            }
        });
    }

    /** Hands the device's push token to the backend for the user who just signed in. */
    private void saveToken(Integer user, String key) {
        // The user never sees this call's outcome: both callbacks only write to the verbose log,
        // and sign-in has already succeeded by the time it runs.
        ApiClient.getInstance().create(VideoApi.class).saveUserToken(user, key, FirebaseInstanceId.getInstance().d())
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        Log.v("LoginActivity", "Push token: " + (response.isSuccessful() ? response.body().getMessage() : response.code()));
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        Log.v("LoginActivity", "Push token: " + t.getMessage());
                    }
                });
    }

    private void showError(String message) {
        // Once shown, the error view stays visible; a later success closes the screen rather than
        // hiding it.
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this screen
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
