/*
 * A click, when enabled, flips liked, calls the like or unlike listener, then the animation end
 * listener at once; setLiked only sets the flag.
 */
package com.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for the LikeButton library (not served): a clickable view that flips its liked state
 * on each click and tells its listeners, with no icon or animation.
 */
public class LikeButton extends ImageView implements View.OnClickListener {
    private boolean liked;
    private d_2 likeListener;
    private c_2 animationEndListener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!isEnabled()) {
            return;
        }
        liked = !liked;
        if (likeListener != null) {
            if (liked) {
                likeListener.a(this);
            } else {
                likeListener.b(this);
            }
        }
        if (animationEndListener != null) {
            animationEndListener.a(this);
        }
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setOnLikeListener(d_2 likeListener) {
        this.likeListener = likeListener;
    }

    public void setOnAnimationEndListener(c_2 animationEndListener) {
        this.animationEndListener = animationEndListener;
    }
}
