/*
 * Shows the signed-in user's wallet figures in one screen. onCreateView inflates the layout, binds
 * the five TextViews, shows a blocking progress dialog and starts one asynchronous balance
 * request. The Retrofit callback dismisses the dialog and either fills the five views from the
 * returned Account or shows a snackbar with the server message or a connection error.
 * onDestroyView cancels the request and then unbinds the views, so a late reply cannot write into
 * views that are gone.
 */
package net.dalteto.appo.supervideostatus.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;

import net.dalteto.appo.supervideostatus.App;
import net.dalteto.appo.supervideostatus.R;
import net.dalteto.appo.supervideostatus.model2.Account;
import net.dalteto.appo.supervideostatus.model2.ApiResponse;
import net.dalteto.appo.supervideostatus.storage.AppPreferences;
import net.dalteto.appo.supervideostatus.storage.AppUtils;

/**
 * A view-per-open fragment: the balance is fetched once in onCreateView, with no refresh path in
 * this class.
 */
public class BalanceFragment extends Fragment {

    /**
     * Taken from AppPreferences.getInstance() in onCreateView; it supplies the secret and id sent
     * with the request.
     */
    AppPreferences session;
    /**
     * Created and shown in onCreateView; not cancelable, so it stays until onResponse or onFailure
     * dismisses it.
     */
    ProgressDialog progressDialog;
    /**
     * The five balance TextViews are filled by ButterKnife.bind and set back to null by
     * unbinder.unbind().
     */
    @BindView(R.id.tv_total_balance)
    TextView tv_total_balance;
    @BindView(R.id.tv_current_balance)
    TextView tv_current_balance;
    @BindView(R.id.tv_reffrel_balance)
    TextView tv_reffrel_balance;
    @BindView(R.id.tv_paid_balance)
    TextView tv_paid_balance;
    @BindView(R.id.tv_request_balance)
    TextView tv_request_balance;
    /**
     * Returned by ButterKnife.bind and used once, in onDestroyView.
     */
    Unbinder unbinder;
    /**
     * The balance request, cancelled in onDestroyView so no reply reaches the unbound views.
     */
    private Call<ApiResponse> call;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.balance, container, false);
        // Binding must come before any use of the TextViews, including in the callback below.
        unbinder = ButterKnife.bind(this, view);
        session = AppPreferences.getInstance();
        // The dialog needs the activity's context, so the fragment must already be attached here.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(true);
        // With the dialog not cancelable, the user cannot dismiss it; only the callback does.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
        // Credentials come from AppPreferences: getSecrete plus the stored id.
        call = App.apiService.getBalance(session.getSecrete(), session.getId());
        // enqueue runs the request off the main thread and delivers the callback on the main
        // thread on Android, so the callback may touch views directly.
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // The dialog is dismissed first, so it closes on every path, including the failure
                // path reached below.
                progressDialog.dismiss();
                ApiResponse sessionResponse = response.body();
                // A reply without a body, such as a non-2xx status, is routed into onFailure; the
                // call is not cancelled, so the connection-error snackbar is shown.
                if (sessionResponse == null) {
                    onFailure(call, new IOException(response.message()));
                    return;
                }

                // error false means data holds the Account; error true means msg explains why.
                if (!sessionResponse.isError()) {
                    Account user=sessionResponse.getData();
                    // Each value is prefixed with the rupee sign; a String "120.50" shows as "₹
                    // 120.50", and a null value prints as "₹ null".
                    tv_total_balance.setText(String.format("₹ %s", user.getTotalBalance()));
                    // getCurrentWallet is a Double, so it is formatted through its toString: 100
                    // shows as "₹ 100.0", not "₹ 100".
                    tv_current_balance.setText(String.format("₹ %s", user.getCurrentWallet()));
                    tv_reffrel_balance.setText(String.format("₹ %s", user.getReferralBalance()));
                    tv_paid_balance.setText(String.format("₹ %s", user.getWithdrawalBalance()));
                    tv_request_balance.setText(String.format("₹ %s", user.getRequestBalance()));


                } else {
                    // The snackbar is anchored on the fragment's root view captured in
                    // onCreateView.
                    AppUtils.showSnackbar(view, sessionResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                progressDialog.dismiss();
                // A cancelled call ends here: it is cancelled only from onDestroyView, after which
                // no snackbar should be shown on a destroyed view.
                if (call.isCanceled()) {
                    return;
                }
                // Reached for network errors and for bodyless replies passed on from onResponse.
                AppUtils.showSnackbar(view, getString(R.string.connection_error));

            }
        });
        return view;

    }

    /**
     * Cancelling before unbinding means any callback that still fires sees isCanceled and returns
     * before touching the views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        call.cancel();
        unbinder.unbind();
    }
}
