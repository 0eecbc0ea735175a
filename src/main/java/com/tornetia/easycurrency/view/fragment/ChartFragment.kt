/*
 * Draws a line chart of the exchange rate between two currencies passed in as JSON arguments, over
 * a period picked from a row of tabs. onViewCreated reads the theme settings and the arguments,
 * restores the saved period, and sets up the tabs before initChart styles the chart and calls
 * loadChart. loadChart takes a ChartResponse from chartMap when one is cached for the current pair
 * and period, and otherwise fetches one with getChart. The callback caches the body, and
 * loadChart(response) then either plots it with setData or puts the loading view into retry mode.
 * mPeriod is the shared index into ChartPeriod.values() and the tab list, and it drives the axis
 * labels, the header date format and the cache key.
 */
package com.tornetia.easycurrency.view.fragment

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.tornetia.easycurrency.R
import com.tornetia.easycurrency.api.provider.YahooApi
import com.tornetia.easycurrency.api.response.ChartResponse
import com.tornetia.easycurrency.data.model.ChartPeriod
import com.tornetia.easycurrency.data.model.Currency
import com.tornetia.easycurrency.databinding.FragmentChartBinding
import com.tornetia.easycurrency.utils.AnalyticsManager
import com.tornetia.easycurrency.utils.NetworkUtil
import com.tornetia.easycurrency.utils.PreferencesHelper
import com.tornetia.easycurrency.utils.Utils
import com.tornetia.easycurrency.view.custom.ChartTabView
import com.tornetia.easycurrency.view.custom.LoadingView
import com.github.mikephil.charting.components.XAxis.XAxisPosition
import com.github.mikephil.charting.components.YAxis.AxisDependency
import com.github.mikephil.charting.components.YAxis.YAxisLabelPosition
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

class ChartFragment : Fragment(R.layout.fragment_chart), View.OnClickListener, OnChartValueSelectedListener, OnChartGestureListener {
	private var _binding: FragmentChartBinding? = null
	/**
	 * Throws IllegalStateException when used outside the span from onCreateView to onDestroyView.
	 */
	private val binding get() = checkNotNull(_binding)

	private var fromCoin: String? = null
	private var toCoin: String? = null
	private lateinit var currency1: Currency
	private lateinit var currency2: Currency
	/**
	 * Index into ChartPeriod.values() and mSelectors; initSelector replaces this start value with
	 * the stored one.
	 */
	private var mPeriod = 2
	private var mSelectors: List<ChartTabView>? = null

	private lateinit var preferences: SharedPreferences

	private var themeColor = 0
	private var backgroundColor = 0
	private var isNightModeEnabled = false

	/**
	 * Cache keyed by chartCode. A value may be null, so loadChart tests containsKey rather than
	 * the value to tell a cached null apart from a pair and period never fetched.
	 */
	private val chartMap = HashMap<String, ChartResponse?>()

	private val mDayFormat = SimpleDateFormat("d MMM yyyy", Locale.getDefault())
	private val mHourFormat = SimpleDateFormat("EEEE d MMM, HH:mm", Locale.getDefault())

	/**
	 * X values are the response timestamps in seconds since the epoch. mPeriod is read on every
	 * call, so labels follow the period that is current when the chart is drawn.
	 */
	private val mXAxisFormatter: ValueFormatter = object : ValueFormatter() {
		var mFormat: SimpleDateFormat? = null
		var m2YearFormat = SimpleDateFormat("MMM yyyy", Locale.getDefault())
		var m1YearFormat = SimpleDateFormat("MMM", Locale.getDefault())
		var mMonthFormat = SimpleDateFormat("dd MMM", Locale.getDefault())
		var mWeekFormat = SimpleDateFormat("EEE", Locale.getDefault())
		var mHourFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

		override fun getFormattedValue(value: Float): String {
			// The when covers every ChartPeriod constant, so adding a constant requires a branch
			// here.
			mFormat = when (ChartPeriod.values()[mPeriod]) {
				ChartPeriod.ONE_DAY -> mHourFormat
				ChartPeriod.SEVEN_DAYS -> mWeekFormat
				ChartPeriod.ONE_MONTH, ChartPeriod.THREE_MONTHS -> mMonthFormat
				ChartPeriod.ONE_YEAR -> m1YearFormat
				ChartPeriod.FIVE_YEARS -> m2YearFormat
			}
			// Seconds to milliseconds for Date; for example 86400f becomes 86400000 ms, one day
			// after the epoch.
			val mills = value.toLong() * 1000
			return mFormat?.format(Date(mills)) ?: "0"
		}
	}

