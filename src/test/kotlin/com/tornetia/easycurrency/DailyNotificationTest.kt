/*
 * Drives the daily rates notification from start to finish under Robolectric. It waits for the
 * app's start to schedule the tagged job and checks the job's time window. It then runs the job
 * through the job library's own executor and feeds the service start it produced into
 * LocalNotificationsService. Last, it checks the posted notification and its tap intent. The steps
 * must run in this order, because the service is built from the exact intent the job started. The
 * expected text uses the rate server started in setUp, read through TestSupport.serverRate.
 */
package com.tornetia.easycurrency

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.evernote.android.job.Job
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobProxy
import com.evernote.android.job.util.JobCat
import com.tornetia.easycurrency.receiver.NotificationsReceiver
import com.tornetia.easycurrency.service.LocalNotificationsService
import com.tornetia.easycurrency.utils.PreferencesHelper
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rates.RateServer
import java.util.Locale
import java.util.concurrent.TimeUnit

/** J11: the daily job scheduled at start, its run starting the service, and the rates notification. */
@RunWith(RobolectricTestRunner::class)
class DailyNotificationTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestSupport.newProcess()
        RateServer.start()
    }

    @Test
    fun dailyJobPostsRatesNotification() {
        // A lambda rather than a value, so each call reads the job requests again; idleUntil polls
        // it until the start has scheduled one.
        val jobs = { JobManager.instance().getAllJobRequestsForTag("DailyLocalNotificationJob") }
        TestSupport.idleUntil { jobs().isNotEmpty() }
        // single() also fails if the start scheduled the job more than once.
        val request = jobs().single()
        // The window is held as milliseconds: 9 h is 32,400,000 ms and 10 h is 36,000,000 ms. The
        // -1 default makes a missing extra fail instead of reading as zero.
        assertEquals(TimeUnit.HOURS.toMillis(9), request.extras.getLong("EXTRA_START_MS", -1))
        assertEquals(TimeUnit.HOURS.toMillis(10), request.extras.getLong("EXTRA_END_MS", -1))

        // The job runs as the library's job services run it.
        assertEquals(Job.Result.SUCCESS, JobProxy.Common(app, JobCat("test"), request.jobId).executeJobRequest(request, null))
        // nextStartedService removes the start from the queue, so this reads the one start the job
        // just made.
        val start = shadowOf(app).nextStartedService
        assertEquals(LocalNotificationsService::class.java.name, start.component!!.className)
        assertEquals(LocalNotificationsService.TYPE_DAILY_NOTIFICATION, start.getStringExtra(LocalNotificationsService.EXTRA_KEY_TYPE))

        // Two rows are shown: the hidden third one (here the base currency, converted at once) stays out of the text.
        PreferencesHelper.putStringList(app, listOf(PreferencesHelper.PREF_CURRENCY_3_ID_KEY to "USD"))
        // Built from the job's own intent, so the type extra reaches onStartCommand exactly as the
        // job sent it.
        Robolectric.buildService(LocalNotificationsService::class.java, start).create().startCommand(0, 1)
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The notification is awaited by its id 200, because it is posted only after the rates
        // have been fetched.
        TestSupport.idleUntil { manager.getNotification(200) != null }
        val notification = manager.getNotification(200)
        // Default locale and three decimals, matching the notification text: a rate of 0.9234
        // gives "1 USD = 0.923 EUR".
        val rate = String.format(Locale.getDefault(), "%.3f", TestSupport.serverRate("USD", "EUR"))
        assertEquals("1 USD = $rate EUR", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The tap goes to a broadcast for NotificationsReceiver rather than straight to an
        // activity, so both the target class and the action are checked.
        val open = shadowOf(notification.contentIntent)
        assertEquals(true, open.isBroadcastIntent)
        assertEquals(NotificationsReceiver::class.java.name, open.savedIntent.component!!.className)
        assertEquals(NotificationsReceiver.ACTION_NOTIFICATION_OPENED, open.savedIntent.action)
    }
}
