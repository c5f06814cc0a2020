/*
 * Shows a vertical list of videos fetched page by page from the "downloads" listing for the stored
 * default language. onCreateView reads the language, builds the views and listeners, then calls
 * loadPopularVideos, which replaces the whole list with one page; scrolling near the end calls
 * loadMore, which appends the next page. Both share the videos list with the adapter, the page
 * counter, the canLoadMore gate and loadMoreCall. A full reload cancels a pending append, and
 * swipe-to-refresh and the try-again button reset page and canLoadMore before reloading.
 */
package net.dalteto.appo.supervideostatus.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import net.dalteto.appo.supervideostatus.R;
import net.dalteto.appo.supervideostatus.adapter.DownloadListAdapter;
import net.dalteto.appo.supervideostatus.model.Category;
import net.dalteto.appo.supervideostatus.model.Video;
import net.dalteto.appo.supervideostatus.network.ApiClient;
import net.dalteto.appo.supervideostatus.network.VideoApi;
import net.dalteto.appo.supervideostatus.storage.PreferenceHelper;

public class PopularFragment extends Fragment {

    private List<Category> unusedItems = new ArrayList<>();
    /**
     * The adapter is built on this same list, so changing it and calling notifyDataSetChanged
     * updates the screen. Besides fetched videos it holds entries made with new
     * Video().setLayout(0) or setLayout(3) that carry only a layout value.
     */
    private List<Video> videos = new ArrayList<>();

    private LinearLayoutManager layoutManager;
    private DownloadListAdapter adapter;
    private RecyclerView recyclerView;
    private RelativeLayout loadMoreLayout;
    private LinearLayout loadingLayout, errorLayout;
    private Button tryAgainButton;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Written only by the scroll listener, as a snapshot for its end-of-list test.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * Index of the next page to request. It grows by one after each non-empty reply and goes back
     * to 0 on refresh or try again.
     */
    private Integer page = 0;
    /**
     * Set after the first non-empty page. setUserVisibleHint reads it to avoid loading again.
     */
    private boolean loaded = false;

    private com.d.a.a.c_2 loadingDialog;
    private PreferenceHelper prefs;
    /**
     * Set false when a scroll starts loadMore, so only one append runs at a time. It becomes true
     * again after an append that brings videos, an error status or a failure; an empty reply
     * leaves it false until refresh or try again.
     */
    private boolean canLoadMore = true;
    /**
     * The latest append request, kept so loadPopularVideos can cancel it.
     */
    private Call<List<Video>> loadMoreCall;
    private View rootView;
    /**
     * Replaced in onCreateView by the stored default before any request is made.
     */
    private String language = "0";

