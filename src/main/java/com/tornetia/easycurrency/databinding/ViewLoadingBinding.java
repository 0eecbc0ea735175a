/*
 * Binds the view_loading RelativeLayout to final fields: a progress bar with a loading message, an
 * error message and a retry button. inflate builds the tree and hands it to bind. bind finds six
 * children by id in order and throws a NullPointerException naming the first one that is absent.
 * Unlike keypadLayout and currencyLayout in the other bindings, loadingViewLayout is found by id
 * rather than taken from the root.
 */
package com.tornetia.easycurrency.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornetia.easycurrency.R;

public final class ViewLoadingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView errorMessageTextView;

  /**
   * loadingContentView and loadingViewLayout are both RelativeLayouts, and each comes from its own
   * id lookup in bind, not from the root.
   */
  @NonNull
  public final RelativeLayout loadingContentView;

  @NonNull
  public final TextView loadingMessageTextView;

  @NonNull
  public final RelativeLayout loadingViewLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button retryButton;

  private ViewLoadingBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView errorMessageTextView, @NonNull RelativeLayout loadingContentView,
      @NonNull TextView loadingMessageTextView, @NonNull RelativeLayout loadingViewLayout,
      @NonNull ProgressBar progressBar, @NonNull Button retryButton) {
    this.rootView = rootView;
    this.errorMessageTextView = errorMessageTextView;
    this.loadingContentView = loadingContentView;
    this.loadingMessageTextView = loadingMessageTextView;
    this.loadingViewLayout = loadingViewLayout;
    this.progressBar = progressBar;
    this.retryButton = retryButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params during inflation, and attaching is a separate addView, so
    // attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.view_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLoadingBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id and report it.
    int id;
    missingId: {
      // id is assigned before every lookup, so when a lookup returns null and breaks out, id still
      // holds that child's id for the message below.
      id = R.id.errorMessageTextView;
      TextView errorMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorMessageTextView == null) {
        break missingId;
      }

      id = R.id.loadingContentView;
      RelativeLayout loadingContentView = ViewBindings.findChildViewById(rootView, id);
      if (loadingContentView == null) {
        break missingId;
      }

      id = R.id.loadingMessageTextView;
      TextView loadingMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (loadingMessageTextView == null) {
        break missingId;
      }

      id = R.id.loadingViewLayout;
      RelativeLayout loadingViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingViewLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.retryButton;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout; any other root throws
      // ClassCastException here, after all six lookups have succeeded.
      return new ViewLoadingBinding((RelativeLayout) rootView, errorMessageTextView,
          loadingContentView, loadingMessageTextView, loadingViewLayout, progressBar, retryButton);
    }
    // getResourceName maps the failing id to its package:type/entry name, so the exception text
    // identifies which of the six children is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
