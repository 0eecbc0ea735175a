// Stand-in for Google Mobile Ads' MobileAds entry point: nothing to start here.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {}

    public static void initialize(Context context) {}
}
