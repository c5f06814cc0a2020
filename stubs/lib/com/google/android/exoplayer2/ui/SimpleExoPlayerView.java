/*
 * setPlayer only stores the player; no surface or controls attach to it.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.w;

/** Stand-in for ExoPlayer's SimpleExoPlayerView (not served): holds its player, shows nothing. */
public class SimpleExoPlayerView extends FrameLayout {
    private w player;

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(w player) {
        this.player = player;
    }

    public w getPlayer() {
        return player;
    }
}