    public PopularFragment() {}


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when called with true before any page has arrived, so an already filled list
        // is not fetched again.
        // Nor before the view exists, or while a load is already running (page 0 would come twice).
        if (isVisibleToUser) {
            if (!loaded && swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
                loadPopularVideos();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_popular, container, false);

        prefs = new PreferenceHelper(getActivity().getApplicationContext());
        // Read before the first load so every request carries it.
        language = prefs.getString("LANGUAGE_DEFAULT");

        initViews();
        setListeners();
        // Requests whatever page holds, which is 0 on a new instance.
        loadPopularVideos();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the host call the menu callbacks below. onOptionsItemSelected returns false, so
        // selected items pass on to other handlers.
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void setListeners() {

        // Both page and canLoadMore are reset before the call, because loadPopularVideos requests
        // the current page and never touches the gate.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                canLoadMore = true;
                loadPopularVideos();
            }
        });

        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 0;
                canLoadMore = true;
                loadPopularVideos();
            }
        });

    }

    private void initViews() {
        loadMoreLayout = (RelativeLayout) rootView.findViewById(R.id.relative_layout_load_more);
        tryAgainButton = (Button) rootView.findViewById(R.id.button_try_again);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refreshl_popular_fragment);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.linear_layout_page_error);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.linear_layout_load_popular_fragment);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_popular_fragment);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // The refresh spinner moves from offset 0 down to 300 pixels.
        swipeRefreshLayout.setProgressViewOffset(false, 0, 300);

        loadingDialog = new com.d.a.a.c_2.a_2(getActivity())
                .a(recyclerView)
                .a(R.layout.dialog_view)
                .a();

        // Handed the loading object built above.
        adapter = new DownloadListAdapter(videos, null, getActivity(), loadingDialog, true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        // Runs only on downward scrolls. Example: first visible 7, 5 children, 12 items gives 7 +
        // 5 >= 12, so the next page loads. The gate is cleared before loadMore so later scroll
        // events during the request start nothing.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    totalItemCount = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.getChildCount();
                    if (canLoadMore && firstVisibleItem + visibleItemCount >= totalItemCount) {
                        canLoadMore = false;
                        loadMore();
                    }
                }
            }
        });
    }


    public void loadPopularVideos() {
        // The list stays hidden behind the loading view until a reply arrives.
        recyclerView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(true);
        // A page still loading for the list this one replaces is dropped.
        if (loadMoreCall != null) {
            loadMoreCall.cancel();
        }

        Call<List<Video>> call = ApiClient.getInstance().create(VideoApi.class).getAllVideos(page, "downloads", language);

        call.enqueue(new Callback<List<Video>>() {
            @Override
            public void onResponse(Call<List<Video>> call, Response<List<Video>> response) {
                // Every reply, successful or not, goes to ApiClient.handleResponse before the
                // status check here.
                ApiClient.handleResponse(getActivity(), response);
                if (response.isSuccessful()){
                    // A successful empty reply keeps the old list, page and loaded, but still
                    // shows the list.
                    if (response.body().size() != 0) {
                        // The list is replaced, not appended to, so the reloaded page starts with
                        // a single layout-0 entry.
                        videos.clear();
                        videos.add(new Video().setLayout(0));

                        // Example: 7 videos give L0, v0, v1, v2, L3, v3, v4, v5, L3, v6, which is
                        // 10 entries.
                        for (int i = 0; i < response.body().size(); i++) {
                            // an extra layout item before every third video
                            if (i != 0 && (i % 3) == 0) {
                                videos.add(new Video().setLayout(3));
                            }
                            videos.add(response.body().get(i));
                        }
                        adapter.notifyDataSetChanged();
                        // The next loadMore asks for the following page.
                        page++;
                        loaded = true;
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                } else {
                    // An error status shows the error view with its try-again button.
                    recyclerView.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<List<Video>> call, Throwable t) {
                recyclerView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    public void loadMore() {
        // Only the footer spinner is shown; the list stays visible.
        loadMoreLayout.setVisibility(View.VISIBLE);
        Call<List<Video>> call = ApiClient.getInstance().create(VideoApi.class).getAllVideos(page, "downloads", language);
        // Retrofit reports a cancelled call through onFailure, which hides the footer and opens
        // the gate again.
        loadMoreCall = call;

        call.enqueue(new Callback<List<Video>>() {
            @Override
            public void onResponse(Call<List<Video>> call, Response<List<Video>> response) {
                if (response.isSuccessful()){
                    // Appended as they come, without the layout entries that loadPopularVideos
                    // inserts.
                    if (response.body().size() != 0) {
                        for (int i = 0; i < response.body().size(); i++) {
                            videos.add(response.body().get(i));
                        }
                        adapter.notifyDataSetChanged();
                        page++;
                        canLoadMore = true;
                    }
                    loadMoreLayout.setVisibility(View.GONE);
                } else {
                    loadMoreLayout.setVisibility(View.GONE);
                    // The gate reopens but page is unchanged, so the next scroll to the end asks
                    // for the same page again.
                    canLoadMore = true;
                }
            }

            @Override
            public void onFailure(Call<List<Video>> call, Throwable t) {
                loadMoreLayout.setVisibility(View.GONE);
                canLoadMore = true;
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }



}
