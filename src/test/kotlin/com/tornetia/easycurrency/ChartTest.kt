/*
 * Robolectric tests of the chart screen opened from the main keypad, with the local RateServer
 * that setUp starts answering the requests. openMain clicks buttonClear and idles until
 * ChartFragment has a view. The helpers read the fragment's private chartMap by reflection to
 * count cached periods, and tell a tab's selection from its line view. They also format a chart
 * point the way the header shows it. The tests cover the default and stored period, cache reuse,
 * retry after a failure, overlapping answers, time zones, offline and empty answers, and
 * ChartResponse.addValue ordering.
 */
package com.tornetia.easycurrency

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.google.gson.Gson
import com.tornetia.easycurrency.api.response.ChartResponse
import com.tornetia.easycurrency.databinding.ViewChartTabBinding
import com.tornetia.easycurrency.utils.PreferencesHelper
import com.tornetia.easycurrency.utils.Utils
import com.tornetia.easycurrency.view.activity.MainActivity
import com.tornetia.easycurrency.view.custom.CurrencyView
import com.tornetia.easycurrency.view.fragment.ChartFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rates.RateServer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

/** J6: the chart key opens the rate chart of row 1 -> row 2, its period tabs, cache, retry and touch. */
@RunWith(RobolectricTestRunner::class)
class ChartTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A tab's index in this list is the value stored under chart_period. Clicking tabs[3] stores
     * 3, and a stored 5 selects the last tab.
     */
    private val tabIds = listOf(R.id.oneDayTabView, R.id.sevenDaysTabView, R.id.threeMonthTabView,
        R.id.oneYearTabView, R.id.threeYearsTabView, R.id.fiveYearsTabView)

    @Before
    fun setUp() {
        TestSupport.newProcess()
        RateServer.start()
    }

    private fun openChart(): View = chartFragment(openMain()).requireView()

    private fun openMain(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        main.findViewById<View>(R.id.buttonClear).performClick()
        // The fragment is added asynchronously after the click, so the test idles until its view
        // exists instead of reading it at once.
        TestSupport.idleUntil { main.supportFragmentManager.findFragmentByTag("ChartFragment")?.view != null }
        return main
    }

    private fun chartFragment(main: MainActivity) = main.supportFragmentManager.findFragmentByTag("ChartFragment") as ChartFragment

    private fun cached(fragment: ChartFragment) =
        (ChartFragment::class.java.getDeclaredField("chartMap").apply { isAccessible = true }.get(fragment) as Map<*, *>).size

    private fun message(screen: View) = screen.findViewById<TextView>(R.id.loadingMessageTextView).text.toString()

    /** A tab is marked by the line of the layout ChartTabView inflates into itself. */
    private fun selected(tab: ViewGroup) =
        ViewChartTabBinding.bind(tab.getChildAt(tab.childCount - 1)).lineView.visibility == View.VISIBLE

    private fun header(screen: View) = screen.findViewById<TextView>(R.id.dateTextView).text.toString() to
        screen.findViewById<CurrencyView>(R.id.currencyView2).valueStr

    private fun shown(e: Entry, pattern: String) =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(e.x.toLong() * 1000)) to Utils.formatAmount(e.y)

    @Test
    fun chartKeyShowsPeriodChartAndTouchedPoint() {
        val screen = openChart()
        val chart = screen.findViewById<LineChart>(R.id.chartView)
        val loading = screen.findViewById<View>(R.id.loadingView)
        val tabs = tabIds.map { screen.findViewById<ViewGroup>(it) }
        assertEquals(listOf(false, true, false, false, false, false), tabs.map { selected(it) })
        // Index 1 is selected before any stored period exists. The loop waits for the first answer
        // to fill the chart.
        TestSupport.idleUntil { chart.visibility == View.VISIBLE && !chart.isEmpty }
        assertEquals(View.GONE, loading.visibility)
        val rate = TestSupport.serverRate("USD", "EUR")
        val points = chart.data.dataSet.values
        // Every point must lie within 1.1% of the server's current rate. For example, with a rate
        // of 0.9, each y must stay between 0.8901 and 0.9099.
        assertTrue(points.all { abs(it.y / rate - 1) < 0.011 })
        assertEquals(shown(points.last(), "EEEE d MMM, HH:mm"), header(screen))

        // Another period: loaded, marked and stored.
        tabs[3].performClick()
        assertEquals(View.VISIBLE, loading.visibility)
        // The !== check waits for a new list object from the new answer, not merely for equal
        // values.
        TestSupport.idleUntil { chart.visibility == View.VISIBLE && chart.data.dataSet.values !== points }
        assertEquals(listOf(false, false, false, true, false, false), tabs.map { selected(it) })
        assertEquals(3, app.getSharedPreferences("CurrencySettings", Context.MODE_PRIVATE).getInt("chart_period", -1))
        assertEquals(shown(chart.data.dataSet.values.last(), "d MMM yyyy"), header(screen))

        // Back to the first period: shown from the cache at once, without loading.
        tabs[1].performClick()
        assertEquals(View.VISIBLE, chart.visibility)
        assertEquals(View.GONE, loading.visibility)
        // Only the x values are compared: the same series came back from the cache with no
        // request.
        assertEquals(points.map { it.x }, chart.data.dataSet.values.map { it.x })
        val first = chart.data.dataSet.values.first()

        // A touch at the left edge selects the first point.
        assertTrue(chart.width > 0)
        val now = SystemClock.uptimeMillis()
        // A down event at x = 0, half way up the chart, selects the nearest point, which is the
        // first one. The header updates during the dispatch without idling.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0f, chart.height / 2f, 0))
        assertEquals(shown(first, "EEEE d MMM, HH:mm"), header(screen))
    }

    @Test
    fun storedPeriodAndRetryForUnknownPair() {
        // Row 2 is set to XXX before the screen opens, so the server has no data for the pair and
        // the load fails.
        PreferencesHelper.putStringList(app, listOf(PreferencesHelper.PREF_CURRENCY_2_ID_KEY to "XXX"))
        app.getSharedPreferences("CurrencySettings", Context.MODE_PRIVATE).edit().putInt("chart_period", 5).commit()
        val screen = openChart()
        assertEquals(listOf(false, false, false, false, false, true), tabIds.map { selected(screen.findViewById(it)) })
        val chart = screen.findViewById<View>(R.id.chartView)
        val retry = screen.findViewById<View>(R.id.loadingViewLayout)
        TestSupport.idleUntil { retry.visibility == View.VISIBLE }
        assertEquals(View.GONE, chart.visibility)
        // The retry layout shows inside loadingView, which is why loadingView stays visible while
        // the chart is hidden.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.loadingView).visibility)

        // Retry asks again (a failure is not cached) and fails again.
        screen.findViewById<View>(R.id.retryButton).performClick()
        assertEquals(View.GONE, retry.visibility)
        TestSupport.idleUntil { retry.visibility == View.VISIBLE }
        assertEquals(View.GONE, chart.visibility)
    }

    @Test
    fun answerForAnEarlierTabStaysWithItsPeriod() {
        val screen = openChart()
        val chart = screen.findViewById<LineChart>(R.id.chartView)
        val tabs = tabIds.map { screen.findViewById<ViewGroup>(it) }
        TestSupport.idleUntil { chart.visibility == View.VISIBLE && !chart.isEmpty }

        // Three months, then one year at once: the year's daily points are shown.
        tabs[3].performClick()
        tabs[4].performClick()
        // Both answers are in: the first period's, the three months' and the year's.
        TestSupport.idleUntil { chart.visibility == View.VISIBLE && chart.data.dataSet.values.size > 300 &&
            cached(FragmentManager.findFragment(screen)) == 3 }
        assertTrue(chart.data.dataSet.values.size > 300)

        // The three months' answer was kept for its own tab.
        tabs[3].performClick()
        assertEquals(View.VISIBLE, chart.visibility)
        // The chart is visible right after the click, with the cached series of 80 to 100 points.
        assertTrue(chart.data.dataSet.values.size in 80..100)
    }

    @Test
    fun rangeEndsNowInAnyTimeZone() {
        val zone = TimeZone.getDefault()
        // A five-hour offset makes a range computed from local time instead of real time end hours
        // away from now, which the bound below would catch.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"))
        try {
            val chart = openChart().findViewById<LineChart>(R.id.chartView)
            TestSupport.idleUntil { chart.visibility == View.VISIBLE && !chart.isEmpty }
            // Hourly points up to now (x is a Float, good to 128 s here).
            val late = System.currentTimeMillis() / 1000 - chart.data.dataSet.values.last().x.toLong()
            assertTrue("$late s", late in -256..3600 + 256)
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun offlineShowsNoConnectionAndAsksNothing() {
        // A null active network makes the app see no connection.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val fragment = chartFragment(openMain())
        val end = System.currentTimeMillis() + 1500
        // The loop idles for 1.5 s of wall-clock time instead of using idleUntil, because this
        // test expects nothing to arrive in that time.
        while (System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle()
        assertEquals("error_no_connection", message(fragment.requireView()))
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.chartView).visibility)
        assertEquals(0, cached(fragment))
    }

    @Test
    fun emptyAnswerShowsNoData() {
        val main = openMain()
        val fragment = chartFragment(main)
        // Waits for the real answer to be cached first, so it cannot overwrite the empty answer
        // loaded next.
        TestSupport.idleUntil { cached(fragment) == 1 }
        val empty = Gson().fromJson("""{"chart":{"result":[{"timestamp":[],"indicators":{"quote":[{"close":[]}]}}]}}""", ChartResponse::class.java)
        // The private loadChart is called by reflection with empty timestamp and close arrays,
        // skipping the network.
        ChartFragment::class.java.getDeclaredMethod("loadChart", ChartResponse::class.java).apply { isAccessible = true }.invoke(fragment, empty)
        assertEquals("error_no_data", message(fragment.requireView()))
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.chartView).visibility)
    }

    @Test
    fun addedPointKeepsTheSeriesInOrder() {
        fun chart(ts: String, close: String) = Gson().fromJson(
            """{"chart":{"result":[{"timestamp":[$ts],"indicators":{"quote":[{"close":[$close]}]}}]}}""", ChartResponse::class.java)
        val response = chart("100,200", "1.0,2.0")
        // 300 follows 200 and is appended. 250 is earlier than the last point, so neither it nor
        // its 9.0 enters the series.
        response.addValue(300, 3.0)
        response.addValue(250, 9.0)
        assertEquals(listOf(100L, 200L, 300L), response.chart!!.timeStamps)
        assertEquals(listOf(1.0, 2.0, 3.0), response.chart!!.quotes)
        val empty = chart("", "")
        // An empty series takes its first point.
        empty.addValue(100, 1.0)
        assertEquals(listOf(100L), empty.chart!!.timeStamps)
    }
}
