/*
 * Plays a single video full screen in a window without a title bar, taking its address from the
 * "video" string extra of the launching intent. onCreate sets up the pieces that last for the
 * whole activity, initializePlayer builds a fresh player from them and loads the address, and
 * releasePlayer tears that player down while keeping the autoplay flag. The lifecycle callbacks
 * pair build and release by v.a: above 23 they use onStart and onStop, otherwise onResume and
 * onPause.
 */
package net.dalteto.appo.supervideostatus.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.exoplayer2.g_2;
import com.google.android.exoplayer2.i.c_2;
import com.google.android.exoplayer2.j.d_2;
import com.google.android.exoplayer2.j.f_2;
import com.google.android.exoplayer2.j.j;
import com.google.android.exoplayer2.j.l;
import com.google.android.exoplayer2.j.r;
import com.google.android.exoplayer2.k.v;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.w;
import com.google.android.exoplayer2.x;

import net.dalteto.appo.supervideostatus.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FullscreenActivity extends AppCompatActivity {



    private w player;
    private c_2 trackSelector;
    private d_2 bandwidthMeter;
    private f_2.a_2 mediaDataSourceFactory;
    private x.b_2 window;
    private boolean startAutoPlay;
    private SimpleExoPlayerView playerView;
    private String videoUrl ;
    private ImageView controllerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content view is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video);
        // The intent must carry extras; this string is parsed as the media Uri each time
        // initializePlayer runs.
        videoUrl = this.getIntent().getExtras().getString("video");
        setContentView(R.layout.activity_fullscreen);
        // This is true only for the first build; releasePlayer overwrites it with the value read
        // back from the player, and the next initializePlayer passes that value on.
        startAutoPlay = true;
        bandwidthMeter = new j();
        mediaDataSourceFactory = new l(this, v.a(this, "mediaPlayerSample"), (r)bandwidthMeter);
        window = new x.b_2();
        controllerView = (ImageView)findViewById(R.id.exo_controller);
    }

    /**
     * Each call makes a new track selector and player but reuses the bandwidth meter and
     * data-source factory created once in onCreate.
     */
    private void initializePlayer(){
        playerView = (SimpleExoPlayerView)findViewById(R.id.video_view);
        playerView.requestFocus();
        com.google.android.exoplayer2.i.a_2.a_3 videoTrackSelectionFactory = new com.google.android.exoplayer2.i.a_2.a_3(bandwidthMeter);
        trackSelector = new c_2(videoTrackSelectionFactory);
        player = g_2.a(this, trackSelector);
        playerView.setPlayer(player);
        player.a(startAutoPlay);
        com.google.android.exoplayer2.d.c_2 extractorasFactory = new com.google.android.exoplayer2.d.c_2();
        com.google.android.exoplayer2.g.c_2 mediaSource = new com.google.android.exoplayer2.g.c_2(
                Uri.parse(videoUrl), mediaDataSourceFactory , extractorasFactory , null , null);
        player.a(mediaSource);
        // Tapping the controller image closes the activity.
        controllerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


    private void releasePlayer() {
        // Clearing player here is what lets onResume's null test trigger a rebuild, and the null
        // check makes a second release do nothing.
        if (player != null) {
            startAutoPlay = player.b();
            player.f();
            player = null;
            trackSelector = null;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // With v.a at 24, onStart builds, onResume skips because player is set, and onStop
        // releases; with v.a at 23, onResume builds and onPause releases.
        if (v.a > 23) {
            initializePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (v.a <= 23 || player == null) {
            initializePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (v.a <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (v.a > 23) {
            releasePlayer();
        }
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
