// Stand-in for Play in-app review's ReviewManager: with no store app here, the request and the flow both complete successfully without UI.
package com.google.android.play.core.review;

import android.app.Activity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class ReviewManager {
    ReviewManager() {}

    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        if (reviewInfo == null) return Tasks.forException(new IllegalArgumentException("reviewInfo is null"));
        return Tasks.forResult(null);
    }
}
