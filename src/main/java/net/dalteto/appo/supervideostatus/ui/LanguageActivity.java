/*
 * Loads the list of languages from the video API and shows it in a selectable list, pre-marking
 * the ones whose ids were saved earlier under the "LANGUAGE_DEFAULT" preference. onCreate sets up
 * the views and starts loadLanguages, whose asynchronous callback fills the shared languages list
 * and only then creates the adapter. Choosing the save menu item joins the adapter's selected ids
 * into a comma-separated string saved as the new default, marks those entries in the full list,
 * stores the whole list through LanguageStore and returns to MainActivity.
 */
package net.dalteto.appo.supervideostatus.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.leo.simplearcloader.SimpleArcLoader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import net.dalteto.appo.supervideostatus.R;
import net.dalteto.appo.supervideostatus.adapter.LanguageAdapter;
import net.dalteto.appo.supervideostatus.adapter.LanguageViewHolder;
import net.dalteto.appo.supervideostatus.model.Language;
import net.dalteto.appo.supervideostatus.network.ApiClient;
import net.dalteto.appo.supervideostatus.network.VideoApi;
import net.dalteto.appo.supervideostatus.storage.LanguageStore;
import net.dalteto.appo.supervideostatus.storage.PreferenceHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LanguageActivity extends AppCompatActivity implements LanguageViewHolder.OnLanguageSelectedListener {

    private LinearLayoutManager layoutManager;
    private RecyclerView         recyclerView;
    private LinearLayout         errorLayout;
    private SimpleArcLoader      loader;
    private LanguageAdapter      adapter;
    private Toolbar              toolbar;
    private PreferenceHelper     preferences;

    /**
     * Filled by the network callback and read by the save handler; the adapter is given this same
     * list object.
     */
    private final List<Language> languages = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
         * Initialize the objects and inflate layout view from xml
         */
        preferences = new PreferenceHelper(getApplicationContext());
        setContentView(R.layout.activity_language);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
        loadLanguages();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.language_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Built up as comma-separated ids, e.g. selected ids 3 and 7 give "3,7"; stays empty when
        // nothing is selected.
        String selectedIds = "";

        /*
         * Back to Main Activity
         */
        if (id == android.R.id.home) {

            // Opens MainActivity and finishes this screen; execution still falls through to
            // super.onOptionsItemSelected below.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }

        /*
         * Save the languages selected by the user
         */
        // Until the languages have loaded there is no adapter and nothing to save.
        if (id == R.id.language_save && adapter != null) {
            // Appends each selected id with a comma before all but the first, and sets selected on
            // the entry in languages with the same id, so the list stored below carries the
            // choices. Entries are only ever set to selected here, never cleared.
            for (int i = 0; i < adapter.getSelectedLanguages().size(); i++) {
                if (i == 0) {
                    selectedIds = selectedIds + adapter.getSelectedLanguages().get(i).getId();
                } else {
                    selectedIds = selectedIds + "," + adapter.getSelectedLanguages().get(i).getId();
                }
                for (int j = 0; j < languages.size(); j++) {
                    if (languages.get(j).getId().equals(adapter.getSelectedLanguages().get(i).getId())) {
                        languages.get(j).setSelected(true);
                    }
                }
            }
            // Redraws the list after the selected flags changed.
            adapter.refresh();
            // loadLanguages later splits this string on commas to pre-mark the saved languages.
            preferences.putString("LANGUAGE_DEFAULT", selectedIds);
            LanguageStore languageStore = new LanguageStore(getApplicationContext());
            // Copies the entries in the same order into a new ArrayList before handing them to the
            // store.
            ArrayList<Language> allLanguages = new ArrayList<>();
            for (int i = 0; i < languages.size(); i++) {
                allLanguages.add(languages.get(i));
            }
            languageStore.saveLanguages(allLanguages);

            startActivity(new Intent(this, MainActivity.class));
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /*
     * Intiliaze the Views by their id's
     */

    private void initViews() {

        // Sets the toolbar as the action bar again, this time with a null check before enabling up
        // navigation.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        errorLayout = findViewById(R.id.linear_layout_page_error);
        loader = findViewById(R.id.simple_arc_loader_lang);
        // Created here but attached to the list only after the languages arrive.
        layoutManager = new LinearLayoutManager(this);
        recyclerView = findViewById(R.id.selection_list);
    }


    /*
     * Fetch the languages and mark the ones saved as default
     */
    public void loadLanguages() {

        // The list, loader and error layout are toggled together so that exactly one is visible:
        // the loader while loading, the list on success, the error layout otherwise.
        recyclerView.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        // Retrofit on Android delivers these callbacks on the main thread, so the views can be
        // changed directly inside them.
        ApiClient.getInstance().create(VideoApi.class).getLanguages()
            .enqueue(new Callback<List<Language>>() {
                @Override
                public void onResponse(Call<List<Language>> call, Response<List<Language>> response) {

                    if (response.isSuccessful()) {
                        for (int i = 0; i < response.body().size(); i++) {
                            languages.add(response.body().get(i));
                        }

                        recyclerView.setVisibility(View.VISIBLE);
                        loader.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);

                        if (response.isSuccessful()) {
                            // Empties the list before refilling it, so each entry added in the
                            // loop above appears only once.
                            languages.clear();

                            // For example, a stored "3,7" gives the parts "3" and "7", and every
                            // response entry with id 3 or 7 is marked selected. The length check
                            // skips parsing when nothing has been saved.
                            String storedIds = preferences.getString("LANGUAGE_DEFAULT");
                            String[] parts = storedIds.split(",");
                            for (int i = 0; i < response.body().size(); i++) {
                                languages.add(response.body().get(i));

                                if (storedIds.length() != 0) {
                                    for (int j = 0; j < parts.length; j++) {
                                        if (languages.get(i).getId() == Integer.parseInt(parts[j])) {
                                            languages.get(i).setSelected(true);
                                        }
                                    }
                                }
                            }
                        }

                        recyclerView.setHasFixedSize(true);
                        recyclerView.setLayoutManager(layoutManager);
                        // The adapter exists only from this point on; until it does, the save menu
                        // item does nothing.
                        adapter = new LanguageAdapter(LanguageActivity.this, languages, true, LanguageActivity.this);
                        recyclerView.setAdapter(adapter);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        loader.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<List<Language>> call, Throwable t) {

                    // Network or conversion failure: same error state as an unsuccessful response.
                    recyclerView.setVisibility(View.GONE);
                    loader.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
            });
    }

    @Override
    public void onLanguageSelected(Language language) {
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply its fonts to this screen's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
