/*
 * Runs a message thread with support: it loads the user's past messages into a RecyclerView and
 * lets the user send a new one. onCreateView binds views, shows a blocking dialog and calls
 * loadContacts; the swipe-refresh gesture calls loadContacts again. onClick sends the typed text
 * through sendCall and, once the server replies with a body, clears the input, hides the keyboard
 * and reloads the thread. Both request fields are cancelled in onDestroyView before unbinding, so
 * no callback touches views after that.
 */
package net.dalteto.appo.supervideostatus.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import net.dalteto.appo.supervideostatus.App;
import net.dalteto.appo.supervideostatus.R;
import net.dalteto.appo.supervideostatus.appadapter.ContactAdapter;
import net.dalteto.appo.supervideostatus.model2.Account;
import net.dalteto.appo.supervideostatus.model2.SessionResponse;
import net.dalteto.appo.supervideostatus.storage.AppPreferences;
import net.dalteto.appo.supervideostatus.storage.AppUtils;

/**
 * The fragment is its own click listener; only iv_send is registered, so onClick runs for the send
 * button only.
 */
public class ContactFragment extends Fragment implements View.OnClickListener {
    Unbinder unbinder;
    AppPreferences session;
    /**
     * One dialog is shared by the first load and by each send; each callback dismisses it.
     */
    ProgressDialog progressDialog;
    @BindView(R.id.rv_contact)
    RecyclerView rv_contact;
    @BindView(R.id.et_contact)
    EditText et_contact;
    @BindView(R.id.iv_send)
    ImageView iv_send;
    @BindView(R.id.sf_layout)
    SwipeRefreshLayout sf_layout;
    /**
     * The latest thread load and the latest send, cancelled in onDestroyView so no reply reaches
     * the unbound views. sendCall stays null until a message is sent.
     */
    private Call<SessionResponse> call, sendCall;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.contact_us, container, false);
        unbinder = ButterKnife.bind(this, view);
        session = AppPreferences.getInstance();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
        // The list is laid out vertically, one message per row.
        rv_contact.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_contact.setHasFixedSize(true);
        // setPadding takes pixels, so this is 30 px on every side, not density-scaled.
        rv_contact.setPadding(30,30,30,30);
        // The first load runs before the refresh listener is set; the dialog shown above covers
        // it.
        loadContacts();
        sf_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadContacts();
            }
        });
        iv_send.setOnClickListener(this);
        return view;
    }

    /**
     * Each call replaces the call field, so only the most recent load is cancelled in
     * onDestroyView; an earlier one still in flight is not.
     */
    private void loadContacts() {
        call = App.apiService.getContactMessages(session.getSecrete(), session.getId());
        call.enqueue(new Callback<SessionResponse>() {
                    @Override
                    public void onResponse(Call<SessionResponse> call, Response<SessionResponse> response) {
                        // The swipe spinner is stopped before any check, so it stops even when the
                        // reply has no body.
                        sf_layout.setRefreshing(false);
                        progressDialog.dismiss();
                        SessionResponse sessionResponse = response.body();
                        if (sessionResponse == null) {
                            // A bodyless reply goes through onFailure with the HTTP status message
                            // and shows the connection-error snackbar.
                            onFailure(call, new IOException(response.message()));
                            return;
                        }

                        if (!sessionResponse.getError()) {
                            List<Account> user = sessionResponse.getData();
                            // The list is reversed in place before display, so a server order [a,
                            // b, c] is shown as [c, b, a].
                            Collections.reverse(user);
                            // A fresh adapter is set on each successful load, replacing the
                            // previous list in full.
                            ContactAdapter adapter = new ContactAdapter(user);
                            rv_contact.setAdapter(adapter);

                        } else {
                            AppUtils.showSnackbar(getView(), sessionResponse.getMsg());
                        }
                        // Reset on every reply that has a body, whether or not the server flagged
                        // an error.
                        App.adCount = 0;
                    }

                    @Override
                    public void onFailure(Call<SessionResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        // A cancelled load returns before stopping the spinner or showing a
                        // snackbar, because the views may already be unbound.
                        if (call.isCanceled()) {
                            return;
                        }
                        sf_layout.setRefreshing(false);
                        AppUtils.showSnackbar(getView(), getString(R.string.connection_error));
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // call is always set by this point, since onCreateView calls loadContacts; sendCall is set
        // only after a send, hence the null check.
        call.cancel();
        if (sendCall != null) {
            sendCall.cancel();
        }
        // Unbinding follows the cancels, so a callback that still fires sees a cancelled call.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onClick(final View view) {
        String message = et_contact.getText().toString();
        // Only an empty string is rejected; input of spaces passes and is sent as is.
        if (TextUtils.isEmpty(message)) {
            et_contact.setError("Please Enter message");
            et_contact.requestFocus();
        } else {
            // Clears an error shown by an earlier empty attempt.
            et_contact.setError(null);
            // The same dialog as the first load is reused, blocking further input while the send
            // is in flight.
            progressDialog.show();
            // Each send replaces sendCall, so only the latest send is cancelled on destroy.
            sendCall = App.apiService.sendContactMessage(session.getSecrete(), session.getId(), message);
            sendCall.enqueue(new Callback<SessionResponse>() {
                        @Override
                        public void onResponse(Call<SessionResponse> call, Response<SessionResponse> response) {
                            progressDialog.dismiss();
                            // A reply without a body (a non-2xx status) is a failure: the input
                            // is kept.
                            if (response.body() == null) {
                                onFailure(call, new IOException(response.message()));
                                return;
                            }
                            // Any reply with a body clears the input and reloads the thread, even
                            // when the server flagged an error.
                            et_contact.setText(null);
                            AppUtils.hideKeyboard(getActivity(), view);
                            // The reload goes through loadContacts, which replaces call with a new
                            // request.
                            loadContacts();
                            SessionResponse sessionResponse = response.body();
                            // The toast only reports the server's error flag; the thread has
                            // already been reloaded either way.
                            if (!sessionResponse.getError()) {
                                Toast.makeText(getActivity(), "Message sent Successfully", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "failed to sent message.", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<SessionResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            // A cancelled send happens only in onDestroyView, so it returns before
                            // touching views.
                            if (call.isCanceled()) {
                                return;
                            }
                            AppUtils.showSnackbar(view, getString(R.string.connection_error));
                        }
                    });
        }
    }
}
