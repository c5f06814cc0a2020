/*
 * Reads one Account from the intent and lays it out: a banner in each ad frame, a two-page pager
 * of title and description, the task URL in a WebView, and a hint built from the amount and
 * timeout. A CountDownTimer advances pb_second once a second for the timeout's seconds. When it
 * ends, a non-install task waits for App.showAds to call back before reportDone runs; an install
 * task relies on its receiver instead. reportDone posts completeTask with the AppPreferences
 * session and the task id. onDestroy cancels the timer and unregisters the receiver.
 */
package net.dalteto.appo.supervideostatus.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import retrofit2.Call;
import retrofit2.Response;

import java.util.Arrays;

import net.dalteto.appo.supervideostatus.App;
import net.dalteto.appo.supervideostatus.R;
import net.dalteto.appo.supervideostatus.appadapter.ImagePagerAdapter;
import net.dalteto.appo.supervideostatus.listener.Callback;
import net.dalteto.appo.supervideostatus.model2.Account;
import net.dalteto.appo.supervideostatus.model2.SessionResponse;
import net.dalteto.appo.supervideostatus.storage.AppPreferences;
import net.dalteto.appo.supervideostatus.storage.AppUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * One task (the "data" extra): its pages, picture and hint while pb_second counts its timeout.
 * Then a view, click or video task shows the interstitial, while an install task waits for the
 * "Package_added" broadcast; either way the task is reported done and success_container shows.
 */
public class TaskActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.ib_left)
    ImageView ib_left;
    @BindView(R.id.ib_rigt)
    ImageButton ib_rigt;
    @BindView(R.id.wv_img)
    WebView wv_img;
    @BindView(R.id.adViewtop)
    FrameLayout adViewtop;
    @BindView(R.id.adViewbottom)
    FrameLayout adViewbottom;
    @BindView(R.id.tv_installAppTask)
    TextView tv_installAppTask;
    @BindView(R.id.tv_hint)
    TextView tv_hint;
    @BindView(R.id.view_top)
    View view_top;
    @BindView(R.id.view_bottom)
    View view_bottom;
    @BindView(R.id.success_container)
    RelativeLayout success_container;
    @BindView(R.id.pb_second)
    ProgressBar pb_second;
    @BindView(R.id.gif)
    ImageView gif;
    Unbinder unbinder;
    private Account task;
    private CountDownTimer timer;
    private BroadcastReceiver packageAdded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        unbinder = ButterKnife.bind(this);
        // The extra must hold an Account, because everything below reads task without a null
        // check.
        task = (Account) getIntent().getSerializableExtra("data");

        // Each frame gets its own AdView with the same unit id, since one view cannot sit in two
        // parents.
        for (FrameLayout frame : new FrameLayout[]{adViewtop, adViewbottom}) {
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.g);
            adView.setAdUnitId(AppPreferences.getInstance().getBannerId());
            adView.loadAd(new AdRequest.Builder().build());
            frame.addView(adView);
        }
        // There are only two pages, so the arrow buttons move between index 0 and 1.
        viewPager.setAdapter(new ImagePagerAdapter(this, Arrays.asList(task.getTitle(), task.getDescription())));
        ib_left.setOnClickListener(this);
        ib_rigt.setOnClickListener(this);
        tv_hint.setText(getString(R.string.task_hint, task.getAmount(), task.getTimeout()));
        wv_img.loadUrl(task.getTask());

        // Compared from the literal side, so a null type counts as not install.
        final boolean install = "install".equals(task.getType());
        if (install) {
            tv_installAppTask.setText(R.string.install_app_task);
            packageAdded = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    reportDone();
                }
            };
            // Registered only for install tasks, which is why onDestroy checks packageAdded for
            // null. Only a broadcast carrying exactly this action string triggers reportDone.
            registerReceiver(packageAdded, new IntentFilter("Package_added"));
        }
        // timeout must parse as a whole number of seconds; it sets both the bar's maximum and the
        // timer's length.
        final int seconds = Integer.parseInt(task.getTimeout());
        pb_second.setMax(seconds);
        // Ticks every 1000 ms for seconds × 1000 ms. The long literal keeps the product from
        // overflowing int for large timeouts.
        timer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Progress counts elapsed seconds, rounded. Example: with a timeout of 30 and
                // 29,400 ms left, the remainder rounds to 29, so progress is 1.
                pb_second.setProgress(seconds - Math.round(millisUntilFinished / 1000f));
            }

            @Override
            public void onFinish() {
                // onFinish can arrive without a last tick at zero, so the bar is filled here.
                pb_second.setProgress(seconds);
                // Install tasks do nothing when the countdown ends; only the package broadcast
                // completes them.
                if (!install) {
                    App.showAds(new Callback() {
                        @Override
                        public void onDone() {
                            reportDone();
                        }
                    });
                }
            }
        }.start();
    }

    private void reportDone() {
        AppPreferences session = AppPreferences.getInstance();
        // Sends the earn session's values and the task id. The reply's error flag decides between
        // the success view and a snackbar.
        App.apiService.completeTask(session.getSecrete(), session.getId(), task.getId()).enqueue(new retrofit2.Callback<SessionResponse>() {
            @Override
            public void onResponse(Call<SessionResponse> call, Response<SessionResponse> response) {
                SessionResponse sessionResponse = response.body();
                // getError false shows success_container, which then stays visible; true shows the
                // server's message in a snackbar anchored on the pager.
                if (!sessionResponse.getError()) {
                    success_container.setVisibility(View.VISIBLE);
                } else {
                    AppUtils.showSnackbar(viewPager, sessionResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Call<SessionResponse> call, Throwable t) {
                AppUtils.showSnackbar(viewPager, getString(R.string.connection_error));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Left subtracts one and any other clicked view adds one. ViewPager clamps the index to
        // its pages, so pressing past either end does nothing.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + (v.getId() == R.id.ib_left ? -1 : 1));
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending onFinish from showing ads or reporting after the screen is
        // gone.
        timer.cancel();
        if (packageAdded != null) {
            unregisterReceiver(packageAdded);
        }
        // Views are unbound last, after the timer and receiver that could touch them are stopped.
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
