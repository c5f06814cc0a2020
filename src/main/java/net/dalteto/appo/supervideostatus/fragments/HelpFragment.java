/*
 * Shows a list of notifications with a banner ad beneath it. onCreateView binds views, shows a
 * blocking dialog, creates an AdView with the banner unit id from AppPreferences and adds it to
 * the bottom container, then calls loadNotifications, which the swipe-refresh gesture also calls.
 * The callback fills the list through a new NotificationAdapter or shows a snackbar. onDestroyView
 * cancels the latest request before unbinding.
 */
package net.dalteto.appo.supervideostatus.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.List;

import net.dalteto.appo.supervideostatus.App;
import net.dalteto.appo.supervideostatus.R;
import net.dalteto.appo.supervideostatus.appadapter.NotificationAdapter;
import net.dalteto.appo.supervideostatus.model2.Account;
import net.dalteto.appo.supervideostatus.model2.SessionResponse;
import net.dalteto.appo.supervideostatus.storage.AppPreferences;
import net.dalteto.appo.supervideostatus.storage.AppUtils;

/**
 * Unlike the other screens here, the request sends only the stored secret, not the user id.
 */
public class HelpFragment extends Fragment {

    Unbinder unbinder;
    /**
     * Set in onCreateView; supplies the banner ad unit id.
     */
    AppPreferences session;
    @BindView(R.id.rv_contact)
    RecyclerView rv_contact;
    @BindView(R.id.sf_layout)
    SwipeRefreshLayout sf_layout;
    @BindView(R.id.adViewbottom)
    FrameLayout adViewbottom;
    /**
     * Not cancelable; dismissed by either callback method.
     */
    private ProgressDialog progressDialog;
    /**
     * Replaced on each load, so onDestroyView cancels only the most recent request.
     */
    private Call<SessionResponse> call;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.list_with_banner, container, false);
        unbinder = ButterKnife.bind(this, view);
        session = AppPreferences.getInstance();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();

        //banner
        AdView adView = new AdView(getActivity());
        adView.setAdSize(AdSize.g);

        // The ad unit id must be set before loadAd is called.
        adView.setAdUnitId(session.getBannerId());
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The container must already be bound, which ButterKnife.bind above ensures.
        adViewbottom.addView(adView);

        rv_contact.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list is laid out vertically and its size does not depend on the adapter's contents.
        rv_contact.setHasFixedSize(true);
        loadNotifications();
        sf_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNotifications();
            }
        });
        return view;
    }

    private void loadNotifications() {
        // The secret is read from AppPreferences.getInstance() again here rather than from the
        // session field, though both come from the same call.
        call = App.apiService.getNotifications(AppPreferences
                .getInstance().getSecrete());
        call.enqueue(new Callback<SessionResponse>() {
                    @Override
                    public void onResponse(Call<SessionResponse> call, Response<SessionResponse> response) {
                        // The swipe spinner is stopped before the body check, so it stops even for
                        // a bodyless reply.
                        sf_layout.setRefreshing(false);
                        progressDialog.dismiss();

                        SessionResponse sessionResponse = response.body();
                        if (sessionResponse == null) {
                            // A bodyless reply goes through onFailure with the HTTP status
                            // message, showing the connection-error snackbar.
                            onFailure(call, new IOException(response.message()));
                            return;
                        }
                        if (!sessionResponse.getError()) {
                            List<Account> list = sessionResponse.getData();
                            // Each successful load sets a fresh adapter, replacing the whole list.
                            NotificationAdapter adapter = new NotificationAdapter(list);
                            rv_contact.setAdapter(adapter);

                        } else {
                            // Snackbars here are anchored on the RecyclerView.
                            AppUtils.showSnackbar(rv_contact, sessionResponse.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<SessionResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        // Cancellation only comes from onDestroyView, so this returns before
                        // touching views that may be unbound.
                        if (call.isCanceled()) {
                            return;
                        }
                        sf_layout.setRefreshing(false);
                        AppUtils.showSnackbar(rv_contact, getString(R.string.connection_error));
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Cancelling before unbinding means a late callback sees isCanceled and returns early.
        call.cancel();
        unbinder.unbind();
        super.onDestroyView();
    }
}
