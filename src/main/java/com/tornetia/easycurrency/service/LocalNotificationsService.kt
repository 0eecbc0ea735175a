/*
 * Posts a daily notification that lists exchange rates from the user's first saved currency to up
 * to three of the next saved currencies. Each start command puts the service in the foreground
 * when notifications are enabled. It then checks the intent, network access and day before it
 * builds the text. Conversions run through CurrencyHelper, and their strings collect in a shared
 * list; once every expected result has arrived, the listener shows the notification. Each exit
 * calls stopForeground, which leaves the foreground state three seconds later.
 */
package com.tornetia.easycurrency.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import com.tornetia.easycurrency.R
import com.tornetia.easycurrency.data.dao.AppDatabase
import com.tornetia.easycurrency.data.dao.RateRepository
import com.tornetia.easycurrency.receiver.NotificationsReceiver
import com.tornetia.easycurrency.task.CurrencyHelper
import com.tornetia.easycurrency.utils.AnalyticsManager
import com.tornetia.easycurrency.utils.NetworkUtil
import com.tornetia.easycurrency.utils.PreferencesHelper
import com.tornetia.easycurrency.view.activity.MainActivity
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.min

class LocalNotificationsService : Service() {

    companion object {
        /**
         * onStartCommand reads the string extra under this key. Only the value
         * TYPE_DAILY_NOTIFICATION builds a notification; any other value only leaves the
         * foreground.
         */
        const val EXTRA_KEY_TYPE = "EXTRA_KEY_TYPE"
        const val TYPE_DAILY_NOTIFICATION = "TYPE_DAILY_NOTIFICATION"

        private const val dailyRatesChannelName = "Daily Currency Rates"
        private const val dailyRatesChannelId = "channel_id_daily_rates"

        /**
         * This id differs from fetchNotificationId, so posting the rates notification does not
         * replace the foreground fetch notification.
         */
        private const val dailyNotificationId = 200

        private const val fetchChannelId = "channel_id_background_fetch"
        private const val fetchChannelName = "Background Fetch"
        private const val fetchNotificationId = 100
    }

    /**
     * Set only after startForeground has really run on API 26+, and cleared by the delayed stop.
     * onStartCommand reads it so it does not call startForeground twice.
     */
    private var serviceIsInForeground = false

    private enum class Day(val dayName: String) {
        MONDAY("monday"),
        TUESDAY("tuesday"),
        WEDNESDAY("wednesday"),
        THURSDAY("thursday"),
        FRIDAY("friday"),
        SATURDAY("saturday"),
        SUNDAY("sunday");

        /**
         * Returns the lowercase name, so entries compare directly with currentDay.
         */
        override fun toString() = dayName
    }

    /**
     * Formats today with the full English weekday pattern and lowercases it. For example, a Monday
     * gives "monday", which equals Day.MONDAY.toString().
     */
    private val currentDay: String
        get() {
            val currentDay = SimpleDateFormat("EEEE", Locale.ENGLISH).format(Date())
                .lowercase(Locale.getDefault())
            Timber.d("TODAY IS: %s", currentDay)
            return currentDay
        }

