/*
 * Handles Firebase instance-ID token refreshes. It reads the new token, reports it through a_2.a
 * and hands it to sendRegistrationToServer. When push is enabled in the app settings, it then
 * subscribes to the default topics, and also to the extra topic if AppUtils reports no
 * subscription to it yet.
 */
package com.tornetia.easycurrency.service;

import com.tornetia.easycurrency.utils.PushHelper;
import com.tornetia.easycurrency.utils.AppUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import d.a.a_2;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        a_2.a("Refreshed token: %s", refreshedToken);

        sendRegistrationToServer(refreshedToken);

        // While push is disabled, no topic subscription happens at all.
        if (AppUtils.isPushEnabled(getApplicationContext())) {
            PushHelper.subscribeToDefaultTopics();

            if (!AppUtils.isSubscribedToExtraTopic(this)) {
                PushHelper.subscribeToExtraTopic();
            }
        }

    }

    /**
     * The token is not sent anywhere.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
    }
}