	/**
	 * Supplies the current instant as the end bound of a chart request.
	 */
	private fun getGMTCalendar(): Calendar {
		val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
		// The offset of GMT is 0, so the calendar holds the current instant.
		calendar.add(Calendar.MILLISECOND, -calendar.timeZone.getOffset(calendar.timeInMillis))
		return calendar
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		_binding = FragmentChartBinding.inflate(inflater, container, false)
		return binding.root
	}

	/**
	 * Drops the binding so the destroyed view hierarchy is not held; binding throws after this
	 * until the next onCreateView.
	 */
	override fun onDestroyView() {
		super.onDestroyView()
		_binding = null
	}

	private fun updateCurrenciesUI() {
		updateCurrencyTextViews()
		updateFlagImageViews()
	}

	private fun updateFlagImageViews() {
		// Flags are skipped while the fragment has no context.
		val context: Context? = context
		if (context != null) {
			binding.currencyView1.setFlag(Utils.getDrawableByName(context, currency1.id))
			binding.currencyView2.setFlag(Utils.getDrawableByName(context, currency2.id))
		}
	}

	private fun updateCurrencyTextViews() {
		binding.currencyView1.setCurrency(currency1)
		binding.currencyView2.setCurrency(currency2)
	}

	/**
	 * The order matters: the currencies must be parsed before updateCurrenciesUI, preferences must
	 * be set before initSelector reads the period, and mPeriod must be restored before initChart
	 * loads. Without a context none of this runs and the lateinit fields stay unset.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		val context: Context? = context
		if (context != null) {
			isNightModeEnabled = PreferencesHelper.isNightModeEnabled(context)
			themeColor = PreferencesHelper.getThemeColor(context)
			backgroundColor = if (isNightModeEnabled) ContextCompat.getColor(context, R.color.button_dark_idle) else Color.WHITE
			binding.contentLayout.setBackgroundColor(backgroundColor)
			binding.currenciesLayout.setBackgroundColor(themeColor)

			// Height for status bar
			binding.currenciesLayout.layoutParams.height += Utils.getStatusBarHeight(context)
			binding.currenciesLayout.setPadding(0, Utils.getStatusBarHeight(context), 0, 0)
			// Both extras are expected to hold a Currency serialized as JSON by Gson.
			currency1 = Gson().fromJson(arguments?.getString(EXTRA_CURRENCY_1), Currency::class.java)
			currency2 = Gson().fromJson(arguments?.getString(EXTRA_CURRENCY_2), Currency::class.java)
			fromCoin = currency1.id
			toCoin = currency2.id
			updateCurrenciesUI()
			preferences = context.getSharedPreferences("CurrencySettings", Context.MODE_PRIVATE)
			initSelector()
			setCoins(fromCoin, toCoin)
			initChart()
		}
	}

	/**
	 * Labels and tabs are paired by position, and that position is the same index as mPeriod and
	 * ChartPeriod ordinals.
	 */
	private fun initSelector() {
		val dates = arrayOf(getString(R.string.chart_period_3d), getString(R.string.chart_period_7d), getString(R.string.chart_period_1m),
				getString(R.string.chart_period_3m), getString(R.string.chart_period_1y), getString(R.string.chart_period_5y))
		mPeriod = getPeriod()
		mSelectors = listOf(binding.oneDayTabView, binding.sevenDaysTabView, binding.threeMonthTabView,
				binding.oneYearTabView, binding.threeYearsTabView, binding.fiveYearsTabView).map { it.root }
		mSelectors?.forEachIndexed { index, selector ->
			selector.run {
				// Clicks come back to onClick, which finds the tab by identity.
				setOnClickListener(this@ChartFragment)
				setSelector(index == mPeriod)
				setDate(dates[index])
			}
		}
	}

