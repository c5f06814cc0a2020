/*
 * Shows videos from followed accounts, fetched page by page through Retrofit with
 * VideoApi.getFollowingVideos. When the stored LOGGED preference is not "TRUE", it shows a login
 * prompt instead. onCreateView reads the language, then initViews finds the views, builds the
 * adapter over the shared items list and picks prompt or content, and attachListeners wires
 * scrolling, swipe, retry and login. loadFirstPage starts a list with a layout-0 header and the
 * first page, and scrolling to the end calls loadNextPage, which appends the following page. Every
 * full reload resets page, hasMore and items together before calling loadFirstPage.
 */
package net.dalteto.appo.supervideostatus.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.NavigableMap;
import java.util.TreeMap;

import net.dalteto.appo.supervideostatus.R;
import net.dalteto.appo.supervideostatus.adapter.DownloadListAdapter;
import net.dalteto.appo.supervideostatus.model.Video;
import net.dalteto.appo.supervideostatus.network.ApiClient;
import net.dalteto.appo.supervideostatus.network.VideoApi;
import net.dalteto.appo.supervideostatus.storage.PreferenceHelper;
import net.dalteto.appo.supervideostatus.ui.LoginActivity;
import net.dalteto.appo.supervideostatus.ui.MainActivity;

public class FollowFragment extends Fragment {
    /**
     * Keys each power of 1000 from 10^3 to 10^18 to its suffix letter, kept in ascending key order
     * by the TreeMap.
     */
    private static final NavigableMap<Long, String> UNIT_SUFFIXES = new TreeMap<>();

    static {
        UNIT_SUFFIXES.put(1_000L, "k");
        UNIT_SUFFIXES.put(1_000_000L, "M");
        UNIT_SUFFIXES.put(1_000_000_000L, "G");
        UNIT_SUFFIXES.put(1_000_000_000_000L, "T");
        UNIT_SUFFIXES.put(1_000_000_000_000_000L, "P");
        UNIT_SUFFIXES.put(1_000_000_000_000_000_000L, "E");
    }


    private RelativeLayout contentLayout, loadMoreLayout;
    private LinearLayout loginPrompt;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout errorLayout;
    private Button retryButton;
    private Button loginButton;
    private ImageView emptyImage;

    private LinearLayoutManager layoutManager;
    private DownloadListAdapter adapter;
    private com.d.a.a.c_2 loadingDialog;
    private View rootView;

