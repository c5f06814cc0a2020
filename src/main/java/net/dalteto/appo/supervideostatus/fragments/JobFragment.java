/*
 * Shows the user's tasks in a seven-column grid, with a banner ad and a start button that opens
 * TaskActivity for the first task still open. loadTasks shows a blocking progress dialog and sends
 * the task request. Its callback picks selectedTask, updates the button and sets the grid adapter.
 * Every resume that follows a pause reloads the list, clearing selectedTask first so the pick
 * starts over. The pending request sits in call and is cancelled in onDestroy before the views are
 * unbound.
 */
package net.dalteto.appo.supervideostatus.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import net.dalteto.appo.supervideostatus.appadapter.TaskAdapter;
import net.dalteto.appo.supervideostatus.model2.Account;
import net.dalteto.appo.supervideostatus.model2.SessionResponse;
import net.dalteto.appo.supervideostatus.storage.AppPreferences;
import net.dalteto.appo.supervideostatus.storage.AppUtils;
import net.dalteto.appo.supervideostatus.ui.TaskActivity;

public class JobFragment extends Fragment implements View.OnClickListener {


    @BindView(R.id.adViewtop)
    FrameLayout adViewtop;
    @BindView(R.id.adViewbottom)
    FrameLayout adViewbottom;
    @BindView(R.id.adViewcenter)
    FrameLayout adViewcenter;
    @BindView(R.id.rl_listCategory)
    RecyclerView rl_listCategory;
    @BindView(R.id.task_start)
    Button task_start;
    /**
     * Supplies the banner unit id and the getSecrete and getId values sent with each task request.
     */
    AppPreferences config;
    ProgressDialog progressDialog;
    Unbinder unbinder;
    /**
     * The first task in the last reply whose flag is 0, or null if no task has that flag. The
     * start button sends this task to TaskActivity.
     */
    private Account selectedTask = null;

    /**
     * Flag indicate to check wether app is paused or not.
     */
    private boolean wasPaused = false;

    /**
     * The latest task request, cancelled in onDestroy so no reply reaches the unbound views.
     */
    private Call<SessionResponse> call;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.custom_activity, container, false);
        unbinder = ButterKnife.bind(this, view);
        config = AppPreferences.getInstance();
        // The banner is created in code and placed in adViewcenter.
        AdView adView = new AdView(getActivity());
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(config.getBannerId());
        adView.loadAd(new AdRequest.Builder().build());
        adViewcenter.addView(adView);

        rl_listCategory.setHasFixedSize(true);
        // Seven cells per row, so 10 tasks fill one full row and three cells of a second row.
        rl_listCategory.setLayoutManager(new GridLayoutManager(getActivity(), 7));
        task_start.setOnClickListener(this);
        loadTasks();

        return view;
    }

    /**
     * Method to load tasks from server.
     */
    private void loadTasks() {
        // A new dialog is made on every load. It cannot be dismissed by the user, so the dismiss
        // calls in the two callbacks below close it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();

        call = App.apiService.getTasks(config.getSecrete(),
                config.getId(), "1");
        call.enqueue(new Callback<SessionResponse>() {

            @Override
            public void onResponse(Call<SessionResponse> call, Response<SessionResponse> response) {
                progressDialog.dismiss();
                SessionResponse sessionResponse = response.body();
                // A reply with no body, such as an HTTP error, is passed to onFailure with the
                // HTTP message. It is not cancelled, so the user sees the connection error, just
                // as for a network failure.
                if (sessionResponse == null) {
                    onFailure(call, new IOException(response.message()));
                    return;
                }
                List<Account> tasks = sessionResponse.getData();
                Log.e("ERROR_LOG", "onResponse: " + tasks.size());
                for (Account task : tasks) {
                    // The selectedTask == null test keeps the first open task. With flags 1, 0, 0
                    // the second task is picked and the third is ignored.
                    if (task.getFlag() == 0 && selectedTask == null) {

                        selectedTask = task;
                        task_start.setVisibility(View.VISIBLE);
                    }
                }
                // No open task came back, so the button is shown but disabled, carrying the
                // completed text.
                if (selectedTask == null) {
                    task_start.setText(R.string.today_task_completed);
                    task_start.setEnabled(false);
                    task_start.setVisibility(View.VISIBLE);
                }
                // The adapter gets every task, open or done, together with the mode string view.
                rl_listCategory.setAdapter(new TaskAdapter(getActivity(), "view", tasks));
            }

            @Override
            public void onFailure(Call<SessionResponse> call, Throwable t) {
                progressDialog.dismiss();
                // A cancelled call also arrives here and returns before touching rl_listCategory.
                if (call.isCanceled()) {
                    return;
                }
                AppUtils.showSnackbar(rl_listCategory, getString(R.string.connection_error));
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item pops the back stack, but true is returned for every item, so no other
        // handler sees the selection.
        if (item.getItemId() == android.R.id.home) {
            getFragmentManager().popBackStack();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        //This is checked to load data once activity has been paused.
        if (wasPaused) {
            selectedTask = null;
            loadTasks();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //set flag to indicate we have paused from this activity
        wasPaused = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Call is always set here, because onCreateView runs loadTasks. Cancelling before unbind
        // lets the isCanceled check in onFailure stop a late reply before it reaches the nulled
        // fields.
        call.cancel();
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.task_start) {
            Intent intent = new Intent(getActivity(), TaskActivity.class);
            // The chosen task goes into the intent under the extra key data.
            intent.putExtra("data", selectedTask);
            startActivity(intent);
        }
    }
}
