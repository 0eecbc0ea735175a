/*
 * Sends app usage events to Firebase Analytics, one method per event, each resolving the event
 * name and any parameter key from string resources and logging through
 * FirebaseAnalytics.getInstance(context). Callers reach the shared instance through the companion:
 * init(context) must run before getInstance(), which otherwise throws IllegalStateException. Only
 * logFetchRate branches: it writes a debug or error line on every call, but sends its two events
 * only when Utils.isNetworkAvailable reports a connection.
 */
package com.tornetia.easycurrency.utils

import android.content.Context
import android.os.Bundle
import androidx.annotation.StringRes
import com.tornetia.easycurrency.R
import com.tornetia.easycurrency.data.model.Currency
import com.google.firebase.analytics.FirebaseAnalytics
import timber.log.Timber

class AnalyticsManager {

    private lateinit var firebaseAnalytics : FirebaseAnalytics

    fun logCurrencySelectedEvent(context: Context, currency: Currency) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val eventName = context.getString(R.string.analytics_currency_selected_event_name)
        val bundle = Bundle()
        bundle.putString(context.getString(R.string.analytics_currency_selected), currency.id)
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    fun logMostUsedCurrenciesEvent(context: Context, currency1: Currency, currency2: Currency) {
        // Orders the pair by id with a string comparison so the parameter does not depend on
        // argument order: USD and EUR given in either order both produce "EUR-USD". Equal ids give
        // the same text whichever branch is taken.
        val (first, second) = if (currency1.id < currency2.id) Pair(currency1, currency2) else Pair(currency2, currency1)

        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val eventName = context.getString(R.string.analytics_most_used_currencies_event_name)
        val bundle = Bundle()
        bundle.putString(context.getString(R.string.analytics_most_used_currencies), "${first.id}-${second.id}")
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    fun logChartTimeSpan(context: Context, timeSpanLabel: String?) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val eventName = context.getString(R.string.analytics_chart_time_span_selected)
        val bundle = Bundle()
        // The same string resource serves as event name and parameter key; a null label is stored
        // as a null string value.
        bundle.putString(context.getString(R.string.analytics_chart_time_span_selected), timeSpanLabel)
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    fun logAppInviteSent(context: Context, invitationsCount: Int) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val eventName = context.getString(R.string.analytics_app_invite_sent_event_name)
        val bundle = Bundle()
        // The count is passed through as given, so zero or negative values are logged as they are.
        bundle.putInt(context.getString(R.string.analytics_app_invite_sent_count), invitationsCount)
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    fun logAppInviteReceived(context: Context) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val eventName = context.getString(R.string.analytics_app_invite_received_event_name)
        // Carries no parameters, so logEvent gets a null bundle; the rate, share and daily
        // notification events below do the same.
        firebaseAnalytics.logEvent(eventName, null)
    }

    fun logColorChange(context: Context, hexColor: String?) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val eventName = context.getString(R.string.analytics_color_changed_event_name)
        val bundle = Bundle()
        // A null color is stored as a null string value.
        bundle.putString(context.getString(R.string.analytics_color_changed_color), hexColor)
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    fun logNumberOfCurrencies(context: Context, numCurrencies: Int) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val eventName = context.getString(R.string.analytics_num_currencies_event_name)
        val bundle = Bundle()
        bundle.putInt(context.getString(R.string.analytics_num_currencies_number), numCurrencies)
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    fun logAppRateClicked(context: Context) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val eventName = context.getString(R.string.analytics_rate_app_accepted_event_name)
        firebaseAnalytics.logEvent(eventName, null)
    }

    fun logAppRateDismissed(context: Context) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val eventName = context.getString(R.string.analytics_rate_app_dismissed_event_name)
        firebaseAnalytics.logEvent(eventName, null)
    }

    fun logAppShareClicked(context: Context) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val eventName = context.getString(R.string.analytics_share_app_accepted_event_name)
        firebaseAnalytics.logEvent(eventName, null)
    }

    fun logAppShareDismissed(context: Context) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val eventName = context.getString(R.string.analytics_share_app_dismissed_event_name)
        firebaseAnalytics.logEvent(eventName, null)
    }

    fun logFetchRate(context: Context, provider: String, success: Boolean) {
        // The bundle is built and Timber is written before the network check, so the local log
        // line appears even offline while no Firebase event is sent.
        val string = context.getString(R.string.analytics_rate_request_success)
        val bundle = Bundle()
        // The value is the literal "SUCCESS" or "FAILURE"; the same bundle goes into both events
        // below.
        bundle.putString(string, if (success) {
            Timber.d("Conversion via [$provider] status: SUCCESS")
            "SUCCESS"
        } else {
            Timber.e("Conversion via [$provider] status: FAILURE")
            "FAILURE"
        })

        if (Utils.isNetworkAvailable(context)) {
            val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            val eventName = context.getString(R.string.analytics_rate_request_event_name)
            firebaseAnalytics.logEvent(eventName, bundle)

            // Picks a provider-specific event name, sent in addition to the generic rate request
            // event. Any provider not listed, XE included, falls back to the Google event name.
            @StringRes val eventApiName = when (provider) {
                CRYPTOCOMPARE -> R.string.analytics_rate_request_cryptocompare_event_name
                ALPHAVANTAGE -> R.string.analytics_rate_request_alphavantage_event_name
                YAHOO -> R.string.analytics_rate_request_yahoo_event_name
                GOOGLE -> R.string.analytics_rate_request_google_event_name
                else -> R.string.analytics_rate_request_google_event_name
            }
            firebaseAnalytics.logEvent(context.getString(eventApiName), bundle)
        }
    }

    fun logDailyNotificationJobStarted(context: Context) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val eventName = context.getString(R.string.analytics_daily_notification_job_started_event_name)
        firebaseAnalytics.logEvent(eventName, null)
    }

    fun logDailyNotificationShowNotification(context: Context) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val eventName = context.getString(R.string.analytics_daily_notification_show_notification_event_name)
        firebaseAnalytics.logEvent(eventName, null)
    }

    companion object {

        /**
         * Provider identifiers matched against the provider argument of logFetchRate; YAHOO is
         * private, so only this class can pass it.
         */
        const val ALPHAVANTAGE = "ALPHAVANTAGE"
        const val CRYPTOCOMPARE = "CRYPTOCOMPARE"
        const val GOOGLE = "GOOGLE"
        const val XE = "XE"
        private const val YAHOO = "YAHOO"

        private var instance : AnalyticsManager? = null
        /**
         * Returns the instance made by init; calling this first throws IllegalStateException with
         * a hint to call init.
         */
        fun getInstance(): AnalyticsManager {
            if (null == instance) {
                throw IllegalStateException("AnalyticsManager is not initialized, call AnalyticsManager.init(context)")
            }

            return instance!!
        }

        /**
         * Creates the instance on the first call only; later calls return it unchanged and ignore
         * their context.
         */
        fun init(context: Context): AnalyticsManager {
            if (null == instance) {
                instance = AnalyticsManager()
                instance?.firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }

            return instance!!
        }
    }
}
