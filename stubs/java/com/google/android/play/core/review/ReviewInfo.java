// Stand-in for Play in-app review's ReviewInfo: the token a review request yields for the review flow.
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {}
}
