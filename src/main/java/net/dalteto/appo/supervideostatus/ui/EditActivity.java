/*
 * Loads a profile into five fields and posts the edits back. onCreate fills the name from the
 * launching intent. It then asks the backend for the user's values and places each one, by its
 * name, into the email or link fields. The save button sends all five trimmed fields together with
 * the stored ID_USER and TOKEN_USER. Only a reply whose code is 200 stores the new name under
 * NAME_USER and closes the screen.
 */
package net.dalteto.appo.supervideostatus.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import net.dalteto.appo.supervideostatus.R;
import net.dalteto.appo.supervideostatus.model.ApiResponse;
import net.dalteto.appo.supervideostatus.network.ApiClient;
import net.dalteto.appo.supervideostatus.network.VideoApi;
import net.dalteto.appo.supervideostatus.storage.PreferenceHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits the signed-in user's profile: the name from the profile screen, the links and email as the
 * backend has them; saved with the stored id and token.
 */
public class EditActivity extends AppCompatActivity {
    private EditText name, email, facebook, twitter, instagram;
    private PreferenceHelper preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        preferences = new PreferenceHelper(getApplicationContext());
        name = findViewById(R.id.edit_text_edit_name);
        email = findViewById(R.id.edit_text_edit_email);
        facebook = findViewById(R.id.edit_text_edit_facebook);
        twitter = findViewById(R.id.edit_text_edit_twitter);
        instagram = findViewById(R.id.edit_text_edit_instagram);
        name.setText(getIntent().getStringExtra("name"));
        // When the launcher passed no id, -1 is used and sent as is, as both arguments of getUser.
        final int id = getIntent().getIntExtra("id", -1);
        api().getUser(id, id).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response.isSuccessful()) {
                    // Values arrive as name/value pairs. A name other than the four known ones is
                    // ignored, and a field with no matching pair keeps whatever text it had.
                    for (ApiResponse.Value value : response.body().getValues()) {
                        EditText field = value.getName().equals("email") ? email : value.getName().equals("facebook") ? facebook
                                : value.getName().equals("twitter") ? twitter : value.getName().equals("instagram") ? instagram : null;
                        if (field != null) field.setText(value.getValue());
                    }
                }
            }

            // A failed load leaves the fields untouched; the user can still type and save.
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
            }
        });
        findViewById(R.id.button_edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private VideoApi api() {
        return ApiClient.getInstance().create(VideoApi.class);
    }

    private void save() {
        final String newName = name.getText().toString().trim();
        // ID_USER is parsed as an int, so a stored numeric id must already exist; LoginActivity
        // writes it on sign-in.
        api().editUser(Integer.parseInt(preferences.getString("ID_USER")), preferences.getString("TOKEN_USER"), newName,
                email.getText().toString().trim(), facebook.getText().toString().trim(), twitter.getText().toString().trim(),
                instagram.getText().toString().trim()).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // handleResponse sees every reply before the status checks below.
                ApiClient.handleResponse(EditActivity.this, response);
                if (response.isSuccessful()) {
                    Toast.makeText(EditActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    // An HTTP success with any other code still shows the backend's message, but
                    // the screen stays open and the stored name is unchanged.
                    if (response.body().getCode() == 200) {
                        // Stored so that whatever reads NAME_USER, such as the profile entry in
                        // MainActivity's drawer, gets the edited name.
                        preferences.putString("NAME_USER", newName);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                Toast.makeText(EditActivity.this, R.string.connection_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
