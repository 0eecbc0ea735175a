/*
 * Binds the view_currency layout, a RelativeLayout holding a flag image, name and description
 * texts and two value texts, to final fields. inflate builds the tree from the layout and hands it
 * to bind. bind checks seven child ids in a fixed order and stops at the first absent one,
 * throwing a NullPointerException that carries its resource name. The currencyLayout field is not
 * looked up: it is the root view itself, so it and getRoot() return the same object.
 */
package com.tornetia.easycurrency.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornetia.easycurrency.R;

public final class ViewCurrencyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout codeLayout;

  /**
   * Same object as rootView, because bind fills it by casting the root, not through an id lookup.
   */
  @NonNull
  public final RelativeLayout currencyLayout;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final ImageView flagImageView;

  @NonNull
  public final View foregroundView;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final TextView reverseValueTextView;

  @NonNull
  public final TextView valueTextView;

  private ViewCurrencyBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout codeLayout,
      @NonNull RelativeLayout currencyLayout, @NonNull TextView descriptionTextView,
      @NonNull ImageView flagImageView, @NonNull View foregroundView,
      @NonNull TextView nameTextView, @NonNull TextView reverseValueTextView,
      @NonNull TextView valueTextView) {
    this.rootView = rootView;
    this.codeLayout = codeLayout;
    this.currencyLayout = currencyLayout;
    this.descriptionTextView = descriptionTextView;
    this.flagImageView = flagImageView;
    this.foregroundView = foregroundView;
    this.nameTextView = nameTextView;
    this.reverseValueTextView = reverseValueTextView;
    this.valueTextView = valueTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCurrencyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCurrencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent but not attached to it, so it gets layout params from
    // parent; with attachToParent true and a null parent, addView below throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.view_currency, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCurrencyBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id and report it.
    int id;
    missingId: {
      // Each id is stored before its lookup, so after a break id still names the missing view; for
      // example, if codeLayout is absent, the message names codeLayout.
      id = R.id.codeLayout;
      LinearLayout codeLayout = ViewBindings.findChildViewById(rootView, id);
      if (codeLayout == null) {
        break missingId;
      }

      // This cast comes after the codeLayout check, so a non-RelativeLayout root that also lacks
      // codeLayout reports the missing id rather than a ClassCastException.
      RelativeLayout currencyLayout = (RelativeLayout) rootView;

      id = R.id.descriptionTextView;
      TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.flagImageView;
      ImageView flagImageView = ViewBindings.findChildViewById(rootView, id);
      if (flagImageView == null) {
        break missingId;
      }

      id = R.id.foregroundView;
      View foregroundView = ViewBindings.findChildViewById(rootView, id);
      if (foregroundView == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.reverseValueTextView;
      TextView reverseValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (reverseValueTextView == null) {
        break missingId;
      }

      id = R.id.valueTextView;
      TextView valueTextView = ViewBindings.findChildViewById(rootView, id);
      if (valueTextView == null) {
        break missingId;
      }

      return new ViewCurrencyBinding((RelativeLayout) rootView, codeLayout, currencyLayout,
          descriptionTextView, flagImageView, foregroundView, nameTextView, reverseValueTextView,
          valueTextView);
    }
    // getResourceName turns the numeric id into its full resource name in package:type/entry form,
    // so the message shows which child of the layout is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
