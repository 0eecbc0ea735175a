// Stand-in for Google Play services' AppInviteInvitation: the intent that opens the invite screen, and the ids it returns.
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Unlike the library, whose IntentBuilder rejects a message longer than 100 characters, setMessage
 * here stores text of any length.
 */
public final class AppInviteInvitation {
    public static final String ACTION_INVITE = "com.google.android.gms.appinvite.INVITE";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_DEEP_LINK = "deep_link";
    public static final String EXTRA_CUSTOM_IMAGE = "custom_image";
    public static final String EXTRA_CALL_TO_ACTION_TEXT = "call_to_action_text";
    /** The String[] of invitation ids the invite screen puts in its result data. */
    public static final String EXTRA_INVITATION_IDS = "invitation_ids";

    private AppInviteInvitation() {}

    public static String[] getInvitationIds(int resultCode, Intent data) {
        String[] ids = resultCode == Activity.RESULT_OK && data != null ? data.getStringArrayExtra(EXTRA_INVITATION_IDS) : null;
        return ids == null ? new String[0] : ids;
    }

    public static final class IntentBuilder {
        private final Intent intent = new Intent(ACTION_INVITE);

        public IntentBuilder(CharSequence title) {
            intent.putExtra(EXTRA_TITLE, title);
        }

        public IntentBuilder setMessage(CharSequence message) {
            intent.putExtra(EXTRA_MESSAGE, message);
            return this;
        }

        public IntentBuilder setDeepLink(Uri deepLink) {
            intent.putExtra(EXTRA_DEEP_LINK, deepLink);
            return this;
        }

        public IntentBuilder setCustomImage(Uri image) {
            intent.putExtra(EXTRA_CUSTOM_IMAGE, image);
            return this;
        }

        public IntentBuilder setCallToActionText(CharSequence text) {
            intent.putExtra(EXTRA_CALL_TO_ACTION_TEXT, text);
            return this;
        }

        public Intent build() {
            return new Intent(intent);
        }
    }
}
