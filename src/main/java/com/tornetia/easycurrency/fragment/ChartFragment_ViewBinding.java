/*
 * Binds the chart screen's views into a ChartFragment by resource ID, and can later clear them.
 * The constructor writes every view field the fragment reads: the chart, the loading view, the
 * period tabs, the currency header texts and flags, and the date label. unbind sets those same
 * fields back to null. A binding is built for one inflated view, and unbind can succeed only once,
 * because the cleared target reference is what marks the binding as spent.
 */
package com.tornetia.easycurrency.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornetia.easycurrency.R;
import com.tornetia.easycurrency.view.ChartTabView;
import com.tornetia.easycurrency.view.LoadingView;
import com.github.mikephil.charting.charts.LineChart;

public class ChartFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and the guard in unbind relies on that.
   */
  private ChartFragment target;

  /**
   * Each lookup throws when source lacks the ID, naming the field from the quoted string. AsType
   * lookups also require the view to be of the given class.
   */
  public ChartFragment_ViewBinding(ChartFragment target, View source) {
    this.target = target;

    target.mChartView = Utils.findRequiredViewAsType(source, R.id.chart_view, "field 'mChartView'", LineChart.class);
    // The loading view is found under the feedbackView ID rather than an ID named after the field,
    // so the layout must keep that ID.
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.feedbackView, "field 'mLoadingView'", LoadingView.class);
    target.mSevenDays = Utils.findRequiredViewAsType(source, R.id.chart_selector_seven_days, "field 'mSevenDays'", ChartTabView.class);
    target.mFiveYears = Utils.findRequiredViewAsType(source, R.id.chart_selector_five_years, "field 'mFiveYears'", ChartTabView.class);
    target.mOneDay = Utils.findRequiredViewAsType(source, R.id.chart_selector_one_day, "field 'mOneDay'", ChartTabView.class);
    target.mOneYear = Utils.findRequiredViewAsType(source, R.id.chart_selector_one_year, "field 'mOneYear'", ChartTabView.class);
    target.mThreeMonth = Utils.findRequiredViewAsType(source, R.id.chart_selector_three_month, "field 'mThreeMonth'", ChartTabView.class);
    // Bound from chart_selector_three_years; the fragment places this tab fifth in its period tab
    // array.
    target.mThreeYears = Utils.findRequiredViewAsType(source, R.id.chart_selector_three_years, "field 'mThreeYears'", ChartTabView.class);
    target.currency1TextView = Utils.findRequiredViewAsType(source, R.id.currency1TextView, "field 'currency1TextView'", TextView.class);
    target.currency2TextView = Utils.findRequiredViewAsType(source, R.id.currency2TextView, "field 'currency2TextView'", TextView.class);
    target.currency1NameTextView = Utils.findRequiredViewAsType(source, R.id.currency1NameTextView, "field 'currency1NameTextView'", TextView.class);
    target.currency2NameTextView = Utils.findRequiredViewAsType(source, R.id.currency2NameTextView, "field 'currency2NameTextView'", TextView.class);
    target.currency1DescriptionTextView = Utils.findRequiredViewAsType(source, R.id.currency1DescriptionTextView, "field 'currency1DescriptionTextView'", TextView.class);
    target.currency2DescriptionTextView = Utils.findRequiredViewAsType(source, R.id.currency2DescriptionTextView, "field 'currency2DescriptionTextView'", TextView.class);
    target.flag1ImageView = Utils.findRequiredViewAsType(source, R.id.flag1ImageView, "field 'flag1ImageView'", ImageView.class);
    target.flag2ImageView = Utils.findRequiredViewAsType(source, R.id.flag2ImageView, "field 'flag2ImageView'", ImageView.class);
    target.currency1Layout = Utils.findRequiredView(source, R.id.currency1Layout, "field 'currency1Layout'");
    target.currenciesLayout = Utils.findRequiredView(source, R.id.currenciesLayout, "field 'currenciesLayout'");
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
  }

  /** Clears the views assigned above; a second call throws. */
  @Override
  public void unbind() {
    ChartFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields is what makes the check above reject any later
    // call.
    this.target = null;

    // From here on, fragment code that reads these fields gets null.
    target.mChartView = null;
    target.mLoadingView = null;
    target.mSevenDays = null;
    target.mFiveYears = null;
    target.mOneDay = null;
    target.mOneYear = null;
    target.mThreeMonth = null;
    target.mThreeYears = null;
    target.currency1TextView = null;
    target.currency2TextView = null;
    target.currency1NameTextView = null;
    target.currency2NameTextView = null;
    target.currency1DescriptionTextView = null;
    target.currency2DescriptionTextView = null;
    target.flag1ImageView = null;
    target.flag2ImageView = null;
    target.currency1Layout = null;
    target.currenciesLayout = null;
    target.dateTextView = null;
  }
}
