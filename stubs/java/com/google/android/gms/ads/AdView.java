// Stand-in for Google Mobile Ads' AdView: loadAd shows a placeholder strip reading "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    public String getAdUnitId() { return adUnitId; }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public AdSize getAdSize() { return adSize; }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }

    public AdListener getAdListener() { return adListener; }

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    /** Shows the placeholder at once (no network) and tells the listener; fails without size or unit id. */
    public void loadAd(AdRequest request) {
        if (destroyed || adSize == null || adUnitId == null) {
            if (adListener != null) adListener.onAdFailedToLoad(new LoadAdError(destroyed ? "Ad view destroyed" : "Ad size and ad unit ID must be set"));
            return;
        }
        setHeight(Math.round(adSize.getHeight() * getResources().getDisplayMetrics().density));
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(255, 224, 130));
        setTextColor(Color.BLACK);
        setText("Ad");
        setVisibility(View.VISIBLE);
        if (adListener != null) adListener.onAdLoaded();
    }

    /** Nothing refreshes, so there is nothing to resume. */
    public void resume() {}

    /** Nothing refreshes, so there is nothing to pause. */
    public void pause() {}

    public void destroy() {
        destroyed = true;
        setVisibility(View.GONE);
    }
}
