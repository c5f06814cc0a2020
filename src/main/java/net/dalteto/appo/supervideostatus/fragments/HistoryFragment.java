/*
 * Shows the user's history list, with pull-to-refresh. onCreateView binds views, shows a blocking
 * dialog and calls loadHistory, which the refresh gesture also calls. loadHistory sends the stored
 * secret and id, and the callback sets a new HistoryAdapter on success or shows a snackbar.
 * onDestroyView cancels the latest request and unbinds the views.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.List;

import net.dalteto.appo.supervideostatus.App;
import net.dalteto.appo.supervideostatus.R;
import net.dalteto.appo.supervideostatus.appadapter.HistoryAdapter;
import net.dalteto.appo.supervideostatus.model2.Account;
import net.dalteto.appo.supervideostatus.model2.SessionResponse;
import net.dalteto.appo.supervideostatus.storage.AppPreferences;
import net.dalteto.appo.supervideostatus.storage.AppUtils;

public class HistoryFragment extends Fragment {
    /**
     * The list field has a different name from its view id, rv_contact, which is shared with other
     * layouts.
     */
    @BindView(R.id.rv_contact)
    RecyclerView rl_listCategory;
    @BindView(R.id.sf_layout)
    SwipeRefreshLayout sf_layout;
    Unbinder unbinder;
    private AppPreferences session;
    /**
     * Not cancelable; closed only by the callback below.
     */
    private ProgressDialog progressDialog;
    /**
     * The request in flight, cancelled in onDestroyView so no reply reaches the unbound views.
     */
    private Call<SessionResponse> call;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.swipe_layout, container, false);
        unbinder = ButterKnife.bind(this, view);
        session = AppPreferences.getInstance();
        rl_listCategory.setHasFixedSize(true);
        rl_listCategory.setLayoutManager(new LinearLayoutManager(getActivity()));
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();

        // The root view is passed in so the callbacks can anchor snackbars on it.
        loadHistory(view);
        sf_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHistory(view);
            }
        });
        return view;
    }

    /**
     * Each call replaces the call field, so onDestroyView cancels only the most recent load.
     */
    private void loadHistory(final View view) {
        call = App.apiService.getHistory(session.
                getSecrete(), session.getId());
        call.enqueue(new Callback<SessionResponse>() {
                    @Override
                    public void onResponse(Call<SessionResponse> call, Response<SessionResponse> response) {
                        progressDialog.dismiss();
                        // The swipe spinner stops before the body check, so it stops even when the
                        // reply has no body.
                        sf_layout.setRefreshing(false);
                        SessionResponse sessionResponse = response.body();
                        if (sessionResponse == null) {
                            // A bodyless reply is treated as a failure and shows the
                            // connection-error snackbar.
                            onFailure(call, new IOException(response.message()));
                            return;
                        }
                        // Here the error branch comes first; error true shows the server's msg.
                        if (sessionResponse.getError()) {
                            AppUtils.showSnackbar(view, sessionResponse.getMsg());
                        } else {
                            List<Account> list = sessionResponse.getData();
                            // A fresh adapter is set each time, replacing the whole list; it
                            // receives the activity for its context.
                            rl_listCategory.setAdapter(new HistoryAdapter(getActivity(), list));

                        }
                    }

                    @Override
                    public void onFailure(Call<SessionResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        // Cancellation only happens in onDestroyView, so this returns before
                        // touching unbound views.
                        if (call.isCanceled()) {
                            return;
                        }
                        sf_layout.setRefreshing(false);
                        AppUtils.showSnackbar(view, getString(R.string.connection_error));
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling before unbind makes any late callback return at the isCanceled check.
        call.cancel();
        unbinder.unbind();
    }
}
