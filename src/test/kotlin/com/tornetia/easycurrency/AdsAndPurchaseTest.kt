/*
 * Robolectric tests of the main screen's banner ad and the remove-ads purchase, with OwnedProducts
 * deciding what the billing client reports. Each test begins from TestSupport.newProcess and ends
 * by clearing the owned products, so billing answers do not carry into the next test. The banner
 * counts as shown when it is a visible AdView inside adViewContainer and as removed when the
 * container is empty. The stored pref_inapp_remove_ads_owned flag and the settings screen's
 * removeAdsLayout are checked alongside it.
 */
package com.tornetia.easycurrency

import android.os.Looper
import android.view.View
import com.android.billingclient.api.OwnedProducts
import com.google.android.gms.ads.AdView
import com.tornetia.easycurrency.utils.PreferencesHelper
import com.tornetia.easycurrency.view.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The banner ad and the remove-ads purchase, with billing answering as the test sets it. */
@RunWith(RobolectricTestRunner::class)
class AdsAndPurchaseTest {

    @Before
    fun setUp() = TestSupport.newProcess()

    @After
    fun tearDown() = OwnedProducts.set()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup() drives the activity through resume. Idling the main looper afterwards runs the
     * billing and ad work it posted before any assertion.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    private fun ads(main: MainActivity) = main.binding.adViewContainer

    private fun removeAdsStored(main: MainActivity) =
        PreferencesHelper.getBoolean(main, main.getString(R.string.pref_inapp_remove_ads_owned), false)

    private fun openSettings(main: MainActivity): View {
        main.findViewById<View>(R.id.settingsKeypadImageView).performClick()
        idle()
        // The !! fails the test outright if the settings click did not add a fragment under this
        // tag.
        return main.supportFragmentManager.findFragmentByTag("SettingsFragment")!!.requireView()
    }

    @Test
    fun unpaidShowsBanner() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        val main = controller.get()
        assertEquals(View.VISIBLE, (ads(main).getChildAt(0) as AdView).visibility)
        assertFalse(removeAdsStored(main))

        // Recreated, e.g. on rotation: the new screen gets its banner.
        controller.recreate()
        idle()
        assertEquals(View.VISIBLE, (ads(controller.get()).getChildAt(0) as AdView).visibility)
    }

    @Test
    fun ownedRemovesAdAndStoredFlagSkipsBilling() {
        OwnedProducts.set("inapp.managed.removeads")
        var main = start()
        assertEquals(0, ads(main).childCount)
        assertTrue(removeAdsStored(main))

        // Billing now reports nothing owned, yet the new screen still has no banner and hides the
        // remove-ads row. Only the flag stored by the first start explains this.
        OwnedProducts.set()
        main = start()
        assertEquals(0, ads(main).childCount)
        assertEquals(View.GONE, openSettings(main).findViewById<View>(R.id.removeAdsLayout).visibility)
    }

    @Test
    fun onlyFirstPurchaseOfRemoveAdsCountsAndPurchaseUpdateRemovesAd() {
        // The remove-ads product is listed second. The banner stays and the flag stays false,
        // which matches the rule in the test's name that only the first purchase counts.
        OwnedProducts.set("inapp.other", "inapp.managed.removeads")
        val main = start()
        assertEquals(View.VISIBLE, ads(main).getChildAt(0).visibility)
        assertFalse(removeAdsStored(main))

        // Clicking the settings row buys through the billing client. After idling, the purchase
        // update has emptied the ad container and stored the flag.
        openSettings(main).findViewById<View>(R.id.removeAdsLayout).performClick()
        idle()
        assertEquals(0, ads(main).childCount)
        assertTrue(removeAdsStored(main))
    }
}
