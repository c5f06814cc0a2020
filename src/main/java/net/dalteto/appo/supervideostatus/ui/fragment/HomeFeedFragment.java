/*
 * Fills one RecyclerView from two requests in order. loadTopItems fetches the categories into
 * topItems and, on success, calls loadVideos, which rebuilds videos from the current page with
 * layout marker entries around the items. Scrolling down to the end calls loadMore, which appends
 * the next page without markers. page and canLoadMore are the state these loads share, and both
 * refresh and retry reset them before starting over. Each reply switches between the loading,
 * error and list views, while loadMoreLayout shows only while a page is being appended.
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

/**
 * Shows the category strip and the newest videos ("created" order) in one RecyclerView, and pages
 * in more videos as the user scrolls down.
 */
public class HomeFeedFragment extends Fragment {

    /**
     * Both lists go to the adapter at construction and are only changed in place afterwards, so
     * they must not be reassigned. Each change is followed by notifyDataSetChanged.
     */
    private List<Category> topItems = new ArrayList<>();
    private List<Video> videos = new ArrayList<>();

    private LinearLayoutManager layoutManager;
    private DownloadListAdapter adapter;
    private RecyclerView recyclerView;
    private RelativeLayout loadMoreLayout;
    private LinearLayout loadingLayout, errorLayout;
    private Button tryAgainButton;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Scratch values for the scroll check; they are overwritten on each downward scroll and read
     * nowhere else.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * Zero-based index of the next page to request. It advances only after a non-empty page, so an
     * empty or failed reply asks for the same page again.
     */
    private Integer page = 0;
    private boolean loaded = false;

    /**
     * Built once in initViews and handed to the adapter; this fragment never shows it directly.
     */
    private com.d.a.a.c_2 loadingDialog;
    private PreferenceHelper prefs;
    /**
     * Stops page requests from overlapping. It is cleared before a request and set again when
     * a page brings videos or fails, so after an empty page it stays false until a refresh or retry.
     */
    private boolean canLoadMore = true;
    /**
     * Only the latest append is kept, so that loadTopItems can cancel it; loadVideos calls are not
     * stored and cannot be cancelled this way.
     */
    private Call<List<Video>> loadMoreCall;
    private View rootView;
    /**
     * Sent as the third argument of every getAllVideos call, for the first page and for appended
     * pages alike.
     */
    private String language = "0";

    public HomeFeedFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        prefs = new PreferenceHelper(getActivity().getApplicationContext());
        // Replaces the "0" default before any request uses the language.
        language = prefs.getString("LANGUAGE_DEFAULT");

