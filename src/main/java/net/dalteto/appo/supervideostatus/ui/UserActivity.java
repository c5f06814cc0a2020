/*
 * Shows another user's profile screen. The id, name and image come from the launching intent. The
 * header is filled from one profile request, and a single "Videos" tab shows that user's videos.
 * onCreate must build the views first: the listeners, the header binding and the network callbacks
 * all write into the view fields that initViews looks up. The header binding then starts the
 * profile request. That request fills the follower count, the social links and the email, and the
 * follow toggle, the link buttons and the email button later read those values. Follower and
 * following lists are each fetched on demand and shown in a dialog. Counts are shown in short form
 * by abbreviateCount.
 */
package net.dalteto.appo.supervideostatus.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import net.dalteto.appo.supervideostatus.R;
import net.dalteto.appo.supervideostatus.adapter.UserAdapter;
import net.dalteto.appo.supervideostatus.network.ApiClient;
import net.dalteto.appo.supervideostatus.network.VideoApi;
import net.dalteto.appo.supervideostatus.model.ApiResponse;
import net.dalteto.appo.supervideostatus.model.Category;
import net.dalteto.appo.supervideostatus.model.User;
import net.dalteto.appo.supervideostatus.storage.PreferenceHelper;
import net.dalteto.appo.supervideostatus.ui.fragment.UserFragment;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UserActivity extends AppCompatActivity {

    private String userName;
    private String userImage;
    private String placeholderText = "e";
    private Toolbar toolbar;
    private Button tryAgainButton;
    private CircleImageView profileImage;
    private TextView nameView;
    private TextView followersCountView;
    // The follower count as a number; the view shows it abbreviated (for example "1.2k").
    private int followersCount;
    private TextView followingCountView;
    private Button followButton;
    private Button editButton;
    private ViewPager viewPager;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Id of the profile on show. It is read from the "id" extra and then goes into every request,
     * into the tab fragment's arguments and into the extras passed to the edit screen.
     */
    private int userId;
    /**
     * Filled only by loadProfileData from the "email" value, so it stays null until that response
     * arrives.
     */
    private String email;
    /**
     * The three link fields are set by loadProfileData from values of the same names, and the
     * matching button is made visible only for an http or https link.
     */
    private String facebookUrl;
    private String instagramUrl;
    private String twitterUrl;
    private LinearLayout errorLayout;
    private RelativeLayout loadMoreLayout;
    private ImageView emailButton;
    private ImageView facebookButton;
    private ImageView instagramButton;
    private ImageView twitterButton;
    private LinearLayout followersLayout;
    private LinearLayout followingLayout;
    /**
     * Shared by showFollowers and showFollowings. Each callback dismisses whichever dialog the
     * latest call stored here.
     */
    private ProgressDialog progressDialog;
    private AlertDialog.Builder followersDialog;
    private AlertDialog.Builder followingsDialog;
    /**
     * Parallel lists kept by TabPagerAdapter.addFragment: the title at index i belongs to the
     * fragment at index i, and the pager's item count follows this list.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> fragmentTitles = new ArrayList<>();
    private List<Object> items = new ArrayList<>();
    private boolean firstLoad = true;

    private Integer pageNumber = 0;
    private Boolean isFollowing = false;

    private List<User> followingUsers = new ArrayList<>();
    private List<User> followerUsers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        PreferenceHelper mPreferenceHelper = new PreferenceHelper(getApplicationContext());
        userId = bundle.getInt("id");
        userName = bundle.getString("name");
        userImage = bundle.getString("image");
        initViews();
        loadCategories();
        setupListeners();

        bindProfile();
    }

    /**
     * Shows the name and picture passed in, picks between the follow and edit buttons, and then
     * starts the profile request that fills the rest of the header.
     */
    private void bindProfile() {
        nameView.setText(userName);

        // An empty image string loads the bundled logo resource instead of a URL. A null string
        // throws here.
        if (!userImage.isEmpty()) {
            Picasso.with(getApplicationContext()).load(userImage).placeholder(R.drawable.logo_w)
                    .error(R.drawable.profile)
                    .into(profileImage);
        } else {
            Picasso.with(getApplicationContext()).load(R.drawable.logo_w)
                    .placeholder(R.drawable.logo_w)
                    .error(R.drawable.profile)
                    .into(profileImage);
        }

        PreferenceHelper mPreferenceHelper = new PreferenceHelper(getApplicationContext());

        // The stored "ID_USER" must parse as an integer when "LOGGED" is "TRUE". If the viewer is
        // not logged in, both buttons keep the visibility set in the layout.
        if (mPreferenceHelper.getString("LOGGED").equals("TRUE")) {
            Integer currentUserId = Integer.parseInt(mPreferenceHelper.getString("ID_USER"));
            // Viewing your own profile shows Edit in place of Follow. For example, stored id "42"
            // with userId 42 hides followButton.
            if (userId == currentUserId) {
                followButton.setVisibility(View.GONE);
                editButton.setVisibility(View.VISIBLE);
            } else {
                followButton.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.GONE);
            }
        }

        loadProfileData();
    }

    /**
     * Sends a category request. Both callbacks have empty bodies, so the result is not used
     * anywhere in this screen.
     */
    public void loadCategories() {
        ApiClient.getInstance().create(VideoApi.class).getCategories()
                .enqueue(new retrofit2.Callback<List<Category>>() {
                    @Override
                    public void onResponse(retrofit2.Call<List<Category>> call, Response<List<Category>> response) {

                    }

                    @Override
                    public void onFailure(retrofit2.Call<List<Category>> call, Throwable t) {

                    }
                });
    }

    /**
     * setContentView has to run before every findViewById below, or each lookup returns null. The
     * toolbar is installed as the action bar so that the up arrow appears; its click is routed to
     * onBackPressed in setupListeners.
     */
    private void initViews() {
        setContentView(R.layout.activity_user);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        tryAgainButton = (Button) findViewById(R.id.button_try_again);
        profileImage = (CircleImageView) findViewById(R.id.image_view_profile_user_activity);
        nameView = (TextView) findViewById(R.id.text_view_profile_user_activity);
        followersCountView = (TextView) findViewById(R.id.text_view_followers_count_user_activity);
        followingCountView = (TextView) findViewById(R.id.text_view_following_count_activity_user);
        errorLayout = (LinearLayout) findViewById(R.id.linear_layout_page_error);
        loadMoreLayout = (RelativeLayout) findViewById(R.id.relative_layout_load_more);
        followButton = (Button) findViewById(R.id.button_follow_user_activity);
        followersLayout = (LinearLayout) findViewById(R.id.linear_layout_followers);
        followingLayout = (LinearLayout) findViewById(R.id.linear_layout_following);
        emailButton = (ImageView) findViewById(R.id.image_view_activity_user_email);
        instagramButton = (ImageView) findViewById(R.id.image_view_activity_user_instagram);
        twitterButton = (ImageView) findViewById(R.id.image_view_activity_user_twitter);
        facebookButton = (ImageView) findViewById(R.id.image_view_activity_user_facebook);
        editButton = (Button) findViewById(R.id.button_edit_user_activity);
        viewPager = (ViewPager) findViewById(R.id.main_view_pager);
        setupViewPager(viewPager);
    }

    /**
     * Builds the single tab. The fragment gets the profile id under "user" and the fixed type
     * "video" as its arguments. It is added to the adapter before setAdapter, so the pager sees a
     * count of one from the start.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        Bundle data = new Bundle();
        data.putInt("user", userId);
        data.putString("type", "video");
        UserFragment userFragment = new UserFragment();
        userFragment.setArguments(data);
        adapter.addFragment(userFragment, "Videos");
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);

    }

    /**
     * Inner class, so it reads the activity's fragments list directly. Any fragment added after
     * setAdapter would not show until the adapter is told the data changed.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Appends to both lists together so that their indexes stay aligned.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            fragmentTitles.add(title);
        }
    }

    /**
     * Fetches the users this profile follows and lists them in a dialog. A modal, indeterminate
     * progress dialog blocks the screen until the request ends. It is dismissed on success, on an
     * unsuccessful HTTP status and on network failure. Only the successful case opens the list
     * dialog.
     */
    public void showFollowings() {
        progressDialog = ProgressDialog.show(
                this, null,
                getResources().getString(R.string.operation_progress),
                true);
        ApiClient.getInstance().create(VideoApi.class).getFollowings(userId).enqueue(new retrofit2.Callback<List<User>>() {
            @Override
            public void onResponse(retrofit2.Call<List<User>> call, Response<List<User>> response) {
                if (response.isSuccessful()) {
                    followingsDialog = new AlertDialog.Builder(UserActivity.this);
                    followingsDialog.setIcon(R.drawable.ic_follow);
                    followingsDialog.setTitle("Followings");


                    // user_row is inflated as the dialog body, and its ListView is backed by the
                    // response list through UserAdapter.
                    View content = getLayoutInflater().inflate(R.layout.user_row, null);
                    ListView userList = content.findViewById(R.id.user_rows);
                    UserAdapter userAdapter = new UserAdapter(response.body(), UserActivity.this);
                    userList.setAdapter(userAdapter);

                    followingsDialog.setView(content);

                    followingsDialog.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    followingsDialog.show();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(retrofit2.Call<List<User>> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Wires every click handler. It relies on the views that initViews has already found.
     */
    private void setupListeners() {
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a chooser for a mailto: intent addressed to the email value loaded with
                // the profile. Any NullPointerException thrown while doing this is caught and
                // ignored, so the tap then does nothing.
                try {
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                            Uri.fromParts("mailto", email, null));
                    startActivity(Intent.createChooser(emailIntent, "Send email..."));
                } catch (NullPointerException nullex) {

                }
            }
        });

        // The facebook, instagram and twitter buttons become visible only after loadProfileData
        // stored an http or https link, so each handler opens the field that the profile response
        // filled.
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(facebookUrl));
                startActivity(browserIntent);
            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(instagramUrl));
                startActivity(browserIntent);
            }
        });

        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(twitterUrl));
                startActivity(browserIntent);
            }
        });

        followingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followingsDialog = new AlertDialog.Builder(UserActivity.this);
                followingsDialog.setIcon(R.drawable.ic_follow);
                followingsDialog.setTitle("Following");
                View content = getLayoutInflater().inflate(R.layout.user_row, null);
                ListView userList = content.findViewById(R.id.user_rows);


                UserAdapter userAdapter = new UserAdapter(followingUsers, UserActivity.this);
                userList.setAdapter(userAdapter);
                followingsDialog.setView(content);

                followingsDialog.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                followingsDialog.show();

            }
        });

        // Tapping the followers block fetches the list fresh through showFollowers each time.
        followersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFollowers();
            }
        });

        // setOnClickListener keeps only the last listener given, so a tap on the following block
        // runs showFollowings.
        followingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFollowings();
            }
        });


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Follow and unfollow share one button. toggleFollow decides which it was from the
        // server's reply code.
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow();
            }
        });

        // Opens the edit screen with the same "id", "name" and "image" extras that this activity
        // was started with.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserActivity.this, EditActivity.class);
                intent.putExtra("id", userId);
                intent.putExtra("name", userName);
                intent.putExtra("image", userImage);
                startActivity(intent);
            }
        });
    }

    /**
     * Same flow as showFollowings, using the followers endpoint. The progress dialog is dismissed
     * on every outcome, and the list dialog appears only for a successful response.
     */
    public void showFollowers() {

        progressDialog = ProgressDialog.show(
                this, null,
                getResources().getString(R.string.operation_progress),
                true);
        ApiClient.getInstance().create(VideoApi.class).getFollowers(userId).enqueue(new retrofit2.Callback<List<User>>() {
            @Override
            public void onResponse(retrofit2.Call<List<User>> call, Response<List<User>> response) {
                if (response.isSuccessful()) {
                    for (int i = 0; i < followerUsers.size(); i++) {
                        followerUsers.add(response.body().get(i));
                    }
                    followersDialog = new AlertDialog.Builder(UserActivity.this);
                    followersDialog.setIcon(R.drawable.ic_follow);
                    followersDialog.setTitle("Followers");
                    View content = getLayoutInflater().inflate(R.layout.user_row, null);
                    ListView userList = content.findViewById(R.id.user_rows);
                    // The dialog lists the response body directly, not the activity's
                    // followerUsers list.
                    UserAdapter userAdapter = new UserAdapter(response.body(), UserActivity.this);
                    userList.setAdapter(userAdapter);
                    followersDialog.setView(content);

                    followersDialog.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    followersDialog.show();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(retrofit2.Call<List<User>> call, Throwable t) {
                progressDialog.dismiss();
            }
        });


    }

    /**
     * Sends a follow request for the logged-in user. A reply code of 200 adds one to the shown
     * follower count and 202 removes one. Any other code, an unsuccessful status or a network
     * failure leaves the count as it is. A viewer who is not logged in is sent to LoginActivity
     * instead.
     */
    public void toggleFollow() {
        PreferenceHelper mPreferenceHelper = new PreferenceHelper(getApplicationContext());
        if (mPreferenceHelper.getString("LOGGED").equals("TRUE")) {
            // The button is disabled and shows the loading text while the request is pending, so
            // repeated taps cannot send overlapping requests. Both callbacks enable it again.
            followButton.setText(getResources().getString(R.string.loading));
            followButton.setEnabled(false);
            String followerId = mPreferenceHelper.getString("ID_USER");
            String token = mPreferenceHelper.getString("TOKEN_USER");
            ApiClient.getInstance().create(VideoApi.class).followUser(userId, Integer.parseInt(followerId), token).enqueue(new retrofit2.Callback<ApiResponse>() {
                @Override
                public void onResponse(retrofit2.Call<ApiResponse> call, Response<ApiResponse> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getCode().equals(200)) {
                            followButton.setText(" ");
                            // Works on the followersCount stored by loadProfileData. For example,
                            // 999 becomes 1000 and is shown as "1k". If the profile has not loaded
                            // yet, the count starts from 0.
                            followersCountView.setText(abbreviateCount(++followersCount));
                        } else if (response.body().getCode().equals(202)) {
                            followButton.setText(" ");
                            followersCountView.setText(abbreviateCount(--followersCount));
                        }
                    }
                    followButton.setEnabled(true);
                }

                @Override
                public void onFailure(retrofit2.Call<ApiResponse> call, Throwable t) {
                    followButton.setEnabled(true);

                }
            });
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * Loads the profile as a list of name/value pairs and applies each one by its name. A
     * logged-out viewer is sent as id -1. A logged-in viewer's follow button is disabled until the
     * reply comes, and it is enabled again on every path.
     */
    private void loadProfileData() {

        Integer currentUserId = -1;
        PreferenceHelper mPreferenceHelper = new PreferenceHelper(getApplicationContext());

        if (mPreferenceHelper.getString("LOGGED").equals("TRUE")) {
            followButton.setEnabled(false);
            currentUserId = Integer.parseInt(mPreferenceHelper.getString("ID_USER"));
        }

        ApiClient.getInstance().create(VideoApi.class).getUser(userId, currentUserId).enqueue(new retrofit2.Callback<ApiResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiClient.handleResponse(UserActivity.this, response);
                if (response.isSuccessful()) {

                    // Names that match none of the checks below are skipped. Any value of the same
                    // name that comes later overwrites the one before it.
                    for (int i = 0; i < response.body().getValues().size(); i++) {
                        // The "followers" value is kept in followersCount so that toggleFollow can
                        // change it, while "followings" is only displayed. Both values must parse
                        // as integers, or parseInt throws NumberFormatException.
                        if (response.body().getValues().get(i).getName().equals("followers"))
                            followersCountView.setText(abbreviateCount(followersCount = Integer.parseInt(response.body().getValues().get(i).getValue())));

                        if (response.body().getValues().get(i).getName().equals("followings"))
                            followingCountView.setText(abbreviateCount(Integer.parseInt(response.body().getValues().get(i).getValue())));
                        if (response.body().getValues().get(i).getName().equals("facebook")) {
                            facebookUrl = response.body().getValues().get(i).getValue();
                            if (facebookUrl != null && !facebookUrl.isEmpty() && (facebookUrl.startsWith("http://") || facebookUrl.startsWith("https://"))) {
                                facebookButton.setVisibility(View.VISIBLE);
                            }
                        }

                        if (response.body().getValues().get(i).getName().equals("twitter")) {
                            twitterUrl = response.body().getValues().get(i).getValue();
                            if (twitterUrl != null && !twitterUrl.isEmpty() && (twitterUrl.startsWith("http://") || twitterUrl.startsWith("https://"))) {
                                twitterButton.setVisibility(View.VISIBLE);
                            }
                        }

                        if (response.body().getValues().get(i).getName().equals("instagram")) {
                            instagramUrl = response.body().getValues().get(i).getValue();
                            if (instagramUrl != null && !instagramUrl.isEmpty() && (instagramUrl.startsWith("http://") || instagramUrl.startsWith("https://"))) {
                                instagramButton.setVisibility(View.VISIBLE);
                            }
                        }

                        if (response.body().getValues().get(i).getName().equals("email")) {
                            email = response.body().getValues().get(i).getValue();
                            if (email != null && !email.isEmpty()) {
                                emailButton.setVisibility(View.VISIBLE);
                            }
                        }

                        if (response.body().getValues().get(i).getName().equals("follow")) {
                            if (response.body().getValues().get(i).getValue().equals("true"))
                                followButton.setText(" ");
                            else
                                followButton.setText(" ");
                        }

                    }
                } else {

                    // An unsuccessful status gets the same indefinite snackbar as a network
                    // failure. Its retry action calls loadProfileData again, which sends a whole
                    // new request.
                    Snackbar snackbar = Snackbar.make(
                            coordinatorLayout,
                            getResources().getString(R.string.no_connexion),
                            Snackbar.LENGTH_INDEFINITE)
                            .setAction(getResources().getString(R.string.retry),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            loadProfileData();
                                        }
                                    });

                    snackbar.setActionTextColor(Color.RED);
                    View snackBarView = snackbar.getView();
                    // The snackbar's text view is found through the support library's
                    // snackbar_text id, so that it can be coloured yellow.
                    TextView textView = (TextView) snackBarView
                            .findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.YELLOW);
                    snackbar.show();
                }
                followButton.setEnabled(true);
            }

            @Override
            public void onFailure(retrofit2.Call<ApiResponse> call, Throwable t) {
                followButton.setEnabled(true);
                Snackbar snackbar = Snackbar.make(
                        coordinatorLayout,
                        getResources().getString(R.string.no_connexion),
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(getResources().getString(R.string.retry),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        loadProfileData();
                                    }
                                });

                snackbar.setActionTextColor(Color.RED);
                View snackBarView = snackbar.getView();
                TextView textView = (TextView) snackBarView
                        .findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.YELLOW);
                snackbar.show();
            }
        });
    }

    /**
     * Keys are powers of 1000 from thousand to 10^18. floorEntry then returns the largest key that
     * is not above the value, which picks the unit.
     */
    private static final NavigableMap<Long, String> SUFFIXES = new TreeMap<>();

    static {
        SUFFIXES.put(1_000L, "k");
        SUFFIXES.put(1_000_000L, "M");
        SUFFIXES.put(1_000_000_000L, "G");
        SUFFIXES.put(1_000_000_000_000L, "T");
        SUFFIXES.put(1_000_000_000_000_000L, "P");
        SUFFIXES.put(1_000_000_000_000_000_000L, "E");
    }

    /**
     * Formats a count with at most one decimal digit, and only when the number part is below 10.
     * For example, 1234 selects 1000 "k"; truncated = 1234 / 100 = 12, and 1.2 differs from 1, so
     * the result is "1.2k". 1000 gives truncated 10; 1.0 equals 1, so the result is "1k". 15000
     * gives truncated 150, which is not below 100, so the result is "15k". Values below 1000 are
     * returned as plain digits.
     */
    public static String abbreviateCount(long value) {
        // Negating Long.MIN_VALUE overflows back to itself, so it is moved up by one before the
        // sign is split off. Other negatives get a "-" prefix on the abbreviated magnitude.
        if (value == Long.MIN_VALUE) return abbreviateCount(Long.MIN_VALUE + 1);
        if (value < 0) return "-" + abbreviateCount(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        Map.Entry<Long, String> e = SUFFIXES.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Dividing by a tenth of the unit keeps one extra digit. The decimal check then compares
        // the floating-point and integer division by 10.
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