	private fun initChart() {
		binding.chartView.apply {
			description.isEnabled = false
			setTouchEnabled(true)
			dragDecelerationFrictionCoef = 0.9f
			setDrawGridBackground(false)
			isHighlightPerDragEnabled = true
			setBackgroundColor(backgroundColor)
			// Zero offsets let the plot fill the view, which is why the axes draw their labels
			// inside the chart in setData.
			setViewPortOffsets(0f, 0f, 0f, 0f)
			setOnChartValueSelectedListener(this@ChartFragment)
			onChartGestureListener = this@ChartFragment
		}

		binding.loadingView.apply {
			setThemeColor(themeColor)
			// A retry fetches again, since failed calls are not cached.
			setRetryListener { loadChart() }
		}

		loadChart()
	}

	/**
	 * On a cache hit the chart is drawn at once, and a cached null body shows error_general.
	 * Otherwise the loading view is shown and the pair is requested; for USD and EUR the request
	 * symbol is "USDEUR" and the cache key is "USDEUR" plus the period index.
	 */
	private fun loadChart() {
		if (chartMap.containsKey(chartCode)) {
			loadChart(chartMap[chartCode])
			return
		}

		binding.chartView.visibility = View.GONE
		binding.loadingView.visibility = View.VISIBLE
		binding.loadingView.setMessageType(LoadingView.LOADING)
		getChart(fromCoin + toCoin, ChartPeriod.values()[mPeriod])
	}

	private fun loadChart(response: ChartResponse?) {
		// The network callback can arrive after the fragment has been removed.
		if (!isAdded) return

		// error_general covers a null response or a missing chart. error_no_data covers a chart
		// with no timestamps or no quote.
		var msg = "error_general"
		var loaded = false
		if (response != null) {
			val chart = response.chart
			if (chart != null) {
				val timestamp = chart.timeStamps
				val quotes = chart.quotes
				// There must be at least one timestamp and at least one non-null quote.
				if (!timestamp.isNullOrEmpty() && quotes != null && quotes.filterNotNull().isNotEmpty()) {
					setData(timestamp, quotes)
					loaded = true
				} else {
					msg = "error_no_data"
				}
			}
		}
		binding.chartView.visibility = if (loaded) View.VISIBLE else View.GONE
		binding.loadingView.visibility = if (loaded) View.GONE else View.VISIBLE
		if (!loaded) failedToLoadChart(msg)
	}

	/**
	 * Switches the loading view to retry mode with the given message key. It leaves visibility
	 * unchanged; getChart relies on loadChart having already shown the loading view.
	 */
	private fun failedToLoadChart(msg: String) {
		if (isAdded) {
			Timber.e("Unable to load Chart from($fromCoin) > to ($toCoin), Period=${ChartPeriod.values()[mPeriod]}")
			binding.loadingView.setMessageType(LoadingView.RETRY)
			binding.loadingView.setMessage(msg)
		}
	}

