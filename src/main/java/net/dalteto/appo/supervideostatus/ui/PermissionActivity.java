/*
 * Asks for external storage read and write permissions when the user taps a card, then moves on
 * once both are granted. On the first grant, tracked by the "first_lang_set" preference, it opens
 * LanguageActivity; after that it opens MainActivity. The request is made only on Android M and
 * above, and the result comes back through onRequestPermissionsResult matched by the request code.
 * If a permission is refused, the screen stays so the card can be tapped again.
 */
package net.dalteto.appo.supervideostatus.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;

import net.dalteto.appo.supervideostatus.R;
import net.dalteto.appo.supervideostatus.storage.PreferenceHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PermissionActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Ties the request made in requestStoragePermission to the branch that handles its result.
     */
    private static final int STORAGE_PERMISSION_CODE = 786;
    private PreferenceHelper preferences;
    private CardView         cardAllowPermission;


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            // Indexes 0 and 1 follow the request order, read then write; both must be granted
            // before the screen navigates away.
            case STORAGE_PERMISSION_CODE: {
                // if request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {


                    // The flag is set before LanguageActivity opens, so every later grant goes
                    // straight to MainActivity.
                    if (!preferences.getString("first_lang_set").equals("true")) {
                        preferences.putString("first_lang_set", "true");

                        startActivity(new Intent(getApplicationContext(), LanguageActivity.class));
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                        finish();
                    } else {
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                        finish();
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        preferences = new PreferenceHelper(getApplicationContext());

        cardAllowPermission = findViewById(R.id.card_view_allow_permission);
        // Each tap sends the request again, so a user who refused can retry from this screen.
        cardAllowPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestStoragePermission();
            }
        });
    }

    private void requestStoragePermission() {
        // Below Android M the storage permissions are granted at install time, so no request is
        // made and no result callback follows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(
                    PermissionActivity.this,
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    STORAGE_PERMISSION_CODE);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy fonts apply here as well.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
