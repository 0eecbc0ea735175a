package com.tornetia.easycurrency.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.tornetia.easycurrency.R
import com.tornetia.easycurrency.view.activity.BaseActivity
import com.google.android.play.core.review.ReviewManagerFactory
import timber.log.Timber
import java.io.InputStream
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToInt

object Utils {

    /**
     * One in-app review prompt per 20 launches, so launches 20, 40 and 60 qualify while the app is
     * not marked as rated.
     */
    private const val CYCLE_IN_APP_REVIEW = 20

    fun updateLaunches(activity: BaseActivity) {
        // The stored count is read, bumped by one and written back before the checks, so the first
        // launch is checked as 1.
        val currentLaunches = PreferencesHelper.getLaunchesCount(activity) + 1
        PreferencesHelper.incrementLaunchesCount(activity, currentLaunches)
        // Only the first matching branch runs, so the review prompt takes precedence over the
        // share popup on the same launch.
        when {
            shouldShowInAppReview(currentLaunches, activity) -> showInAppReview(activity)
            shouldShowSharePopup(currentLaunches, activity) -> DialogUtils.showSharePopup(activity)
        }
    }

    private fun shouldShowInAppReview(launchCount: Int, activity: BaseActivity): Boolean =
        (launchCount % CYCLE_IN_APP_REVIEW == 0) && !PreferencesHelper.hasRatedApp(activity)

    private fun shouldShowSharePopup(launchCount: Int, activity: BaseActivity): Boolean {
        return false
    }

    fun showInAppReview(activity: Activity) {
        val manager = ReviewManagerFactory.create(activity)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { result ->
            if (result.isSuccessful) {
                val reviewInfo = result.result
                val flow = manager.launchReviewFlow(activity, reviewInfo)
                flow.addOnCompleteListener {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                    PreferencesHelper.setHasRatedApp(activity)
                    NotificationHelper.unsubscribeFromRateAppTopic()
                }
            } else {
                // There was some problem, log or handle the error code.
                Timber.w(request.exception)
            }
        }
    }

    fun formatFloatString(sFloat: String): String {
        // A decimal comma becomes a dot, and zeros are stripped only after a dot: "12,500" gives
        // "12.5", "3.000" gives "3", and "100" stays "100".
        var formattedString = sFloat.replace(',', '.')
        if (formattedString.contains(".")) {
            while (formattedString.endsWith("0")) {
                formattedString = formattedString.substring(0, formattedString.length - 1)
            }
            if (formattedString.endsWith(".")) {
                formattedString = formattedString.substring(0, formattedString.length - 1)
            }
        }
        return formattedString
    }

    fun getTimeStamp(): Long {
        return System.currentTimeMillis()
    }

    fun formatRate(rate: Float): String {
        // start with 3 decimals, add more while the result is still 0 (up to 5)
        var scale = 3
        var rateStr = "0"
        // The scale tries 3, 4 and 5 decimals until the text is no longer "0": 0.00004 gives "0"
        // at 3 and 4, then "0.00004" at 5. A rate still zero at 5 decimals returns "0".
        while (rateStr == "0" && scale < 6) {
            rateStr = String.format(Locale.getDefault(), "%.${scale}f", rate)
            rateStr =
                Utils.formatFloatString(rateStr) // formatFloatString removes trailing 0
            // This repeats what formatFloatString already did and leaves the result unchanged.
            rateStr = rateStr.replace(',', '.')
            scale++
        }
        return rateStr
    }

    /**
     * @param context your app context
     * @param name    image name. For example: ves, try (extension not included)
     * @return null if image not found
     */
    fun getDrawableByName(context: Context, name: String): Drawable? {
        var finalName = name
        // An empty name returns a transparent drawable rather than null, so callers get null only
        // when the asset is missing or cannot be decoded.
        if (TextUtils.isEmpty(name)) {
            Timber.e("Exception getDrawableByName(), name is null")
            return ColorDrawable(Color.TRANSPARENT)
        }
        var stream: InputStream? = null
        var d: Drawable? = null
        var exception = false
        // Get the input stream for the asset
        if ("try" == name.lowercase()) finalName = "edge_try"
        // The asset name is lowercased and gets ".png" appended; "try" in any case loads
        // "edge_try.png".
        try {
            stream = context.assets.open(finalName.lowercase() + ".png")
            // Load image as drawable
            d = Drawable.createFromStream(stream, null)
        } catch (ex: Exception) {
            exception = true
        }
        if (exception) {
            Timber.e("Exception createFromStream(), stream: %s", stream)
            d = null
        }
        // The stream is closed whether or not decoding succeeded; a failure to close is only
        // logged.
        try { // Close the stream
            stream?.close()
        } catch (ex: Exception) {
            Timber.e("Exception stream.close()")
        }
        return d
    }

    /**
     * Hides the soft input keyboard
     */
    fun hideKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * Shows an Alert dialog using a title and message from string resource
     *
     * @param context    the context
     * @param titleRes   id of the title string
     * @param messageRes id of the message string
     */
    fun showMessageDialog(context: Context, titleRes: Int, messageRes: Int) {
        val title = context.getString(titleRes)
        val message = context.getString(messageRes)
        showMessageDialog(context, title, message)
    }

    /**
     * Shows an Alert dialog using a title and message from string
     *
     * @param context Context to use for showing the Alert Dialog
     * @param title   title for the dialog
     * @param message message for the dialog
     */
    private fun showMessageDialog(context: Context, title: String, message: String) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    fun setTranslucentWindow(activity: Activity) {
        activity.window.setFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        )
    }

    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        val resourceId = context.resources
            .getIdentifier("status_bar_height", "dimen", "android")
        // An id of 0 means the resource was not found, so the height stays 0.
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = cm.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }

    fun shareApp(context: Context) {
        AnalyticsManager.getInstance().logAppShareClicked(context)
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_STREAM, R.mipmap.ic_launcher)
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_app_title))
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            context.getString(
                R.string.share_app_message,
                context.getString(R.string.url_more_apps_web)
            )
        )
        try {
            context.startActivity(
                Intent.createChooser(
                    shareIntent,
                    context.getString(R.string.share_app_title)
                )
            )
        } catch (ex: Exception) {
            Timber.e(ex)
            Toast.makeText(context, "Error Sharing application", Toast.LENGTH_SHORT).show()
        }
    }

    fun formatAmount(amount: Float): String {
        val nf = NumberFormat.getInstance(Locale.getDefault())
        // At most 3 fraction digits, rounded half up, with locale grouping: 1234.5678 gives
        // "1,234.568" in an English locale.
        nf.maximumFractionDigits = 3
        nf.roundingMode = RoundingMode.HALF_UP
        return nf.format(amount.toDouble())
    }

    fun manipulateColor(color: Int, factor: Float): Int {
        val a = Color.alpha(color)
        // Alpha is kept and a factor above 1 lightens, with each channel capped at 255: red 200
        // with factor 1.5 gives 300, stored as 255.
        val r = (Color.red(color) * factor).roundToInt()
        val g = (Color.green(color) * factor).roundToInt()
        val b = (Color.blue(color) * factor).roundToInt()
        return Color.argb(
            a,
            r.coerceAtMost(255),
            g.coerceAtMost(255),
            b.coerceAtMost(255)
        )
    }

    fun getGMTCalendar(): Calendar {
        val cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
        // The calendar's fields read GMT time: at 14:00 local in UTC+2 they read 12:00.
        val tz = cal.timeZone
        // The GMT offset is 0, so the calendar keeps the current instant.
        cal.add(Calendar.MILLISECOND, -tz.getOffset(cal.timeInMillis))
        return cal
    }
}
