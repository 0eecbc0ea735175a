package com.tornetia.easycurrency.ad

import android.app.Activity
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.widget.FrameLayout
import com.tornetia.easycurrency.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import timber.log.Timber

/**
 * Holds one banner at a time. Its flags are reset when the activity holding it is destroyed, so
 * setup runs once per activity.
 */
object AdsManager {

    private var adViewAdded: Boolean = false
    private var initialLayoutComplete: Boolean = false
    private var adView: AdView? = null

    /**
     * Determine the container width to use for the ad width.
     * If the container hasn't been laid out, default to the full screen width.
     */
    private fun getAdaptiveAdSize(activity: Activity, adViewContainer: ViewGroup): AdSize {
        val adSizeDisplay = activity.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        adSizeDisplay.getMetrics(outMetrics)
        val density = outMetrics.density
        var adWidthPixels = adViewContainer.width.toFloat()
        // A container that has not been laid out yet reports width 0. In that case the full screen
        // width is used instead.
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }
        // Converts pixels to dp and truncates. For example, 1080 px at density 2.75 gives 392.7,
        // which becomes 392 dp.
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            activity, adWidth
        )
    }

    fun setupAdView(activity: Activity, adViewContainer: ViewGroup) {
        if (!adViewAdded) {

            // Initialize the Mobile Ads SDK.
            try {
                MobileAds.initialize(activity)
            } catch (e: UnsupportedOperationException) {
                Timber.e(e, "Unable to initialize MobileAds")
                // Returns before adViewAdded is set, so a later call tries initialization again.
                return
            }

            // Create an ad view and initialize its properties.
            AdView(activity).apply {
                adView = this
                adUnitId = activity.getString(R.string.ads_banner_unit_id)
                adSize = getAdaptiveAdSize(activity, adViewContainer)
                adListener = object : AdListener() {
                    override fun onAdFailedToLoad(error: LoadAdError) {
                        val errorMessage = error.message
                        Timber.e("Failed to load ad - errorCode: %s", errorMessage)
                    }

                    override fun onAdLoaded() {
                        Timber.d("onAdLoaded")
                    }

                    override fun onAdOpened() {
                        // Code to be executed when an ad opens an overlay that
                        // covers the screen.
                        Timber.d("onAdOpened")
                    }

                    override fun onAdClosed() {
                        Timber.d("onAdClosed")
                    }
                }

                // Add the ad view to the container
                adViewContainer.addView(adView)
                adViewAdded = true

                // Delay loading the ad until the global layout pass so adaptive banner sizes
                // are fetched with the width that they will be displayed with.
                adViewContainer.viewTreeObserver.addOnGlobalLayoutListener {
                    // The global layout listener fires on every layout pass and is never removed.
                    // The flag limits loading to the first pass.
                    if (!initialLayoutComplete) {
                        initialLayoutComplete = true

                        // An AdRequest is used to load an ad in the AdView.
                        val adRequest = AdRequest.Builder().build()
                        loadAd(adRequest)
                    }
                }
            }
        }
    }

    fun onResume() {
        adView?.resume()
    }

    fun onPause() {
        adView?.pause()
    }

    fun onDestroy() {
        adView?.destroy()
        adView = null
        adViewAdded = false
        initialLayoutComplete = false
    }

    /**
     * adViewAdded stays true after this, so setupAdView will not add a new banner.
     */
    fun hideAd(adViewContainer: FrameLayout) {
        adView?.destroy()
        adViewContainer.removeAllViews()
    }
}
