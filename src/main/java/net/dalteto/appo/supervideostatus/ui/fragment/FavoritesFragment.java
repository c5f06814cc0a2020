/*
 * Loads the saved favorite videos from FavoriteRepository into a single-column RecyclerView, and
 * shows an empty-state image when there are none. onCreateView inflates the layout and calls
 * initViews, which builds the adapter over the fragment's own favorites list, and then
 * setupListeners. loadFavorites refills that same list in place and notifies the adapter. It runs
 * when setUserVisibleHint reports the fragment visible and on swipe-to-refresh.
 */
package net.dalteto.appo.supervideostatus.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.dalteto.appo.supervideostatus.R;
import net.dalteto.appo.supervideostatus.adapter.DownloadListAdapter;
import net.dalteto.appo.supervideostatus.model.Video;
import net.dalteto.appo.supervideostatus.storage.FavoriteRepository;
import net.dalteto.appo.supervideostatus.storage.PreferenceHelper;

/**
 * Shows the locally stored favorites in a single-column list, reloaded whenever setUserVisibleHint is called with
 * true and on swipe-to-refresh.
 */
public class FavoritesFragment extends Fragment {
    private DownloadListAdapter adapter;
    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout favoritesLayout;
    private ImageView emptyImage;
    private View rootView;

    /**
     * Shared by reference with the adapter, so loadFavorites changes it in place rather than
     * replacing it.
     */
    private List<Video> favorites = new ArrayList<>();

    private com.d.a.a.c_2 loadingDialog;
    private PreferenceHelper preferences;
    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);

        // loadFavorites uses swipeRefresh, the adapter and the views, so initViews must already
        // have set them.
        if (isVisible) {

            loadFavorites();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_favorites, container, false);
        preferences = new PreferenceHelper(getActivity().getApplicationContext());
        initViews(rootView);
        setupListeners();
        return rootView;
    }

    public void initViews(View view) {
        favoritesLayout = (RelativeLayout) view.findViewById(R.id.activity_favorites);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view_home_favorite);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refreshl_home_favorite);
        emptyImage = (ImageView) view.findViewById(R.id.imageView_empty_favorite);


        // A span count of 1 makes the grid a single vertical column.
        layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 1, GridLayoutManager.VERTICAL, false);
        // Uses rootView, which onCreateView assigns before calling initViews, so it is the same
        // view as the parameter here.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view_home_favorite);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refreshl_home_favorite);
        loadingDialog = new com.d.a.a.c_2.a_2(getActivity())
                .a(recyclerView)
                .a(R.layout.dialog_view)
                .a();

        // The adapter keeps the favorites list itself, so later changes to it show after
        // notifyDataSetChanged.
        adapter = new DownloadListAdapter(favorites, null, getActivity(), loadingDialog, true);

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setupListeners() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFavorites();
            }
        });
    }

    /**
     * The repository is read on the calling thread, so the refresh indicator is switched on and
     * off within this one call.
     */
    private void loadFavorites() {
        swipeRefresh.setRefreshing(true);
        FavoriteRepository dbHandler = new FavoriteRepository(getActivity().getApplicationContext());
        List<Video> items = dbHandler.getFavorites();

        // A null result is handled like an empty one.
        if (items == null) items = new ArrayList<>();

        // Example: 3 stored favorites give 4 rows, a layout-0 entry at position 0 and then the 3
        // videos in repository order. With none stored, the old list is kept and only the
        // visibility of the views changes.
        if (items.size() != 0) {

           favorites.clear();
            // First item uses layout type 0
            favorites.add(new Video().setLayout(0));


            for (int i = 0; i < items.size(); i++) {
                favorites.add(items.get(i));
            }

            adapter.notifyDataSetChanged();

            emptyImage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyImage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        swipeRefresh.setRefreshing(false);
    }
}
