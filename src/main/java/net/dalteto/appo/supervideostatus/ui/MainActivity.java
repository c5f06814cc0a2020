/*
 * Builds the launcher screen in four parts: a drawer toggle on the toolbar, a ViewPager of four
 * feed fragments tied to the tab strip, and a listener that hides the pager whenever the platform
 * fragment manager's back stack has entries. Drawer items either start activities or call
 * AppUtils.replaceFragment with true for the earn screens. On restart, the following tab rechecks
 * the login state. onCreate hands off to PermissionActivity until storage access is granted.
 */
package net.dalteto.appo.supervideostatus.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.dalteto.appo.supervideostatus.R;
import net.dalteto.appo.supervideostatus.fragments.ContactFragment;
import net.dalteto.appo.supervideostatus.fragments.HomeFragment;
import net.dalteto.appo.supervideostatus.fragments.TaskListFragment;
import net.dalteto.appo.supervideostatus.storage.AppUtils;
import net.dalteto.appo.supervideostatus.storage.PreferenceHelper;
import net.dalteto.appo.supervideostatus.ui.fragment.FavoritesFragment;
import net.dalteto.appo.supervideostatus.ui.fragment.FollowFragment;
import net.dalteto.appo.supervideostatus.ui.fragment.HomeFeedFragment;
import net.dalteto.appo.supervideostatus.ui.fragment.PopularFragment;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The launcher: the feed tabs, a container for the earn part's screens, and a drawer that opens
 * the screens nothing else does.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private DrawerLayout drawerLayout;
    private final List<Fragment> tabs = new ArrayList<>();
    private final List<String> tabTitles = new ArrayList<>();
    /**
     * Kept in a field, unlike the other tabs, so onRestart can reach the same instance the pager
     * was given.
     */
    private final FollowFragment followFragment = new FollowFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

        // tabs and tabTitles are matched by index, so both lists must change together; the adapter
        // reads both on every call.
        tabs.addAll(Arrays.asList(new HomeFeedFragment(), new PopularFragment(), followFragment, new FavoritesFragment()));
        tabTitles.addAll(Arrays.asList("Home", "Popular", "Following", "Favorites"));
        ViewPager viewPager = findViewById(R.id.view_pager_main);
        // every feed keeps its view: they load through the visibility calls, which need it
        viewPager.setOffscreenPageLimit(tabs.size());
        // The adapter serves the prebuilt instances by position instead of creating fragments
        // itself.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabs.get(position);
            }

            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        // the earn part's screens stand in the container over the tabs while any is on the back stack
        final View tabsArea = findViewById(R.id.view_pager_main);
        // This is the platform getFragmentManager, not the support manager that holds the tabs, so
        // only that platform back stack drives the pager's visibility.
        getFragmentManager().addOnBackStackChangedListener(new android.app.FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // INVISIBLE rather than GONE keeps the pager's size and state while an earn screen
                // covers it. The pager shows again once the count drops back to zero.
                tabsArea.setVisibility(getFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        // until storage is granted the permission screen comes first; it opens this screen again
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, PermissionActivity.class));
            // finish comes after all the setup above, so the views and listeners are still built
            // once before the permission screen takes over.
            finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // back from login: the following tab takes the session
        if (followFragment.getView() != null) {
            // This runs only while the fragment's view exists; before the view is created or after
            // it is destroyed, getView is null and the check is skipped.
            followFragment.checkLoginState();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_language:
                startActivity(new Intent(this, LanguageActivity.class));
                break;
            case R.id.nav_login:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.nav_profile:
                PreferenceHelper preferences = new PreferenceHelper(this);
                // Login opens unless LOGGED is exactly "TRUE", so a flag that was never set also
                // leads to login. Otherwise the profile screen receives the stored id parsed as an
                // int, plus the name and the image.
                startActivity(!preferences.getString("LOGGED").equals("TRUE") ? new Intent(this, LoginActivity.class)
                        : new Intent(this, UserActivity.class).putExtra("id", Integer.parseInt(preferences.getString("ID_USER")))
                        .putExtra("name", preferences.getString("NAME_USER")).putExtra("image", preferences.getString("IMAGE_USER")));
                break;
            case R.id.nav_earn:
                AppUtils.replaceFragment(this, new HomeFragment(), true);
                break;
            case R.id.nav_tasks:
                TaskListFragment taskList = new TaskListFragment();
                // An empty Bundle is set so that getArguments in TaskListFragment returns this
                // bundle rather than null.
                taskList.setArguments(new Bundle());
                AppUtils.replaceFragment(this, taskList, true);
                break;
            case R.id.nav_contact:
                AppUtils.replaceFragment(this, new ContactFragment(), true);
                break;
        }
        // Every item, including ids not matched above, closes the drawer and is reported as
        // handled.
        closeNavigationDrawer();
        return true;
    }

    public void closeNavigationDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
