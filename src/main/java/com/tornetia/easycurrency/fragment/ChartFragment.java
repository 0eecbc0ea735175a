/*
 * Shows a price history line chart for one currency pair over a selectable period, under a header
 * naming both currencies. onCreateView reads the pair from JSON fragment arguments and colors the
 * header by theme. onViewCreated then restores the saved period, wires the period tabs and the
 * chart, and starts a load. Each load either redraws from an in-memory cache keyed by pair and
 * period index, or shows the loading view and starts a ChartDataTask; the task's result fills the
 * cache and is drawn only if the same pair and period are still selected. Touching a chart point
 * shows that point's time and price in the header.
 */
package com.tornetia.easycurrency.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tornetia.easycurrency.R;
import com.tornetia.easycurrency.data.model.ChartData;
import com.tornetia.easycurrency.data.model.ChartPeriod;
import com.tornetia.easycurrency.data.model.CurrencyInfo;
import com.tornetia.easycurrency.network.ApiClient;
import com.tornetia.easycurrency.network.response.ChartResponse;
import com.tornetia.easycurrency.utils.Analytics;
import com.tornetia.easycurrency.utils.AppUtils;
import com.tornetia.easycurrency.utils.CalendarProvider;
import com.tornetia.easycurrency.utils.UiUtils;
import com.tornetia.easycurrency.view.ChartTabView;
import com.tornetia.easycurrency.view.LoadingView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChartFragment extends Fragment implements View.OnClickListener, com.github.mikephil.charting.h.c_2,
        com.github.mikephil.charting.h.d_2 {
  /**
   * Public because ChartFragment_ViewBinding assigns these fields directly; they stay null until
   * the bind in onCreateView runs.
   */
  @BindView
  public LineChart mChartView;
  @BindView
  public LoadingView mLoadingView;
  @BindView
  public ChartTabView mSevenDays;
  @BindView
  public ChartTabView mFiveYears;
  @BindView
  public ChartTabView mOneDay;
  @BindView
  public ChartTabView mOneYear;
  @BindView
  public ChartTabView mThreeMonth;
  @BindView
  public ChartTabView mThreeYears;
	@BindView
	public TextView currency1TextView;
	@BindView
	public TextView currency2TextView;
	@BindView
	public TextView currency1NameTextView;
	@BindView
	public TextView currency2NameTextView;
	@BindView
	public TextView currency1DescriptionTextView;
	@BindView
	public TextView currency2DescriptionTextView;
	@BindView
	public ImageView flag1ImageView;
	@BindView
	public ImageView flag2ImageView;
	@BindView
	public View currency1Layout;
	@BindView
	public View currenciesLayout;

  @BindView
  public TextView dateTextView;
	
	/**
	 * Read once in onCreateView; plotting and the loading view reuse these values rather than
	 * querying the theme again.
	 */
	private int themeColor;
    private int backgroundColor;
    private boolean darkTheme;
	private CurrencyInfo currency1;
	private CurrencyInfo currency2;
    private SharedPreferences preferences;
    /**
     * Index into both ChartPeriod.values() and periodTabs; setupPeriodTabs overwrites it from
     * preferences before any load reads it.
     */
    private int selectedPeriod = 2;
    private ChartTabView[] periodTabs;
    /**
     * Taken from the argument currencies' names and replaceable through setCurrencyPair; together
     * they form both the request pair and the cache key.
     */
    private String currencyCode1, currencyCode2;

    /**
     * Keyed as cacheKey() builds it: USD, EUR and period 2 give USDEUR2. Only non-null responses
     * are stored, and entries for other pairs remain after the pair changes.
     */
    private Map<String, ChartResponse> chartCache = new HashMap<>();
    private SimpleDateFormat fullDateFormat = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
    private SimpleDateFormat timeDateFormat = new SimpleDateFormat("EEEE d MMM, HH:mm", Locale.getDefault());
    /**
     * Labels x values, which are seconds since the epoch, with a format that depends on the period
     * selected when the label is drawn.
     */
    private IAxisValueFormatter axisFormatter = new IAxisValueFormatter() {
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", Locale.getDefault());
        SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMM yyyy", Locale.getDefault());
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        SimpleDateFormat dayMonthFormat = new SimpleDateFormat("dd MMM", Locale.getDefault());
        SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEE", Locale.getDefault());
        SimpleDateFormat currentFormat;

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            switch (ChartPeriod.values()[selectedPeriod]) {
                case ONE_DAY:
                    currentFormat = timeFormat;
                    break;
                case SEVEN_DAYS:
                    currentFormat = weekdayFormat;
                    break;
                case ONE_MONTH:
                case THREE_MONTHS:
                    currentFormat = dayMonthFormat;
                    break;
                case ONE_YEAR:
                    currentFormat = monthFormat;
                    break;
                case FIVE_YEARS:
                    currentFormat = monthYearFormat;
                    break;
            }
            // The float is cast to long before scaling to milliseconds, so a value of 3600 becomes
            // 3600000 ms.
            return currentFormat.format(new Date((long) value * 1000));
        }
    };

    /**
     * Expects the currency1 and currency2 arguments to hold CurrencyInfo JSON; the bundle and the
     * parsed objects are used without null checks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_chart, container, false);
        ButterKnife.bind(this, root);

		darkTheme = AppUtils.isDarkTheme(getContext());
		themeColor = AppUtils.getThemeColor(getContext());
        // As an ARGB int, -1 is opaque white, used for the light theme; this color is also the
        // bottom of the chart's fill gradient.
        backgroundColor = darkTheme ? ContextCompat.getColor(getContext(), R.color.button_dark_idle) : (int) -1;
		currenciesLayout.setBackgroundColor(themeColor);
        root.setBackgroundColor(backgroundColor);
		// From Lollipop on, the header grows by the status bar height and pads its top by the same
		// amount, so the added space sits above its existing content.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			currenciesLayout.getLayoutParams().height = currenciesLayout.getLayoutParams().height
					+ UiUtils.getStatusBarHeight(getContext());
			currenciesLayout.setPadding(0, UiUtils.getStatusBarHeight(getContext()), 0, 0);
		}
		Bundle bundle = getArguments();
		Gson gson = new Gson();
		currency1 = gson.fromJson(bundle.getString("currency1"), CurrencyInfo.class);
		currency2 = gson.fromJson(bundle.getString("currency2"), CurrencyInfo.class);
        // Only the names are kept as codes here; no request is made until onViewCreated.
        currencyCode1 = currency1.getName();
        currencyCode2 = currency2.getName();
		updateCurrencyUi();

        return root;
    }

    private void updateCurrencyUi() {
		updateCurrencyTexts();
		updateFlags();
	}

	private void updateFlags() {
		flag1ImageView.setImageDrawable(UiUtils.getFlagDrawable(getContext(), currency1.getName()));
		flag2ImageView.setImageDrawable(UiUtils.getFlagDrawable(getContext(), currency2.getName()));
	}

	private void updateCurrencyTexts() {
		currency1NameTextView.setText(currency1.getName());
		currency1DescriptionTextView.setText(currency1.getDescription());
		currency2NameTextView.setText(currency2.getName());
		currency2DescriptionTextView.setText(currency2.getDescription());
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be set before setupPeriodTabs, because loadSavedPeriod reads it.
        preferences = getActivity().getSharedPreferences("CurrencySettings", Context.MODE_PRIVATE);
        setupPeriodTabs();
        setupChart();
        setCurrencyPair(currencyCode1, currencyCode2);
    }

    /**
     * The array order fixes which index each tab stores in selectedPeriod and passes to
     * ChartPeriod.values(), and dates[i] labels the tab at that same index.
     */
    private void setupPeriodTabs() {
        String[] dates = {getString(R.string.chart_period_1d), getString(R.string.chart_period_7d), getString(R.string.chart_period_1m), getString(R.string.chart_period_3m), getString(R.string.chart_period_1y), getString(R.string.chart_period_5y)};

        selectedPeriod = loadSavedPeriod();
        periodTabs = new ChartTabView[]{mOneDay, mSevenDays, mThreeMonth, mOneYear, mThreeYears, mFiveYears};
        int i = 0;
        for (ChartTabView n : periodTabs) {
            n.setOnClickListener(this);
            n.setSelector(i == selectedPeriod);
            n.setDate(dates[i]);
            i++;
        }
    }

    /**
     * Configures chart touch and appearance, registers this fragment for the chart's selection and
     * gesture callbacks, points the loading view's retry at loadChartData, and then starts a first
     * load.
     */
    private void setupChart() {
        mChartView.getDescription().b(false);

        mChartView.setTouchEnabled(true);
        mChartView.setDragDecelerationFrictionCoef(0.9f);
        mChartView.setDrawGridBackground(false);
        mChartView.setHighlightPerDragEnabled(true);
        mChartView.setBackgroundColor(backgroundColor);
        mChartView.b(0, 0, 0, 0);
        mChartView.setOnChartValueSelectedListener(this);
        mChartView.setOnChartGestureListener(this);

        mLoadingView.setThemeColor(themeColor);
        mLoadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadChartData();
            }
        });

        loadChartData();
    }

    /**
     * A cache hit draws at once. A miss hides the chart, shows the loading view with message type
     * 1, and fetches the current pair and period in the background.
     */
    private void loadChartData() {
        if (chartCache.containsKey(cacheKey())) {
            showChart(chartCache.get(cacheKey()));
        } else {
            mChartView.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.setMessageType(1);

            // The pair goes in as the two codes joined, and the period as the enum at the selected
            // index; that enum's ordinal later rebuilds the cache key.
            new ChartDataTask().execute(currencyCode1 + currencyCode2, ChartPeriod.values()[selectedPeriod]);
        }
    }

    /**
     * A null response or null data shows "error_general". Data with no timestamp or no price shows
     * "error_no_data". In both cases the loading view replaces the chart with message type 3.
     */
    private void showChart(ChartResponse chartResponse) {
        boolean isDataValid = false;
        String cause = "error_general";
        if (chartResponse != null) {
            ChartData chartData = chartResponse.getData();
            if (chartData != null) {
                List<Integer> timestamps = chartData.getTimestamps();
                List<Double> prices = chartData.getPrices();
                // At least one price must be non-null. [null, 1.1] passes because 1 null is below
                // the size of 2, while [null, null] or an empty list fails.
                if (timestamps != null && prices != null && !timestamps.isEmpty()
                        && Collections.frequency(prices, null) < prices.size()) {
                    isDataValid = true;
                    plotData(timestamps, prices);
                } else {
                    cause = "error_no_data";
                }
            }
        }

        // Visibilities are set as opposites, so after each call exactly one of the chart and the
        // loading view is visible.
        mChartView.setVisibility(isDataValid ? View.VISIBLE : View.GONE);
        mLoadingView.setVisibility(isDataValid ? View.GONE : View.VISIBLE);
        if (!isDataValid) {
            mLoadingView.setMessageType(3);
            mLoadingView.setMessage(cause);
        }
    }

    /**
     * Builds one entry for each timestamp whose price is non-null, tracking the lowest and highest
     * plotted prices, then styles the data set and axes and fills the header from a plotted point.
     */
    private void plotData(List<Integer> timestamps, List<Double> prices) {
        if (!mChartView.v()) {
            mChartView.u();
        }

        List<Entry> entries = new ArrayList<>();
        // These start values are safe because showChart only calls this with at least one non-null
        // price, so the minimum is always replaced.
        float minValue = Float.MAX_VALUE;
        float maxValue = 0;
        for (int i = 0; i < timestamps.size(); i++) {
            Double price = prices.get(i);
            if (price != null) {
                float value = price.floatValue();
                if (value > maxValue) {
                    maxValue = value;
                }
                if (value < minValue) {
                    minValue = value;
                }
                entries.add(new Entry(timestamps.get(i), value));
            }
        }

        LineDataSet dataSet = new LineDataSet(entries, "DataSet 1");

        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSet.c(UiUtils.adjustColor(themeColor, 0.75f));
        dataSet.d(darkTheme ? Color.WHITE : getResources().getColor(R.color.chart_label_color));
        dataSet.c(1f);
        dataSet.b(false);
        dataSet.a(false);
        dataSet.i(65);
        dataSet.h(getResources().getColor(R.color.colorPrimary_dark));
        dataSet.a(Color.RED);
        dataSet.c(true);
        // The gradient fill, running from the theme color at the top to the background color at
        // the bottom, is set only from API 18 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{themeColor, backgroundColor});
            drawable.setCornerRadius(0);
            dataSet.setFillDrawable(drawable);
            dataSet.d(true);
        }

        // create a data object with the datasets
        LineData data = new LineData(dataSet);
        data.b(darkTheme ? Color.GRAY : getResources().getColor(R.color.chart_label_color));
        data.a(9f);
        
        // set data
        mChartView.setData(data);
        mChartView.getLegend().b(false);

        XAxis xAxis = mChartView.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        xAxis.b(darkTheme ? Color.GRAY : getResources().getColor(R.color.chart_label_color));
        xAxis.e(11f);
        xAxis.a(6f, 6f, 0f);
        xAxis.a(true);
        xAxis.setValueFormatter(axisFormatter);

        YAxis yAxis = mChartView.getAxisLeft();
        yAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        yAxis.b(darkTheme ? Color.GRAY : getResources().getColor(R.color.chart_label_color));
        yAxis.e(11f);
        yAxis.a(6f, 6f, 0f);
        // The bounds passed are padded by 2% of each extreme: prices from 1.10 to 1.20 give 1.078
        // and 1.224.
        yAxis.a(minValue - (minValue * 0.02f));
        yAxis.b(1.02f * maxValue);

        mChartView.getAxisRight().b(false);

        // The header's initial date and price come from the Entry taken here; its x is in seconds,
        // so it is multiplied by 1000 for Date.
        Entry last = dataSet.v().get(dataSet.v().size() - 1);

        long time = (long) last.getX();
        ChartPeriod period = ChartPeriod.values()[selectedPeriod];

        dateTextView.setText(formatForPeriod(period).format(new Date(time * 1000)));
        currency2TextView.setText(UiUtils.formatAmount(String.valueOf(last.getY())));
    }

    /**
     * Marks only the clicked tab as selected and logs its text. A view that is not one of the tabs
     * leaves the local index at 0 and deselects every tab.
     */
    @Override
    public void onClick(View view) {
        int selectedPeriod = 0;
        int i = 0;
        for (ChartTabView n : periodTabs) {
            if (view == n) {
                n.setSelector(true);
                Analytics.logEvent(getActivity(), n.getText());
                selectedPeriod = i;
            } else {
                n.setSelector(false);
            }
            i++;
        }
        // Reloading and saving happen only when the index changes. The field is updated before
        // loadChartData because both cacheKey and the request read it.
        if (selectedPeriod != this.selectedPeriod) {
            this.selectedPeriod = selectedPeriod;
            loadChartData();
            savePeriod(this.selectedPeriod);
        }
    }

    /**
     * Joins both codes and the period index, matching the key the task builds from pairCode plus
     * period.ordinal(), since that period was taken from ChartPeriod.values()[selectedPeriod].
     */
    public String cacheKey() {
        return currencyCode1 + currencyCode2 + selectedPeriod;
    }

    /**
     * Defaults to index 1 when nothing has been saved. A saved index is used unchanged, so it must
     * stay valid for both periodTabs and ChartPeriod.
     */
    private int loadSavedPeriod() {
        return preferences.getInt("chart_period", 1);
    }

    public void savePeriod(int i) {
        preferences.edit().putInt("chart_period", i).apply();
    }

    /**
     * Changes the codes and then loads from cache or network; the header's name, description and
     * flag views are not updated here.
     */
    public void setCurrencyPair(String currencyCode1, String currencyCode2) {
        this.currencyCode1 = currencyCode1;
        this.currencyCode2 = currencyCode2;
        loadChartData();
    }

    /**
     * Puts the touched point's time, formatted for the current period, and its price into the
     * header, the same way plotData shows its starting point.
     */
    @Override
    public void a(Entry entry, Highlight h) {
        long timestamp = (long) entry.getX();
        ChartPeriod usePeriod = ChartPeriod.values()[selectedPeriod];

        dateTextView.setText(formatForPeriod(usePeriod).format(new Date(timestamp * 1000)));
        currency2TextView.setText(UiUtils.formatAmount(String.valueOf(entry.getY())));
    }

    @Override
    public void b() {

    }

    /**
     * One-day and seven-day charts show weekday, day, month and time; every other period shows
     * day, month and year.
     */
    private SimpleDateFormat formatForPeriod(ChartPeriod period) {
        SimpleDateFormat format;
        switch (period) {
            case ONE_DAY:
            case SEVEN_DAYS:
                format = timeDateFormat;
                break;
            default:
                format = fullDateFormat;
                break;
        }
        return format;
    }

    @Override
    public void a(MotionEvent motionEvent, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void b(MotionEvent motionEvent, ChartTouchListener.ChartGesture lastPerformedGesture) {
        mChartView.a(null, false);
    }

    @Override
    public void a(MotionEvent motionEvent) {

    }

    @Override
    public void b(MotionEvent motionEvent) {

    }

    @Override
    public void c(MotionEvent motionEvent) {

    }

    @Override
    public void a(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {

    }

    @Override
    public void a(MotionEvent motionEvent, float v, float v1) {

    }

    @Override
    public void b(MotionEvent motionEvent, float v, float v1) {

    }

    /**
     * Blocks until the network call finishes, so only the task's background method calls it. Start
     * and end are sent in seconds, with the pair suffixed by =X, so EURUSD becomes EURUSD=X.
     */
    private ChartResponse fetchChartData(String pairCode, ChartPeriod period) throws IOException {
        return (ChartResponse) ApiClient.getService().getChartData(pairCode + "=X", (ChartPeriod.startMillis(period.rangeMillis) / 1000), CalendarProvider.now().getTimeInMillis() / 1000, period.interval).execute().body();
    }

    /**
     * Takes a pair code String and a ChartPeriod. pairCode and period are written during the
     * background fetch and read when the result is delivered, so each instance serves a single
     * request.
     */
    public class ChartDataTask extends AsyncTask {
        private String pairCode;
        private ChartPeriod period;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverResult((ChartResponse) result);
        }

        protected void deliverResult(final ChartResponse response) {
            super.onPostExecute(response);

            // A fragment that is no longer attached drops the result without caching it.
            if (!isAdded()) {
                return;
            }

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Kept under the pair and period asked for; a failure (null) is not kept, so
                    // it is asked again. Shown only while that period is still selected.
                    String key = pairCode + period.ordinal();
                    if (response != null) {
                        chartCache.put(key, response);
                    }
                    if (key.equals(cacheKey())) {
                        showChart(response);
                    }
                }
            });
        }

        @Override
        protected ChartResponse doInBackground(Object[] params) {
            return fetchInBackground(params);
        }

        /**
         * Any error during the fetch becomes a null result, which is not cached and which
         * showChart reports as error_general.
         */
        protected ChartResponse fetchInBackground(Object[] params) {
            ChartResponse response = null;
            pairCode = (String) params[0];
            period = (ChartPeriod) params[1];
            try {
                response = fetchChartData(pairCode, period);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return response;
        }
    }
}
