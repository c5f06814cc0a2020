/*
 * Shows, page by page, the videos of the user whose id comes in the "user" argument. When that id
 * equals the signed-in id from preferences, pages come from getMyVideos; otherwise they come from
 * getUserVideos with "created" and the stored language. Both loadUserVideos and loadMore append to
 * the list the adapter shows, so a refresh first clears the list, cancels any pending append and
 * resets page to 0. A scroll near the end starts loadMore, and canLoadMoreFlag keeps appends to
 * one at a time.
 */
package net.dalteto.appo.supervideostatus.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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
import net.dalteto.appo.supervideostatus.model.Video;
import net.dalteto.appo.supervideostatus.network.ApiClient;
import net.dalteto.appo.supervideostatus.network.VideoApi;
import net.dalteto.appo.supervideostatus.storage.PreferenceHelper;

public class UserFragment extends Fragment {

    /**
     * The adapter is built on this same list, so changes appear after notifyDataSetChanged.
     */
    private List<Video> videos = new ArrayList<>();

    private LinearLayoutManager layoutManager;
    private DownloadListAdapter adapter;
    private RecyclerView recyclerView;
    private RelativeLayout loadMoreLayout;
    private View rootView;
    private LinearLayout loadingLayout, errorLayout;
    private Button tryAgainButton;

    private SwipeRefreshLayout swipeRefreshLayout;

    private int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * Index of the next page to request. It grows only after a non-empty reply and is reset to 0
     * only by refresh.
     */
    private Integer page = 0;
    private Boolean loaded = false;
    /**
     * The signed-in id, or -1 when the stored value can't be parsed.
     */
    private int currentUserId;
    private String type;

    private com.d.a.a.c_2 loadingDialog;
    private PreferenceHelper prefs;
    /**
     * Cleared when a scroll starts loadMore and set again after a non-empty page, an error status
     * or a failure.
     */
    private boolean canLoadMoreFlag = true;
    /**
     * The latest append request, kept so refresh can cancel it.
     */
    private Call<List<Video>> loadMoreCall;
    private String language;
    /**
     * Compared with the int currentUserId, so it is unboxed and the ids are compared by value.
     */
    private Integer userId;

    public UserFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prefs = new PreferenceHelper(getActivity().getApplicationContext());
        // Arguments must be set before the view is created; a Bundle without "user" gives 0.
        userId = getArguments().getInt("user");
        type = getArguments().getString("type");
        // Any exception here, such as a missing or non-numeric value, falls back to -1.
        try {
            currentUserId = Integer.parseInt(prefs.getString("ID_USER"));
        } catch (Exception e) {
            currentUserId = -1;
        }

        language = prefs.getString("LANGUAGE_DEFAULT");
        rootView = inflater.inflate(R.layout.fragment_user, container, false);

        initViews(rootView);
        setListeners();
        // The first page is requested while initViews has left the loading view showing.
        loadUserVideos();

        return rootView;
    }

    private void loadUserVideos() {

        // the signed-in user's own list comes from a different endpoint
        Call<List<Video>> call;
        // For the signed-in user's own list the language is not sent.
        if (userId == currentUserId) {
            call = ApiClient.getInstance().create(VideoApi.class).getMyVideos(page, userId);
        } else {
            call = ApiClient.getInstance().create(VideoApi.class).getUserVideos("created", language, userId, page);
        }
        swipeRefreshLayout.setRefreshing(true);

        call.enqueue(new Callback<List<Video>>() {
            @Override
            public void onResponse(Call<List<Video>> call, Response<List<Video>> response) {
                if (response.isSuccessful()){
                    // Videos are appended, not swapped in, so the list must already be empty when
                    // a load starts from page 0.
                    if (response.body().size() != 0) {

                        for (int i = 0; i < response.body().size(); i++) {
                            videos.add(response.body().get(i));
                        }
                        adapter.notifyDataSetChanged();
                        // Raising page and reopening the gate lets the next scroll fetch the
                        // following page.
                        page++;
                        canLoadMoreFlag = true;
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                } else {
                    // Only this method shows the error view, so try again always follows a failed
                    // loadUserVideos.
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

    /**
     * Chooses the endpoint the same way as loadUserVideos, using the current page. An empty
     * reply leaves canLoadMoreFlag false until a refresh.
     */
    private void loadMore() {
        loadingLayout.setVisibility(View.VISIBLE);
        Call<List<Video>> call;
        VideoApi api = ApiClient.getInstance().create(VideoApi.class);

        if (userId == currentUserId) {
            call = api.getMyVideos(page, userId);

        } else {
            call = api.getUserVideos("created", language, userId, page);
        }
        // Stored so refresh can cancel it; Retrofit reports a cancelled call through onFailure,
        // which reopens the gate.
        loadMoreCall = call;
        call.enqueue(new Callback<List<Video>>() {
            @Override
            public void onResponse(Call<List<Video>> call, Response<List<Video>> response) {
                if (response.isSuccessful()){
                    // On an empty reply the gate stays false, so no further append starts until
                    // refresh.
                    if (response.body().size() != 0) {
                        for (int i = 0; i < response.body().size(); i++) {
                            videos.add(response.body().get(i));
                        }
                        adapter.notifyDataSetChanged();
                        page++;
                        canLoadMoreFlag = true;
                    }
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    // The gate reopens with page unchanged, so the next scroll asks for the same
                    // page again.
                    canLoadMoreFlag = true;
                }
            }

            @Override
            public void onFailure(Call<List<Video>> call, Throwable t) {
                loadingLayout.setVisibility(View.GONE);
                canLoadMoreFlag = true;
            }
        });
    }

    public void initViews(View rootView) {
        loadMoreLayout = (RelativeLayout) rootView.findViewById(R.id.relative_layout_load_more);
        tryAgainButton = (Button) rootView.findViewById(R.id.button_try_again);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refreshl_search_fragment);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.linear_layout_page_error);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.linear_layout_load_search_fragment);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_search_fragment);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);


        loadingDialog = new com.d.a.a.c_2.a_2(getActivity())
                .a(recyclerView)
                .a(R.layout.dialog_view)
                .a();

        adapter = new DownloadListAdapter(videos, null, getActivity(), loadingDialog, true);

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        // Sets the state before the first load: list hidden, loading view and spinner shown.
        recyclerView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(true);
    }



    public void setListeners() {

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared first because loadUserVideos appends.
                videos.clear();
                adapter.notifyDataSetChanged();
                // A page still loading for the cleared list is dropped.
                if (loadMoreCall != null) {
                    loadMoreCall.cancel();
                }
                page = 0;
                canLoadMoreFlag = true;
                loadUserVideos();
            }
        });

        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is not reset, so the page that failed is requested again onto the list
                // as it stands.
                loadUserVideos();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Runs only on downward scrolls. Example: first visible 3, 4 children, 7 items
                // gives 3 + 4 >= 7, so loadMore starts after the gate is cleared.
                if (dy > 0) {
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    totalItemCount = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.getChildCount();
                    if (canLoadMoreFlag && firstVisibleItem + visibleItemCount >= totalItemCount) {
                        canLoadMoreFlag = false;
                        loadMore();
                    }
                }
            }
        });
    }

}
