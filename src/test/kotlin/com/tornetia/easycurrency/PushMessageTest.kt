/*
 * Tests the two callbacks of EasyCurrencyFirebaseMessagingService directly, with the service built
 * once per test after TestSupport.newProcess. onMessageReceived should post notification id 1,
 * whose tap opens MainActivity with the message's target extra. onNewToken should subscribe to
 * whichever topics the stored preferences allow. One further test gives MainActivity a rate_app
 * target and follows the review flow through the stored rated flag and the topic list.
 */
package com.tornetia.easycurrency

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.tornetia.easycurrency.service.EasyCurrencyFirebaseMessagingService
import com.tornetia.easycurrency.utils.PreferencesHelper
import com.tornetia.easycurrency.view.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J10: a push message posts a notification that opens the main screen with its target. */
@RunWith(RobolectricTestRunner::class)
class PushMessageTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read takes a fresh shadow of the notification manager.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    private lateinit var service: EasyCurrencyFirebaseMessagingService

    @Before
    fun setUp() {
        TestSupport.newProcess()
        service = Robolectric.buildService(EasyCurrencyFirebaseMessagingService::class.java).create().get()
    }

    /**
     * Builds a message from a fixed sender. The notification part is optional, and the data map
     * holds target only when one is given.
     */
    private fun message(target: String?, notification: Boolean = true) = RemoteMessage("sender",
        if (notification) RemoteMessage.Notification("Rates", "EUR is up") else null,
        if (target == null) emptyMap() else mapOf("target" to target))

    @Test
    fun messagePostsNotificationOpeningMain() {
        service.onMessageReceived(message("all"))
        // The title and text must come from the message's notification part.
        val n = notifications.getNotification(1)
        assertEquals("Rates", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("EUR is up", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        val open = shadowOf(n.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, open.component!!.className)
        assertEquals("all", open.getStringExtra("target"))
        // Posted on a channel that exists, as Android 8 and later require.
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel(n.channelId))

        // A later push, the first still untapped, opens with its own target.
        service.onMessageReceived(message("rate_app"))
        // The same id 1 means the second post replaces the first, and its intent must carry the
        // newer target rather than the old one.
        assertEquals("rate_app", shadowOf(notifications.getNotification(1).contentIntent).savedIntent.getStringExtra("target"))
    }

    @Test
    fun rateAppTargetOpensReviewUnlessRated() {
        val rateApp = Intent(app, MainActivity::class.java).putExtra("target", "rate_app")
        FirebaseMessaging.getInstance().subscribeToTopic("rate_app")
        Robolectric.buildActivity(MainActivity::class.java, rateApp).setup()
        // Waits until the review flow has marked the app rated; by then the rate_app topic must be
        // gone.
        TestSupport.idleUntil { PreferencesHelper.hasRatedApp(app) }
        assertFalse("rate_app" in FirebaseMessaging.getInstance().subscribedTopics)

        // Already rated: no review flow, so the rate_app topic stays.
        FirebaseMessaging.getInstance().subscribeToTopic("rate_app")
        Robolectric.buildActivity(MainActivity::class.java, rateApp).setup()
        // No review is expected here, so nothing is awaited; idling lets any queued work run
        // before the topic check.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("rate_app" in FirebaseMessaging.getInstance().subscribedTopics)
    }

    @Test
    fun newTokenSubscribesToTopics() {
        val messaging = FirebaseMessaging.getInstance()
        service.onNewToken("t1")
        // With the first token and default preferences, both topics are subscribed.
        assertEquals(setOf("all", "rate_app"), messaging.subscribedTopics)

        // Topics are cleared between steps, so each set shows only what the latest call
        // subscribed. Once the app is rated, rate_app is left out; with notifications off, nothing
        // is subscribed.
        setOf("all", "rate_app").forEach { messaging.unsubscribeFromTopic(it) }
        PreferencesHelper.setHasRatedApp(app)
        service.onNewToken("t2")
        assertEquals(setOf("all"), messaging.subscribedTopics)

        messaging.unsubscribeFromTopic("all")
        PreferencesHelper.setNotificationsEnabled(app, false)
        service.onNewToken("t3")
        assertTrue(messaging.subscribedTopics.isEmpty())
    }

    @Test
    fun droppedMessages() {
        // None of these four messages may post anything. They are: one with no notification part,
        // one with no target, rate_app after the launch count is changed, and any message while
        // notifications are off.
        service.onMessageReceived(message("all", notification = false))
        service.onMessageReceived(message(null))
        PreferencesHelper.incrementLaunchesCount(app, -1)
        service.onMessageReceived(message("rate_app"))
        PreferencesHelper.incrementLaunchesCount(app, 0)
        PreferencesHelper.setNotificationsEnabled(app, false)
        service.onMessageReceived(message("all"))
        assertTrue(notifications.allNotifications.isEmpty())
    }
}