    /**
     * Index of the next page to request. It starts at 0 and is incremented only after a response
     * with items. Example: after the first page and two further pages it is 3.
     */
    private Integer page = 0;
    /**
     * This becomes true only after a non-empty first page. After that, setUserVisibleHint(true) no longer reloads,
     * but swipe and retry still do.
     */
    private Boolean loaded = false;
    /**
     * This gates the scroll trigger. It is cleared before a next-page request so further scrolling
     * cannot start another one, and set again when that page returns items or fails. An empty
     * page leaves it false, ending paging until a reset.
     */
    private boolean hasMore = true;
    /**
     * Kept so that loadFirstPage can cancel a next-page request that is still running.
     */
    private Call<List<Video>> nextPageCall;
    /**
     * Set from ID_USER only when LOGGED is "TRUE"; until then the API receives null.
     */
    private Integer userId;
    private String language;
    private PreferenceHelper preferences;
    /**
     * The adapter reads this list directly, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<Video> items = new ArrayList<>();
    /**
     * Measurements from the latest downward scroll, used only inside the scroll listener.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_follow, container, false);

        // Preferences

            preferences = new PreferenceHelper(getActivity().getApplicationContext());

        // The language is read once here and sent with every page request.
        language = preferences.getString("LANGUAGE_DEFAULT");

        // initViews must run first because the listeners are attached to views it looks up.
        initViews();
        attachListeners();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);

        // page, hasMore and items are reset together. Restarting at page 0 while keeping old items
        // would duplicate rows.
        // Nothing loads before the view exists, or while a first page is loading (it would come twice).
        if (isVisible && !loaded && swipeRefresh != null && !swipeRefresh.isRefreshing()) {
            page = 0;
            hasMore = true;
            items.clear();
            loadFirstPage();
        }
    }

    private void attachListeners() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    totalItemCount = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.getChildCount();

                    // Example: first visible position 7 with 5 children shown gives 12; with 12
                    // items in the adapter, 12 >= 12 and the next page is requested.
                    if (hasMore && (firstVisibleItem + visibleItemCount) >= totalItemCount) {
                        // End has been reached
                        hasMore = false;
                        loadNextPage();
                    }
                }
            }
        });

        // Unlike setUserVisibleHint, swipe reloads whether or not a first page has already loaded.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh items
                page = 0;
                hasMore = true;
                items.clear();
                loadFirstPage();
            }
        });

        // The retry button on the error panel does the same full reset as swipe-to-refresh.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh items
                page = 0;
                hasMore = true;
                items.clear();
                loadFirstPage();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast throws ClassCastException unless getActivity() returns a MainActivity.
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.closeNavigationDrawer();

                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                // Opens LoginActivity over the current activity after the navigation drawer is
                // closed.
                startActivity(loginIntent);
            }
        });
    }

    public void initViews() {
        emptyImage = (ImageView) rootView.findViewById(R.id.imageView_empty_follow);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.relative_layout_follow_fragment);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refreshl_follow_fragment);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view_follow_fragment);
        loadMoreLayout = (RelativeLayout) rootView.findViewById(R.id.relative_layout_load_more);
        loginPrompt = (LinearLayout) rootView.findViewById(R.id.linear_layout_follow_fragment_me);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.linear_layout_page_error);
        retryButton = (Button) rootView.findViewById(R.id.button_try_again);

        loginButton = (Button) rootView.findViewById(R.id.button_login_nav_follow_fragment);

        // A vertical LinearLayoutManager; its positions and child count feed the end-of-list test.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        loadingDialog = new com.d.a.a.c_2.a_2(getActivity())
                .a(swipeRefresh)
                .a(R.layout.dialog_view)
                .a();

        // Shares the items list, so the header and each appended page show without creating a new
        // adapter.
        adapter = new DownloadListAdapter(items, null, getActivity(), loadingDialog);

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        // Load the next page when the list is scrolled to the bottom
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    totalItemCount = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.getChildCount();

                    if (hasMore && (firstVisibleItem + visibleItemCount) >= totalItemCount) {
                        // End has been reached
                        hasMore = false;
                        loadNextPage();
                    }
                }
            }
        });

        // Check if user is logged in

            PreferenceHelper preferences = new PreferenceHelper(getActivity().getApplicationContext());
        // The comparison is case-sensitive against "TRUE". Integer.parseInt throws
        // NumberFormatException if ID_USER is not numeric.
        if (preferences.getString("LOGGED").equals("TRUE")) {
            userId = Integer.parseInt(preferences.getString("ID_USER"));

            loginPrompt.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            // User is not logged in
            loginPrompt.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    private void loadNextPage() {
        // The footer progress row stays visible until the response or the failure arrives.
        loadMoreLayout.setVisibility(View.VISIBLE);

        // Requests the current page value; page only moves forward when that page comes back with
        // items, so an unsuccessful page is asked for again.
        nextPageCall = ApiClient.getInstance().create(VideoApi.class)
                .getFollowingVideos(page, language, userId);
        nextPageCall
                .enqueue(new Callback<List<Video>>() {

                    @Override
                    public void onResponse(Call<List<Video>> call, Response<List<Video>> response) {
                        if (response.isSuccessful()) {
                            // An empty page leaves hasMore false, so scrolling starts no more
                            // requests until a reset.
                            if (response.body().size() != 0) {
                                for (int i = 0; i < response.body().size(); i++) {
                                    items.add(response.body().get(i));
                                }

                                adapter.notifyDataSetChanged();
                                page++;
                                hasMore = true;
                            }
                        } else {
                            // An HTTP error response re-enables paging with page unchanged, so the
                            // next scroll to the end asks for the same page again.
                            hasMore = true;
                        }
                        // The footer is hidden on both the success and the error path.
                        loadMoreLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<List<Video>> call, Throwable t) {
                        loadMoreLayout.setVisibility(View.GONE);
                        // A network failure also re-enables paging and keeps the same page number
                        // for the next attempt.
                        hasMore = true;
                    }
                });
    }

    private void loadFirstPage() {
        // Hides any error panel left from an earlier failed load before the new request starts.
        errorLayout.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(true);
        // A next page still loading for the list this one replaces is dropped.
        if (nextPageCall != null) {
            nextPageCall.cancel();
        }

        // First item uses layout type 0
        items.add(new Video().setLayout(0));
        adapter.notifyDataSetChanged();

        // This call is not stored in nextPageCall, so it is not cancelled by a later reload.
        ApiClient.getInstance().create(VideoApi.class)
                .getFollowingVideos(page, language, userId)
                .enqueue(new Callback<List<Video>>() {

                    @Override
                    public void onResponse(Call<List<Video>> call, Response<List<Video>> response) {
                        // Three outcomes: items return shows the list, an empty page shows the
                        // empty image, and an unsuccessful response shows the error panel with the
                        // retry button.
                        if (response.isSuccessful()) {
                            if (response.body().size() != 0) {
                                for (int i = 0; i < response.body().size(); i++) {
                                    items.add(response.body().get(i));
                                }

                                adapter.notifyDataSetChanged();
                                // Becomes 1 after the first page, so the first scroll to the end
                                // asks for page 1.
                                page++;
                                // Set only on a non-empty first page, so an empty or failed load
                                // is tried again the next time setUserVisibleHint is called with true.
                                loaded = true;

                                recyclerView.setVisibility(View.VISIBLE);
                                errorLayout.setVisibility(View.GONE);
                                emptyImage.setVisibility(View.GONE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.GONE);
                                emptyImage.setVisibility(View.VISIBLE);
                            }
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                            emptyImage.setVisibility(View.GONE);
                        }

                        // The refresh indicator is cleared on each response path and in onFailure.
                        swipeRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(Call<List<Video>> call, Throwable t) {
                        // A network failure shows the same error panel as an unsuccessful
                        // response.
                        recyclerView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        emptyImage.setVisibility(View.GONE);

                        swipeRefresh.setRefreshing(false);
                    }
                });
    }

    /**
     * Re-reads the login state. When logged in, it takes the current user id and does a full reset
     * and reload from page 0; otherwise only the prompt is shown.
     */
    public void checkLoginState() {
        try {

                PreferenceHelper preferences = new PreferenceHelper(getActivity().getApplicationContext());
            if (preferences.getString("LOGGED").equals("TRUE")) {
                contentLayout.setVisibility(View.VISIBLE);
                loginPrompt.setVisibility(View.GONE);

                userId=Integer.parseInt(preferences.getString("ID_USER"));
                page = 0;
                hasMore = true;
                items.clear();
                loadFirstPage();

            } else {
                // User is not logged in
                contentLayout.setVisibility(View.GONE);
                loginPrompt.setVisibility(View.VISIBLE);
            }
        }catch(NullPointerException ne){
            Intent intent = new Intent(getContext(), MainActivity.class);
            startActivity(intent);
            getActivity().finish();


        }
    }

}
