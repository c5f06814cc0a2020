/*
 * Fetches the user's team from the API with the stored secrete and referral code, and shows the
 * member count and a list of the members. A modal progress dialog shows from view creation until
 * the reply or a failure arrives. The request is kept in a field so onDestroyView can cancel it;
 * the cancelled failure is then ignored, so nothing touches the views after unbinding.
 */
package net.dalteto.appo.supervideostatus.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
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
import java.util.List;

import net.dalteto.appo.supervideostatus.App;
import net.dalteto.appo.supervideostatus.R;
import net.dalteto.appo.supervideostatus.appadapter.TeamAdapter;
import net.dalteto.appo.supervideostatus.storage.AppPreferences;
import net.dalteto.appo.supervideostatus.storage.AppUtils;
import net.dalteto.appo.supervideostatus.model2.Account;
import net.dalteto.appo.supervideostatus.model2.SessionResponse;

public class TeamFragment extends Fragment {
	Unbinder unbinder;
	AppPreferences userSession;
	@BindView(R.id.team_members)
	TextView team_members;
	ProgressDialog progressDialog;
	/**
	 * The team request, cancelled in onDestroyView so no reply reaches the unbound views.
	 */
	private Call<SessionResponse> call;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.teammember, container, false);
		unbinder = ButterKnife.bind(this, rootView);
		userSession = AppPreferences.getInstance();
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setIndeterminate(true);
		// Not cancelable, so the user waits until a callback dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.please_wait));
		progressDialog.show();
		loadTeamMembers(rootView);
		return rootView;
	}

	private void loadTeamMembers(final View rootView) {

		call = App.apiService.getTeamMembers(userSession.getSecrete(), userSession.getReferralCode());
		call.enqueue(new Callback<SessionResponse>() {
			@Override
			public void onResponse(Call<SessionResponse> call, Response<SessionResponse> response) {
				progressDialog.dismiss();
				SessionResponse jsonResponse = response.body();
				// A null body, as Retrofit gives for a non-2xx status, is handled like a network
				// failure and shows the connection error.
				if (jsonResponse == null) {
					onFailure(call, new IOException(response.message()));
					return;
				}
				// The server flags errors in the body; its message is shown instead of the list.
				if (jsonResponse.getError()) {
					AppUtils.showSnackbar(rootView, jsonResponse.getMsg());

				} else {
					List<Account> list = jsonResponse.getData();
					// The number of returned accounts is shown, and the accounts below it.
					team_members.setText(String.valueOf(list.size()));
					((RecyclerView) rootView.findViewById(R.id.rv_team)).setAdapter(new TeamAdapter(list, getResources().getStringArray(R.array.team_colors)));
				}
			}

			@Override
			public void onFailure(Call<SessionResponse> call, Throwable t) {
				progressDialog.dismiss();
				// Cancelling from onDestroyView delivers this callback too; returning here keeps
				// it from using the destroyed view.
				if (call.isCanceled()) {
					return;
				}
				AppUtils.showSnackbar(rootView, getString(R.string.connection_error));
			}
		});

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelled before unbinding so no later callback writes into team_members after it is
		// cleared.
		call.cancel();
		unbinder.unbind();
	}
}