	/**
	 * Timestamps and quotes are read by the same index, so quotes must be at least as long as
	 * timestamps. Null quotes are skipped, so there can be fewer points than timestamps.
	 */
	private fun setData(timestamp: List<Long>, quotes: List<Double?>) {
		if (binding.chartView.isEmpty) binding.chartView.clearValues()
		val values: MutableList<Entry> = ArrayList()
		var min = Float.MAX_VALUE
		// A start of 0 for max assumes positive quotes.
		var max = 0f
		val size = timestamp.size
		for (i in 0 until size) {
			if (quotes[i] != null) {
				val quote: Float = quotes[i]!!.toFloat()
				if (quote > max) max = quote
				if (quote < min) min = quote
				values.add(Entry(timestamp[i].toFloat(), quote))
			}
		}
		// The area under the line fades from the theme color at the top to the background color at
		// the bottom.
		val colors = intArrayOf(themeColor, backgroundColor)
		val dg = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
		dg.cornerRadius = 0f
		val set1 = LineDataSet(values, "DataSet 1")
		set1.axisDependency = AxisDependency.LEFT
		set1.color = Utils.manipulateColor(themeColor, 0.75f)
		set1.valueTextColor = if (isNightModeEnabled) Color.WHITE else resources.getColor(R.color.chart_label_color)
		set1.lineWidth = 1f
		set1.setDrawCircles(false)
		set1.setDrawValues(false)
		set1.fillAlpha = 65
		set1.fillColor = resources.getColor(R.color.colorPrimary_dark)
		set1.setDrawCircleHole(true)
		set1.fillDrawable = dg
		set1.setDrawFilled(true)
		// create a data object with the data sets
		val chartData = LineData(set1)
		chartData.setValueTextColor(if (isNightModeEnabled) Color.GRAY else resources.getColor(R.color.chart_label_color))
		chartData.setValueTextSize(9f)
		binding.chartView.data = chartData
		binding.chartView.legend.isEnabled = false
		val xAxis = binding.chartView.xAxis
		xAxis.position = XAxisPosition.BOTTOM_INSIDE
		xAxis.setTextColor(if (isNightModeEnabled) Color.GRAY else resources.getColor(R.color.chart_label_color))
		xAxis.textSize = CHART_AXIS_TEXT_SIZE
		xAxis.enableGridDashedLine(6f, 6f, 0f)
		xAxis.setCenterAxisLabels(true)
		xAxis.valueFormatter = mXAxisFormatter
		val yAxis = binding.chartView.axisLeft
		yAxis.position = YAxisLabelPosition.INSIDE_CHART
		yAxis.setTextColor(if (isNightModeEnabled) Color.GRAY else resources.getColor(R.color.chart_label_color))
		yAxis.textSize = CHART_AXIS_TEXT_SIZE
		yAxis.enableGridDashedLine(6f, 6f, 0f)
		// Adds 2% of padding at each end; for a min of 1.10 and a max of 1.20 the axis runs from
		// 1.078 to 1.224.
		yAxis.axisMinimum = min - min * 0.02f
		yAxis.axisMaximum = max * 1.02f
		binding.chartView.axisRight.isEnabled = false

		// Update last values
		val entry = set1.values[set1.values.size - 1]
		val timeStamp = entry.x.toLong()
		val period = ChartPeriod.values()[mPeriod]
		val dateFormatter = getFormatter(period)
		val date = Date(timeStamp * 1000)
		binding.dateTextView.text = dateFormatter.format(date)
		binding.currencyView2.setValue(Utils.formatAmount(entry.y))
	}

	/**
	 * The tapped tab is found by identity, and its position becomes the new period. Every other
	 * tab is deselected.
	 */
	override fun onClick(view: View) {
		val context: Context? = context
		if (context != null) {
			mSelectors?.let {
				var counter = 0
				var selectedPeriod = 0
				for (selector in it) {
					if (selector === view) {
						selector.setSelector(true)
						AnalyticsManager.getInstance().logChartTimeSpan(context, selector.text)
						selectedPeriod = counter
					} else {
						selector.setSelector(false)
					}
					counter++
				}
				// A tap on the tab that is already selected still logs analytics but neither
				// reloads nor saves.
				if (selectedPeriod != mPeriod) {
					mPeriod = selectedPeriod
					loadChart()
					setPeriod(mPeriod)
				}
			}
		}
	}

	/**
	 * For example "USD", "EUR" and period 2 give "USDEUR2". A null coin is written out as "null".
	 */
	private val chartCode: String
		get() = "$fromCoin$toCoin$mPeriod"

