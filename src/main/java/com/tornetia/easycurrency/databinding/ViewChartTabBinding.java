/*
 * Holds typed references to the children of the view_chart_tab layout, whose root must be a
 * ChartTabView. Either inflate overload builds that layout and passes the result to bind. bind
 * looks up each required child by id and builds the holder only if all of them are found;
 * otherwise it throws, naming the first id that is absent. All fields are final, so a holder keeps
 * pointing at the one view tree it was built from.
 */
package com.tornetia.easycurrency.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornetia.easycurrency.R;
import com.tornetia.easycurrency.view.custom.ChartTabView;

public final class ViewChartTabBinding implements ViewBinding {
  @NonNull
  private final ChartTabView rootView;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final View lineView;

  private ViewChartTabBinding(@NonNull ChartTabView rootView, @NonNull TextView dateTextView,
      @NonNull View lineView) {
    this.rootView = rootView;
    this.dateTextView = dateTextView;
    this.lineView = lineView;
  }

  @Override
  @NonNull
  public ChartTabView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChartTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChartTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the inflater take the root's layout params from it,
    // and attaching happens separately below, so parent must be non-null whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.view_chart_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChartTabBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id and report it.
    int id;
    missingId: {
      // id is assigned before each lookup, so after a break it still holds the id that failed, and
      // the code after the block turns that id into a name.
      id = R.id.dateTextView;
      TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.lineView;
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root of any other class throws
      // ClassCastException here, after both children were found.
      return new ViewChartTabBinding((ChartTabView) rootView, dateTextView, lineView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
