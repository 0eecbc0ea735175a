// Stand-in for Google Play services' App Invite API: tells whether the activity was opened by an invitation link.
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public final class AppInviteApi {
    AppInviteApi() {}

    /** Success when the activity's intent carries data (the invitation link); autoLaunch opens nothing here. */
    public PendingResult<AppInviteInvitationResult> getInvitation(GoogleApiClient client, Activity activity, boolean autoLaunch) {
        if (!client.hasApi(AppInvite.API)) throw new IllegalStateException("GoogleApiClient is missing AppInvite.API");
        Intent intent = activity.getIntent();
        boolean invited = intent != null && intent.getData() != null;
        return new PendingResult<>(new AppInviteInvitationResult(invited ? intent : null));
    }
}