	private fun getPeriod(): Int {
		// Falls back to index 1 when no period has been saved yet.
		return preferences.getInt(CHART_PERIOD, 1)
	}

	private fun setPeriod(period: Int) {
		preferences.edit().putInt(CHART_PERIOD, period).apply()
	}

	private fun setCoins(from: String?, to: String?) {
		fromCoin = from
		toCoin = to
	}

	override fun onValueSelected(e: Entry, h: Highlight) {
		val timeStamp = e.x.toLong()
		val period = ChartPeriod.values()[mPeriod]
		val dateFormatter = getFormatter(period)
		val date = Date(timeStamp * 1000)
		binding.dateTextView.text = dateFormatter.format(date)
		binding.currencyView2.setValue(Utils.formatAmount(e.y))
	}

	/**
	 * The two shortest periods show weekday and time; the longer ones show the date only.
	 */
	private fun getFormatter(period: ChartPeriod): SimpleDateFormat {
		return when (period) {
			ChartPeriod.ONE_DAY, ChartPeriod.SEVEN_DAYS -> mHourFormat
			else -> mDayFormat
		}
	}

	override fun onNothingSelected() {}
	override fun onChartGestureStart(me: MotionEvent, lastPerformedGesture: ChartGesture) {}
	/**
	 * With false the listener is not called, so the header keeps the last selected point after the
	 * finger lifts.
	 */
	override fun onChartGestureEnd(me: MotionEvent, lastPerformedGesture: ChartGesture) {
		binding.chartView.highlightValue(null, false)
	}

	override fun onChartLongPressed(me: MotionEvent) {}
	override fun onChartDoubleTapped(me: MotionEvent) {}
	override fun onChartSingleTapped(me: MotionEvent) {}
	override fun onChartFling(me1: MotionEvent, me2: MotionEvent, velocityX: Float, velocityY: Float) {}
	override fun onChartScale(me: MotionEvent, scaleX: Float, scaleY: Float) {}
	override fun onChartTranslate(me: MotionEvent, dX: Float, dY: Float) {}

	/**
	 * Without a connection it fails at once and makes no request. Both bounds are sent in seconds,
	 * each divided by 1000 from milliseconds.
	 */
	private fun getChart(coins: String, chartPeriod: ChartPeriod) {
		if (!NetworkUtil.isConnectToInternet(context)) {
			failedToLoadChart("error_no_connection")
			return
		}
		val symbol: String = "${coins}=X"
		val from: Long = ChartPeriod.getStartPeriod(chartPeriod.period) / 1000
		val to: Long = getGMTCalendar().timeInMillis / 1000
		val interval: String = chartPeriod.interval
		// The key of the pair and period asked for, since the selection can change before the answer.
		val code = chartCode
		val call = YahooApi.chartApiInstance.getChart(symbol, from, to, interval)
		call.enqueue(object : Callback<ChartResponse?> {
			override fun onResponse(call: Call<ChartResponse?>, response: Response<ChartResponse?>) {
				if (response.isSuccessful) {
					// The body is cached even when it is null, so a repeat visit to this pair and
					// period skips the network. It is shown only while its period is still selected.
					chartMap[code] = response.body()
					if (code == chartCode) loadChart(response.body())
				} else {
					failedToLoadChart("error_call_unssuccessful")
				}
			}

			override fun onFailure(call: Call<ChartResponse?>, t: Throwable) {
				failedToLoadChart("error_call_failed")
			}
		})
	}

	companion object {
		/**
		 * These keys name the arguments that must carry each Currency as JSON.
		 */
		const val EXTRA_CURRENCY_1 = "EXTRA_CURRENCY_1"
		const val EXTRA_CURRENCY_2 = "EXTRA_CURRENCY_2"
		private const val CHART_PERIOD = "chart_period"
		private const val CHART_AXIS_TEXT_SIZE = 11f
	}
}