    /**
     * The service is only started, never bound, so binding throws.
     */
    override fun onBind(intent: Intent): IBinder? {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun onCreate() {
        super.onCreate()
        // Starts the foreground here, so onStartCommand finds the flag already set and skips a
        // second call.
        if (PreferencesHelper.isNotificationsEnabled(this)) {
            startForeground()
        }
    }

    /**
     * On API 26+ it creates a channel with IMPORTANCE_NONE and a minimum-priority notification,
     * then enters the foreground with it. On older versions nothing happens and the flag stays
     * false.
     */
    private fun startForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val serviceChannel = NotificationChannel(fetchChannelId, fetchChannelName, NotificationManager.IMPORTANCE_NONE)
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(serviceChannel)

            val notification: Notification = NotificationCompat.Builder(this, fetchChannelId)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setSmallIcon(R.drawable.ic_app_notification)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .build()

            startForeground(fetchNotificationId, notification)
            serviceIsInForeground = true
        }
    }

    /**
     * Posts the stop to the main looper after 3000 ms; the stop removes the fetch notification and
     * clears the flag. Below API 24 it does nothing, since STOP_FOREGROUND_REMOVE needs API 24.
     */
    private fun stopForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Leave the foreground state after a short delay
            Handler(Looper.getMainLooper()).postDelayed({
                stopForeground(STOP_FOREGROUND_REMOVE)
                serviceIsInForeground = false
            }, 3000)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (!PreferencesHelper.isNotificationsEnabled(this))
            // Returns without entering the foreground when notifications are disabled.
            return START_NOT_STICKY

        // startForeground only if hasn't been started already
        if (!serviceIsInForeground) {
            startForeground()
        }

        when {
            intent == null ->
                stopForeground()
            !NetworkUtil.isConnectToInternet(this) ->
                stopForeground()
            else -> {
                when (intent.getStringExtra(EXTRA_KEY_TYPE)) {
                    TYPE_DAILY_NOTIFICATION -> {
                        if (isWeekDay())
                            buildNotification()
                        else
                            stopForeground()
                    }
                    else ->
                        stopForeground()
                }
            }
        }
        // START_NOT_STICKY stops the system from recreating the service after it kills it.
        return START_NOT_STICKY
    }

    private fun buildNotification() {
        // A null text or a failure leaves the foreground without posting anything.
        loadCurrencies(object : NotificationTextListener {
            override fun onReady(rate: String?) {
                when {
                    rate != null -> showNotification(rate)
                    else -> stopForeground()
                }
            }

            override fun onFailure(throwable: Throwable) {
                stopForeground()
            }

        })
    }

    interface NotificationTextListener {
        fun onFailure(throwable: Throwable)
        fun onReady(rate: String?)
    }

    private fun loadCurrencies(listener: NotificationTextListener) {
        val context = this
        val database = AppDatabase.getInstance(context)
        val repository = RateRepository(database.rateDao())
        val currenciesList = PreferencesHelper.getCurrencies(context).toMutableList()
        // Index 0 is the base currency and indices 1 until max are targets, so the cap of 4 gives
        // at most three lines. For example, five saved currencies give max 4 and conversions for
        // indices 1, 2 and 3.
        val currenciesNotificationMax = min(PreferencesHelper.getCurrenciesListCount(context), 4)

        // All conversion callbacks share this list. Results are appended in the order they
        // complete, not by list index.
        val resultList = mutableListOf<String>()

        val baseCurrencyId = currenciesList[0].id

        for (i in 1 until currenciesNotificationMax) {
            val id = currenciesList[i].id
            // Converts an amount of "1", so each result reads as a unit rate.
            CurrencyHelper.convertUsingCoroutine(context, repository, baseCurrencyId, id, "1") { result ->
                Timber.d("LNS RATE IS: $result")
                resultList.addConversion(
                    currenciesNotificationMax,
                    listener,
                    result,
                    baseCurrencyId,
                    id
                )
            }
        }
    }

    /**
     * Calls onReady once the list holds max - 1 items, one for each conversion that was started.
     * With max 4, the third result triggers it.
     */
    private fun MutableList<String>.addToList(max: Int, listener: NotificationTextListener, item: String) {
        this.add(item)
        if (this.size == max - 1)
            listener.onReady(this.convertToString())
    }

    private fun MutableList<String>.addConversion(max: Int, listener: NotificationTextListener, rate: String, baseId: String, itemId: String) {
        // With base id A, item id B and rate 2.5, this adds "1 A = 2.5 B".
        this.addToList(max, listener, "1 $baseId = $rate $itemId")
    }

    private fun vibrate() {
        // Gives one 300 ms pulse: a VibrationEffect on API 26+ and the deprecated duration call
        // below that.
        val v = getSystemService(VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            v.vibrate(300)
        }
    }

    private fun showNotification(notificationText: String) {
        val bigTextStyle = NotificationCompat.BigTextStyle().bigText(notificationText)
        val context = this

        // Builds a back stack that ends in MainActivity. FLAG_IMMUTABLE is added only from API 23,
        // where the flag exists. FLAG_UPDATE_CURRENT refreshes any existing PendingIntent with
        // request code 0.
        val activityPendingIntent = TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, MainActivity::class.java))
            .run {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                } else {
                    getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
                }
            }

        val notification = NotificationCompat.Builder(context, dailyRatesChannelId)
            .setContentTitle(getString(R.string.daily_notification_title))
            .setContentText(notificationText)
            .setSmallIcon(R.drawable.ic_app_notification)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
            .setTicker(notificationText)
            .setStyle(bigTextStyle)
            .setContentIntent(NotificationsReceiver.createContentIntent(context, activityPendingIntent))
            .setDeleteIntent(NotificationsReceiver.createDeleteIntent(context))
            .setAutoCancel(true)
            .build()

        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Creates the channel before notify on API 26+, because a notification posted to a missing
        // channel is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(dailyRatesChannelId, dailyRatesChannelName, NotificationManager.IMPORTANCE_HIGH)
            manager.createNotificationChannel(channel)
        }

        AnalyticsManager.getInstance().logDailyNotificationShowNotification(context)
        manager.notify(dailyNotificationId, notification)

        // Vibrate
        vibrate()

        // Leaves the foreground only after the rates notification has been posted.
        stopForeground()
    }

    /** Check if this is a week day for showing daily notification */
    private fun isWeekDay(): Boolean {
        // Returns true when currentDay equals one of the lowercase names in this list.
        return (listOf(
            Day.MONDAY.toString(),
            Day.TUESDAY.toString(),
            Day.WEDNESDAY.toString(),
            Day.THURSDAY.toString(),
            Day.FRIDAY.toString(),
            Day.SATURDAY.toString(),
            Day.SUNDAY.toString(),
        )).contains(currentDay)
    }

    override fun onDestroy() {
        // Uses the same delayed stop as every other exit.
        stopForeground()
        super.onDestroy()
    }
}
