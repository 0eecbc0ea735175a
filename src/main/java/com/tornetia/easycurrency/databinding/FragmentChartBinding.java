/*
 * Gives typed field access to the views of the chart screen's layout, so callers do not need
 * repeated id lookups. Both inflate overloads load the layout and pass its root to bind. bind
 * finds each required child in a fixed order and wraps the six tab views in their own
 * ViewChartTabBinding objects. Only if every step succeeds does it call the private constructor.
 * The fields are final, so each one keeps the view found at bind time, even if the tree is changed
 * later.
 */
package com.tornetia.easycurrency.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornetia.easycurrency.R;
import com.tornetia.easycurrency.view.custom.CurrencyView;
import com.tornetia.easycurrency.view.custom.LoadingView;
import com.github.mikephil.charting.charts.LineChart;

/**
 * Only bind calls the private constructor, and bind checks each view it finds by id against null
 * before storing it.
 */
public final class FragmentChartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LineChart chartView;

  /**
   * Not found by id: bind casts the root view itself to LinearLayout, so this field can never be
   * the missing child.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout currenciesLayout;

  @NonNull
  public final CurrencyView currencyView1;

  @NonNull
  public final CurrencyView currencyView2;

  @NonNull
  public final TextView dateTextView;

  /**
   * Each tab field holds a nested binding built from the tab's root view, not the View itself, so
   * callers reach the tab's parts through that binding.
   */
  @NonNull
  public final ViewChartTabBinding fiveYearsTabView;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final ViewChartTabBinding oneDayTabView;

  @NonNull
  public final ViewChartTabBinding oneYearTabView;

  @NonNull
  public final ViewChartTabBinding sevenDaysTabView;

  @NonNull
  public final ViewChartTabBinding threeMonthTabView;

  @NonNull
  public final ViewChartTabBinding threeYearsTabView;

  private FragmentChartBinding(@NonNull LinearLayout rootView, @NonNull LineChart chartView,
      @NonNull LinearLayout contentLayout, @NonNull LinearLayout currenciesLayout,
      @NonNull CurrencyView currencyView1, @NonNull CurrencyView currencyView2,
      @NonNull TextView dateTextView, @NonNull ViewChartTabBinding fiveYearsTabView,
      @NonNull LoadingView loadingView, @NonNull ViewChartTabBinding oneDayTabView,
      @NonNull ViewChartTabBinding oneYearTabView, @NonNull ViewChartTabBinding sevenDaysTabView,
      @NonNull ViewChartTabBinding threeMonthTabView,
      @NonNull ViewChartTabBinding threeYearsTabView) {
    this.rootView = rootView;
    this.chartView = chartView;
    this.contentLayout = contentLayout;
    this.currenciesLayout = currenciesLayout;
    this.currencyView1 = currencyView1;
    this.currencyView2 = currencyView2;
    this.dateTextView = dateTextView;
    this.fiveYearsTabView = fiveYearsTabView;
    this.loadingView = loadingView;
    this.oneDayTabView = oneDayTabView;
    this.oneYearTabView = oneYearTabView;
    this.sevenDaysTabView = sevenDaysTabView;
    this.threeMonthTabView = threeMonthTabView;
    this.threeYearsTabView = threeYearsTabView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChartBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the layout_
    // attributes of the layout's root are not applied until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so that layout params match it. attachToRoot is false so that inflate
    // returns the layout's root rather than the parent, and bind needs that root. Attaching
    // happens by hand afterwards, so passing attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChartBinding bind(@NonNull View rootView) {
    // Stops at the first missing child; its id is reported after the block.
    int id;
    missingId: {
      // The lookup order below decides which id is reported when several children are absent, so
      // reordering these steps changes the error message but not the result on success.
      id = R.id.chartView;
      // The assignment casts the found view to LineChart, so a view of another class with this id
      // throws ClassCastException here instead of the missing-view exception.
      LineChart chartView = ViewBindings.findChildViewById(rootView, id);
      if (chartView == null) {
        break missingId;
      }

      // This step is a cast, so it cannot break out of the block. A root that is not a
      // LinearLayout throws ClassCastException here, after chartView has already been found.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.currenciesLayout;
      LinearLayout currenciesLayout = ViewBindings.findChildViewById(rootView, id);
      if (currenciesLayout == null) {
        break missingId;
      }

      id = R.id.currencyView1;
      CurrencyView currencyView1 = ViewBindings.findChildViewById(rootView, id);
      if (currencyView1 == null) {
        break missingId;
      }

      id = R.id.currencyView2;
      CurrencyView currencyView2 = ViewBindings.findChildViewById(rootView, id);
      if (currencyView2 == null) {
        break missingId;
      }

      id = R.id.dateTextView;
      TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.fiveYearsTabView;
      // Tab views are fetched as plain View because only the tab's own binding needs their type,
      // and ViewChartTabBinding.bind then wraps each one.
      View fiveYearsTabView = ViewBindings.findChildViewById(rootView, id);
      if (fiveYearsTabView == null) {
        break missingId;
      }
      ViewChartTabBinding binding_fiveYearsTabView = ViewChartTabBinding.bind(fiveYearsTabView);

      id = R.id.loadingView;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.oneDayTabView;
      View oneDayTabView = ViewBindings.findChildViewById(rootView, id);
      if (oneDayTabView == null) {
        break missingId;
      }
      ViewChartTabBinding binding_oneDayTabView = ViewChartTabBinding.bind(oneDayTabView);

      id = R.id.oneYearTabView;
      View oneYearTabView = ViewBindings.findChildViewById(rootView, id);
      if (oneYearTabView == null) {
        break missingId;
      }
      ViewChartTabBinding binding_oneYearTabView = ViewChartTabBinding.bind(oneYearTabView);

      id = R.id.sevenDaysTabView;
      View sevenDaysTabView = ViewBindings.findChildViewById(rootView, id);
      if (sevenDaysTabView == null) {
        break missingId;
      }
      ViewChartTabBinding binding_sevenDaysTabView = ViewChartTabBinding.bind(sevenDaysTabView);

      id = R.id.threeMonthTabView;
      View threeMonthTabView = ViewBindings.findChildViewById(rootView, id);
      if (threeMonthTabView == null) {
        break missingId;
      }
      ViewChartTabBinding binding_threeMonthTabView = ViewChartTabBinding.bind(threeMonthTabView);

      id = R.id.threeYearsTabView;
      View threeYearsTabView = ViewBindings.findChildViewById(rootView, id);
      if (threeYearsTabView == null) {
        break missingId;
      }
      ViewChartTabBinding binding_threeYearsTabView = ViewChartTabBinding.bind(threeYearsTabView);

      // Reached only after all twelve lookups succeed. Several arguments share a type (two
      // CurrencyViews and five tab bindings), so swapping two of them would still compile but bind
      // the wrong views.
      return new FragmentChartBinding((LinearLayout) rootView, chartView, contentLayout,
          currenciesLayout, currencyView1, currencyView2, dateTextView, binding_fiveYearsTabView,
          loadingView, binding_oneDayTabView, binding_oneYearTabView, binding_sevenDaysTabView,
          binding_threeMonthTabView, binding_threeYearsTabView);
    }
    // getResourceName gives the full name, e.g. "com.tornetia.easycurrency:id/chartView", so the
    // message names the exact id the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required child reaches callers as this NullPointerException, never as
    // a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
