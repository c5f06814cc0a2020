package com.like;

/** Stand-in for the LikeButton library's animation end listener (not served). */
public interface c_2 {

    /** Called after each click, once the (here absent) animation has ended. */
    void a(LikeButton likeButton);
}
