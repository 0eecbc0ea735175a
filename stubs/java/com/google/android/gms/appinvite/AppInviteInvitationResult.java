// Stand-in for Google Play services' App Invite result: success with the invitation intent, or failure without one.
package com.google.android.gms.appinvite;

import android.content.Intent;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class AppInviteInvitationResult implements Result {
    private final Intent invitationIntent;

    AppInviteInvitationResult(Intent invitationIntent) {
        this.invitationIntent = invitationIntent;
    }

    @Override
    public Status getStatus() {
        return new Status(invitationIntent != null);
    }

    @Override
    public String toString() {
        return "AppInviteInvitationResult{" + getStatus() + ", link=" + (invitationIntent == null ? null : invitationIntent.getData()) + "}";
    }
}
