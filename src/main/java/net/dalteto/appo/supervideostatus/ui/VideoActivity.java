/*
 * open copies every field of a Video into a Bundle of intent extras. On a fresh start, onCreate
 * passes those extras unchanged as a VideoFragment's arguments, placed in fragment_container. The
 * keys written in open are all that connects callers to the fragment, so renaming one here changes
 * what the fragment receives.
 */
package net.dalteto.appo.supervideostatus.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import net.dalteto.appo.supervideostatus.R;
import net.dalteto.appo.supervideostatus.model.Video;
import net.dalteto.appo.supervideostatus.ui.fragment.VideoFragment;

/**
 * Hosts the video screen: a VideoFragment whose arguments are this activity's extras.
 */
public class VideoActivity extends AppCompatActivity {

    /** Opens the video screen for a video, with the arguments VideoFragment reads. */
    public static void open(Activity activity, Video video) {
        // Counts and ids go in as ints and the comment and review flags as booleans; every other
        // field is a string.
        Bundle b = new Bundle();
        b.putInt("id", video.getId());
        b.putString("title", video.getTitle());
        b.putString("video", video.getVideo());
        b.putString("thumbnail", video.getThumbnail());
        b.putString("image", video.getImage());
        b.putString("local", video.getLocal());
        b.putString("type", video.getType());
        b.putString("extension", video.getExtension());
        b.putString("user", video.getUser());
        b.putInt("userid", video.getUserid());
        b.putString("userimage", video.getUserimage());
        b.putBoolean("comment", video.getComment());
        b.putInt("comments", video.getComments());
        b.putInt("downloads", video.getDownloads());
        b.putString("tags", video.getTags());
        b.putBoolean("review", video.getReview());
        b.putString("created", video.getCreated());
        b.putInt("like", video.getLike());
        b.putInt("love", video.getLove());
        b.putInt("woow", video.getWoow());
        b.putInt("angry", video.getAngry());
        b.putInt("sad", video.getSad());
        b.putInt("haha", video.getHaha());
        activity.startActivity(new Intent(activity, VideoActivity.class).putExtras(b));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host);
        // After a recreation the fragment manager restores the fragment by itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            VideoFragment fragment = new VideoFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }
}
