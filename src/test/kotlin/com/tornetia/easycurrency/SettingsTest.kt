/*
 * Drives the settings fragment that opens from the keypad's settings key; openSettings sets it up
 * fresh for each test. Every click goes through click(), which drains the main looper so
 * transactions, dialogs and scheduled work have run before any check. The first test covers the
 * switches and the colour picker, and their effects on preferences, messaging topics, daily jobs
 * and backgrounds. The second covers rows that launch other activities or flows, and uses chosen()
 * to unwrap chooser intents.
 */
package com.tornetia.easycurrency

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.evernote.android.job.JobManager
import com.google.android.gms.appinvite.AppInviteInvitation
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.tornetia.easycurrency.utils.PreferencesHelper
import com.tornetia.easycurrency.view.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J7: the settings screen opened from the keypad's settings key. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private lateinit var main: MainActivity
    private lateinit var settings: Fragment

    @Before
    fun openSettings() {
        TestSupport.newProcess()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.settingsKeypadImageView).performClick()
        idle()
        // !! fails setup if the key did not add the fragment under this tag.
        settings = main.supportFragmentManager.findFragmentByTag("SettingsFragment")!!
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun click(id: Int) = settings.requireView().findViewById<View>(id).performClick().also { idle() }
    private fun dailyJobs() = JobManager.instance().getAllJobRequestsForTag("DailyLocalNotificationJob")
    private fun topics() = FirebaseMessaging.getInstance().subscribedTopics

    @Test
    fun switchesAndThemeColour() {
        assertTrue(settings.requireView().findViewById<TextView>(R.id.versionLayout).text.contains("9.3.2"))

        // Night mode must change the keypad background to the dark window colour at once.
        click(R.id.nightModeSwitch)
        assertTrue(PreferencesHelper.isNightModeEnabled(main))
        assertEquals(ContextCompat.getColor(main, R.color.window_background_dark),
            (main.binding.keypadView.background as ColorDrawable).color)

        // Waiting for the start's job first means the later empty list shows a cancellation, not a
        // job that was never scheduled.
        TestSupport.idleUntil { dailyJobs().isNotEmpty() } // scheduled by the app's start
        FirebaseMessaging.getInstance().subscribeToTopic("all")
        // Turning push off unsubscribes every topic and cancels the daily job. Turning it back on
        // subscribes both topics and schedules the job again.
        click(R.id.pushNotifsSwitch)
        assertFalse(PreferencesHelper.isNotificationsEnabled(main))
        assertTrue(topics().isEmpty())
        assertTrue(dailyJobs().isEmpty())
        click(R.id.pushNotifsSwitch)
        assertEquals(setOf("all", "rate_app"), topics())
        TestSupport.idleUntil { dailyJobs().isNotEmpty() }

        click(R.id.colorPickerLayout)
        val chroma = settings.childFragmentManager.findFragmentByTag("TAG_CHROMA_DIALOG") as DialogFragment
        val dialog = chroma.dialog as AlertDialog
        val bars = mutableListOf<SeekBar>()
        // Walks the dialog's view tree depth first and collects the SeekBars in layout order.
        fun collect(v: View) {
            if (v is SeekBar) bars += v else if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        collect(dialog.window!!.decorView)
        // The first three bars are set to 0x12, 0x34 and 0x56; the expected colour below takes
        // them as red, green and blue.
        listOf(0x12, 0x34, 0x56).forEachIndexed { i, p -> bars[i].progress = p }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val colour = Color.rgb(0x12, 0x34, 0x56)
        assertEquals(colour, (main.binding.currenciesLayout.background as ColorDrawable).color)
        assertEquals(colour, PreferencesHelper.getThemeColor(main))
    }

    @Test
    fun rowsStartTheirFlows() {
        val app = shadowOf(main)
        // The rate row sets the rated flag.
        click(R.id.rateLayout)
        assertTrue(PreferencesHelper.hasRatedApp(main))

        click(R.id.moreLayout)
        app.nextStartedActivity.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals(main.getString(R.string.url_more_apps_market), it.dataString)
        }

        click(R.id.contactLayout)
        // Contact and share open through choosers; chosen() unwraps the intent inside each.
        chosen(app.nextStartedActivity).let {
            assertEquals(Intent.ACTION_SEND, it.action)
            assertEquals("message/rfc822", it.type)
            assertEquals(main.getString(R.string.email_diginium), it.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        }

        click(R.id.shareLayout)
        chosen(app.nextStartedActivity).let {
            assertEquals(Intent.ACTION_SEND, it.action)
            assertEquals("text/plain", it.type)
        }

        click(R.id.inviteLayout)
        // The invite is started for a result; returning two invitation ids must log one sent event
        // with count 2.
        val invite = app.nextStartedActivityForResult.intent
        assertEquals(AppInviteInvitation.ACTION_INVITE, invite.action)
        val ids = Intent().putExtra(AppInviteInvitation.EXTRA_INVITATION_IDS, arrayOf("a", "b"))
        app.receiveResult(invite, Activity.RESULT_OK, ids)
        idle()
        val sent = FirebaseAnalytics.getLoggedEvents().last()
        assertEquals(main.getString(R.string.analytics_app_invite_sent_event_name), sent.first)
        assertEquals(2, sent.second!!.getInt(main.getString(R.string.analytics_app_invite_sent_count)))

        // Billing answers unpaid: the purchase flow ends with nothing owned and no flag stored.
        assertEquals(View.VISIBLE, settings.requireView().findViewById<View>(R.id.removeAdsLayout).visibility)
        // Billing answers unpaid, so the owned flag must stay unset. The false default means a key
        // that was never written also passes.
        click(R.id.removeAdsLayout)
        assertFalse(PreferencesHelper.getBoolean(main, main.getString(R.string.pref_inapp_remove_ads_owned), false))
    }

    /**
     * Fails unless the intent is a chooser, then returns the intent it wraps under EXTRA_INTENT.
     */
    private fun chosen(chooser: Intent): Intent {
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }
}
