/*
 * Tests the two entry points around the daily notification on their own. NotificationsReceiver
 * should start an activity only for its own content-intent action carrying a wrapped
 * PendingIntent. LocalNotificationsService should post nothing unless notifications are enabled
 * and the start carries the daily type. Receivers and services are built directly instead of being
 * reached through the scheduled job.
 */
package com.tornetia.easycurrency

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import com.tornetia.easycurrency.receiver.NotificationsReceiver
import com.tornetia.easycurrency.service.LocalNotificationsService
import com.tornetia.easycurrency.utils.PreferencesHelper
import com.tornetia.easycurrency.view.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J11's tap path through NotificationsReceiver, and the starts LocalNotificationsService drops. */
@RunWith(RobolectricTestRunner::class)
class LocalNotificationTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = TestSupport.newProcess()

    @Test
    fun receiverOpensWrappedActivityOnly() {
        val open = PendingIntent.getActivity(app, 0, Intent(app, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE)
        val receiver = NotificationsReceiver()
        // createContentIntent returns a PendingIntent. Its saved intent is what the system would
        // deliver, so passing it to onReceive acts as a tap.
        receiver.onReceive(app, shadowOf(NotificationsReceiver.createContentIntent(app, open)).savedIntent)
        // Reading nextStartedActivity also removes it, so the later null check sees only starts
        // made after this line.
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // A delete intent, a foreign action even with the wrapped intent attached, and a null
        // intent: none of the three may start anything.
        receiver.onReceive(app, shadowOf(NotificationsReceiver.createDeleteIntent(app)).savedIntent)
        receiver.onReceive(app, Intent("other").putExtra(NotificationsReceiver.EXTRA_PENDING_INTENT_KEY, open))
        receiver.onReceive(app, null)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun serviceDropsStartsWithoutDailyType() {
        val daily = Intent(app, LocalNotificationsService::class.java)
            .putExtra(LocalNotificationsService.EXTRA_KEY_TYPE, LocalNotificationsService.TYPE_DAILY_NOTIFICATION)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

        PreferencesHelper.setNotificationsEnabled(app, false)
        val off = Robolectric.buildService(LocalNotificationsService::class.java, daily).create().get()
        // With notifications off, even a correct daily start returns START_NOT_STICKY and posts
        // nothing.
        assertEquals(Service.START_NOT_STICKY, off.onStartCommand(daily, 0, 1))
        assertEquals(0, notifications.allNotifications.size)

        PreferencesHelper.setNotificationsEnabled(app, true)
        val on = Robolectric.buildService(LocalNotificationsService::class.java).create().get()
        // Notifications are on here, but an intent without the type extra and then a null intent
        // must still leave id 200 unposted.
        on.onStartCommand(Intent(app, LocalNotificationsService::class.java), 0, 1)
        on.onStartCommand(null, 0, 2)
        assertNull(notifications.getNotification(200))
    }
}
