package com.like;

/** Stand-in for the LikeButton library's like listener (not served). */
public interface d_2 {

    /** Called when a click likes the button. */
    void a(LikeButton likeButton);

    /** Called when a click unlikes the button. */
    void b(LikeButton likeButton);
}
