/*
 * Lets the user request a payout and view past payout requests. onCreateView shows a blocking
 * progress dialog, adds a banner ad and loads the payment methods, turning each one into a radio
 * button whose view id is the method's numeric id. The request button checks the amount, the
 * number and the chosen method before sending them. The help button fetches the request history
 * and shows it as a list in a dialog. Both buttons reuse the one progress dialog, and each request
 * overwrites call, so onDestroyView cancels only the latest.
 */
package net.dalteto.appo.supervideostatus.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import net.dalteto.appo.supervideostatus.model2.Account;
import net.dalteto.appo.supervideostatus.model2.SessionResponse;
import net.dalteto.appo.supervideostatus.storage.AppPreferences;
import net.dalteto.appo.supervideostatus.storage.AppUtils;

/*
 * A class, PaymentFragment is fragment that used for requesting payment and showing payment history of user
 */

public class PaymentFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.adViewbottom) FrameLayout adViewbottom;
    @BindView(R.id.rg_button) RadioGroup rg_button;
    @BindView(R.id.et_amount)
    EditText et_amount;
    @BindView(R.id.et_payment_number) EditText et_payment_number;
    @BindView(R.id.btn_request)
    Button btn_request;
    @BindView(R.id.btn_help) Button btn_help;
    /**
     * Supplies the banner id, the getSecrete and getId values sent with requests, and the stored
     * mobile number.
     */
    AppPreferences config;
    Unbinder unbinder;
    /**
     * Created once in onCreateView and reused by both button handlers. It cannot be cancelled by
     * the user, so it closes only through the callbacks' dismiss calls.
     */
    ProgressDialog progressDialog;
    /**
     * The request in flight, cancelled in onDestroyView. The dialog above blocks the screen while
     * one runs, so there is one at a time.
     */
    private Call<SessionResponse> call;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.request, container, false);
        unbinder = ButterKnife.bind(this, root);
        config = AppPreferences.getInstance();

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();

        AdView adView = new AdView(getActivity());
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(config.getBannerId());
        adView.loadAd(new AdRequest.Builder().build());
        adViewbottom.addView(adView);

        // First request: the list of payment methods that fills rg_button.
        call = App.apiService.getPaymentMethods(config.getSecrete());
        call.enqueue(new Callback<SessionResponse>() {
            @Override
            public void onResponse(Call<SessionResponse> call, Response<SessionResponse> response) {
                progressDialog.dismiss();
                SessionResponse sessionResponse = response.body();
                // A reply without a body, such as an HTTP error, goes to onFailure with the HTTP
                // message and shows the connection error.
                if (sessionResponse == null) {
                    onFailure(call, new IOException(response.message()));
                    return;
                }
                List<Account> accounts = sessionResponse.getData();

                // One radio button per method, added to rg_button in reply order. An empty list
                // leaves the group with nothing to check, so the request button always stops at
                // the method check.
                for (int i=0; i < accounts.size(); i++){
                    Account account = accounts.get(i);
                    RadioButton rb = new RadioButton(getActivity());
                    // The view id doubles as the method id. A method with id 3 gets view id 3, and
                    // btn_request later sends the checked id as the string 3. The id must parse as
                    // an int.
                    rb.setId(Integer.parseInt(account.getId()));
                    String name = account.getName();
                    // Upper-cases only the first letter, so bank becomes Bank. The name must be at
                    // least one character long.
                    rb.setText(name.substring(0,1).toUpperCase() + name.substring(1));
                    // This runs for each method. Once any method exists, the number field is
                    // read-only and holds the stored mobile number; with no methods it stays
                    // editable.
                    et_payment_number.setEnabled(false);
                    et_payment_number.setText(config.getMobile());
                    // No radio circle is drawn; the button shows its text over the custom
                    // background.
                    rb.setButtonDrawable(null);
                    rb.setPadding(10,0,10,0);
                    rb.setGravity(Gravity.CENTER);
                    rb.setBackgroundResource(R.drawable.custom);
                    rg_button.addView(rb);
                }
            }

            @Override
            public void onFailure(Call<SessionResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (call.isCanceled()) {
                    return;
                }
                // Anchors the snackbar to the root view captured above.
                AppUtils.showSnackbar(root,getString(R.string.connection_error));
            }
        });

        btn_request.setOnClickListener(this);
        btn_help.setOnClickListener(this);

        return root;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            //If user click this button and it request for viewing the all request made by him
            case R.id.btn_help:
                // Same dialog as in onCreateView, so its message is set again before showing.
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.show();
                // Overwrites call, which makes this history request the one onDestroyView would
                // cancel.
                call = App.apiService.getPaymentHistory(config.getSecrete());
                call.enqueue(new Callback<SessionResponse>() {
                    // Holds the history dialog, set only when a reply with error code 200 arrives.
                    public AlertDialog dialog;
                    @Override
                    public void onResponse(Call<SessionResponse> call, Response<SessionResponse> response) {
                        progressDialog.dismiss();
                        final SessionResponse sessionResponse = response.body();
                        if (sessionResponse == null) {
                            onFailure(call, new IOException(response.message()));
                            return;
                        }
                        // Only error code 200 shows the list. Any other code just closes the
                        // progress dialog and shows nothing.
                        if (sessionResponse.getErrorCode().equals("200")){

                            // Final so the inline adapter can read it. The adapter uses this list
                            // for the row count and every bind.
                            final List<Account> accounts = sessionResponse.getData();
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            View sheetView = getActivity().getLayoutInflater().inflate(R.layout.help_dialog,null);
                            builder.setView(sheetView);
                            builder.setCancelable(true);
                            RecyclerView rv_payment = sheetView.findViewById(R.id.rv_help_details);
                            rv_payment.setHasFixedSize(true);
                            rv_payment.setLayoutManager(new LinearLayoutManager(getActivity()));
                            //payment recycler view
                            rv_payment.setAdapter(new RecyclerView.Adapter() {
                                @Override
                                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                                    return new HelpViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_help_row, parent, false));
                                }

                                @Override
                                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

                                    // Always true here, since onCreateViewHolder makes only
                                    // HelpViewHolder rows.
                                    if (holder instanceof HelpViewHolder){

                                        Account account = accounts.get(position);
                                        ((HelpViewHolder) holder).tvNo.setText(account.getId());
                                        // Same first-letter capitalising as the method buttons, so
                                        // the name must not be empty.
                                        String name = account.getName();
                                        ((HelpViewHolder) holder).tvMethod.setText(String.format("%s%s", name.substring(0, 1).toUpperCase(), name.substring(1)));
                                        ((HelpViewHolder) holder).tvCount.setText(account.getCount());
                                        ((HelpViewHolder) holder).tvAmount.setText(account.getAmount());
                                    }

                                }

                                @Override
                                public int getItemCount() {
                                    return accounts.size();
                                }


                                // Looks up the four columns once per row and paints their text
                                // black.
                                class HelpViewHolder extends RecyclerView.ViewHolder {

                                    TextView tvNo, tvMethod, tvCount, tvAmount;

                                    public HelpViewHolder(View itemView) {
                                        super(itemView);

                                        tvNo = itemView.findViewById(R.id.tv_req_no);
                                        tvMethod = itemView.findViewById(R.id.tv_req_method);
                                        tvCount = itemView.findViewById(R.id.tv_req_count);
                                        tvAmount = itemView.findViewById(R.id.tv_req_amount);

                                        tvNo.setTextColor(Color.BLACK);
                                        tvMethod.setTextColor(Color.BLACK);
                                        tvCount.setTextColor(Color.BLACK);
                                        tvAmount.setTextColor(Color.BLACK);
                                    }
                                }
                            });

                            dialog = builder.create();
                            dialog.show();
                        }


                    }

                    @Override
                    public void onFailure(Call<SessionResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        if (call.isCanceled()) {
                            return;
                        }
                        // v is the clicked help button, so the snackbar anchors to it.
                        AppUtils.showSnackbar(v, getString(R.string.connection_error));
                    }
                });

                break;

                //If user click this button it validates the input and sends a payment request
            case R.id.btn_request:
                // Checks run in the order amount, number, method. The first failure focuses its
                // input, shows an error and returns without sending anything.
                String amount = et_amount.getText().toString();
                String number = et_payment_number.getText().toString();
                if(TextUtils.isEmpty(amount)){
                    et_amount.requestFocus();
                    et_amount.setError(getString(R.string.amount_message));
                    return;
                }
                // A passing field has its old error cleared, so only the failing field keeps one.
                et_amount.setError(null);
                // A five-character entry such as 98765 fails. Only the length is checked, not
                // whether the characters are digits.
                if(TextUtils.isEmpty(number) || number.length() < 10){
                    et_payment_number.requestFocus();
                    et_payment_number.setError(getString(R.string.userName_error));
                    return;
                }
                et_payment_number.setError(null);

                // RadioGroup returns -1 when no button is checked.
                if (rg_button.getCheckedRadioButtonId() == -1){
                    rg_button.requestFocus();
                    AppUtils.showSnackbar(v,"Please select Payment Method");
                    return;
                }

                // The dialog shows whatever message was set last, please_wait from onCreateView or
                // the help handler.
                progressDialog.show();
                // The method id is sent as the checked radio button id turned into a string.
                call = App.apiService.requestPayment(config.getSecrete(),config.getId(),rg_button.getCheckedRadioButtonId() + "",number,amount);
                call.enqueue(new Callback<SessionResponse>() {
                    @Override
                    public void onResponse(Call<SessionResponse> call, Response<SessionResponse> response) {
                        progressDialog.dismiss();
                        SessionResponse sessionResponse = response.body();
                        if (sessionResponse == null) {
                            onFailure(call, new IOException(response.message()));
                            return;
                        }
                        // Only the amount is cleared; the number and the chosen method stay for
                        // the next request.
                        et_amount.setText(null);

                        // Shows the server's message text, whatever the outcome it reports.
                        AppUtils.showSnackbar(v,sessionResponse.getMsg());

                    }

                    @Override
                    public void onFailure(Call<SessionResponse> call, Throwable t) {

                        progressDialog.dismiss();
                        if (call.isCanceled()) {
                            return;
                        }
                        AppUtils.showSnackbar(v,getString(R.string.connection_error));
                    }
                });

                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Call is always set, because onCreateView sends the method request. Cancelling it before
        // unbind makes a pending callback stop at the isCanceled check instead of using nulled
        // views.
        call.cancel();
        unbinder.unbind();
    }
}