        // Views must be bound before the listeners are attached and before loading starts, because
        // both use the fields set here.
        initViews();
        setListeners();
        loadTopItems();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declares an options menu, but onCreateOptionsMenu adds no items and
        // onOptionsItemSelected returns false, leaving items to other handlers.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only forwards to Fragment; this feed starts loading from onCreateView, not from
        // visibility changes.
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void setListeners() {

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starts again from the first page. loadTopItems then rebuilds the video list from
                // scratch through loadVideos.
                page = 0;
                canLoadMore = true;
                loadTopItems();
            }
        });

        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same reset as a pull to refresh, so the error view's button and the gesture
                // take one path.
                page = 0;
                canLoadMore = true;
                loadTopItems();
            }
        });

    }

    private void initViews() {
        loadMoreLayout = (RelativeLayout) rootView.findViewById(R.id.relative_layout_load_more);
        tryAgainButton = (Button) rootView.findViewById(R.id.button_try_again);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refreshl_status_fragment);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.linear_layout_page_error);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.linear_layout_load_status_fragment);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_status_fragment);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Sets the refresh spinner to travel from 0 to 300 px below the top.
        swipeRefreshLayout.setProgressViewOffset(false, 0, 300);

        loadingDialog = new com.d.a.a.c_2.a_2(getActivity())
                .a(recyclerView)
                .a(R.layout.dialog_view)
                .a();


        // Created after the dialog exists, because the dialog is passed in along with both lists.
        adapter = new DownloadListAdapter(videos, topItems, getActivity(), loadingDialog);

        // Tells RecyclerView that content changes do not alter its own size, so adapter updates
        // skip relaying out the parent.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count: upward scrolls, and the dy of 0 sent after a layout
                // pass, never start a page.
                if (dy > 0) {
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    totalItemCount = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.getChildCount();
                    // Fires once the last item comes into view. Example: first visible 17, 4
                    // visible and 21 total gives 21 >= 21.
                    if (canLoadMore && firstVisibleItem + visibleItemCount >= totalItemCount) {
                        // Cleared before the request so the many onScrolled calls of one fling
                        // start only one load.
                        canLoadMore = false;
                        loadMore();
                    }
                }
            }
        });
    }


    public void loadTopItems() {
        // The list stays hidden through the whole reload, category step included, and comes back
        // only in loadVideos' reply.
        recyclerView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(true);
        // A page still loading for the list this one replaces is dropped.
        if (loadMoreCall != null) {
            loadMoreCall.cancel();
        }

        // Each request creates a new VideoApi proxy from the shared client; the fragment caches
        // none.
        Call<List<Category>> call = ApiClient.getInstance().create(VideoApi.class).getCategories();

        call.enqueue(new Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()){

                    // An empty category list keeps the previous items and still goes on to load
                    // the videos.
                    if (response.body().size() != 0) {
                        topItems.clear();
                        // at most ten categories, followed by a null entry when there are more
                        for (int i = 0; i < response.body().size(); i++) {
                            // Example: 15 categories give 11 entries with the last one null.
                            // Exactly 10 give no null.
                            if (i < 10) {
                                topItems.add(response.body().get(i));
                            } else {
                                topItems.add(null);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                    // Videos are requested only after the categories succeed. A category failure
                    // shows the error view and skips them.
                    loadVideos();

                } else {
                    recyclerView.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {
                    recyclerView.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    public void loadVideos() {
        // Keeps the spinner running through the second request that loadTopItems started.
        swipeRefreshLayout.setRefreshing(true);

        Call<List<Video>> call = ApiClient.getInstance().create(VideoApi.class).getAllVideos(page, "created", language);

        call.enqueue(new Callback<List<Video>>() {
            @Override
            public void onResponse(Call<List<Video>> call, Response<List<Video>> response) {
                // handleResponse sees the raw reply first, whatever its status.
                ApiClient.handleResponse(getActivity(), response);
                swipeRefreshLayout.setRefreshing(false);
                // The list is rebuilt each time with two layout entries (0 and 1) ahead of the
                // videos. This happens before the response status is checked.
                videos.clear();
                videos.add(new Video().setLayout(0));
                videos.add(new Video().setLayout(1));
                adapter.notifyDataSetChanged();

                if (response.isSuccessful()){
                    // An empty page still shows the list, which then holds only the two leading
                    // entries, and leaves page unchanged.
                    if (response.body().size() != 0) {
                        for (int i = 0; i < response.body().size(); i++) {
                            // an extra layout item before every third video
                            if (i != 0 && (i % 3) == 0) {
                                // Example: 7 videos have indices 0 to 6, so markers go before 3
                                // and 6, and the list holds 2 + 7 + 2 = 11 entries.
                                videos.add(new Video().setLayout(3));
                            }
                            videos.add(response.body().get(i));
                        }
                        adapter.notifyDataSetChanged();
                        page++;
                        loaded = true;
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                } else {
                    // A failed first page hides the list and shows the error view, whose button
                    // starts again from loadTopItems.
                    recyclerView.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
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
        // Shown at the foot of the list for the length of the request; every outcome hides it
        // again.
        loadMoreLayout.setVisibility(View.VISIBLE);
        // Appended pages get no layout 3 entries, so only the first page is interleaved.
        Call<List<Video>> call = ApiClient.getInstance().create(VideoApi.class).getAllVideos(page, "created", language);
        loadMoreCall = call;

        call.enqueue(new Callback<List<Video>>() {
            @Override
            public void onResponse(Call<List<Video>> call, Response<List<Video>> response) {
                if (response.isSuccessful()){
                    // An empty page hides the footer but leaves page where it was.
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
                    // A non-2xx reply turns loading back on for the same page, so the next scroll
                    // to the end asks for it again.
                    canLoadMore = true;
                }
            }

            @Override
            public void onFailure(Call<List<Video>> call, Throwable t) {
                // Also reached when loadTopItems cancels this call, since Retrofit reports a
                // cancelled call through onFailure; canLoadMore is then true again as the refresh
                // starts.
                loadMoreLayout.setVisibility(View.GONE);
                canLoadMore = true;
            }
        });
    }


}
