/*
 * Binds a small item made of a text view and an image view under a LinearLayout root. inflate
 * loads the layout and passes its root to bind. bind requires both children, looked up text view
 * first, before the private constructor stores them with the root.
 */
package com.tornetia.easycurrency.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornetia.easycurrency.R;

public final class ItemFlagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView currencyIdTextView;

  @NonNull
  public final ImageView flagImageView;

  private ItemFlagBinding(@NonNull LinearLayout rootView, @NonNull TextView currencyIdTextView,
      @NonNull ImageView flagImageView) {
    this.rootView = rootView;
    this.currencyIdTextView = currencyIdTextView;
    this.flagImageView = flagImageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFlagBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the item root's layout_ attributes are not applied when inflating.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFlagBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so that inflate returns the item's root for bind. Passing
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_flag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFlagBinding bind(@NonNull View rootView) {
    // Stops at the first missing child; its id is reported after the block.
    int id;
    missingId: {
      id = R.id.currencyIdTextView;
      TextView currencyIdTextView = ViewBindings.findChildViewById(rootView, id);
      if (currencyIdTextView == null) {
        break missingId;
      }

      id = R.id.flagImageView;
      // The assignment casts to ImageView, so a view of another class with this id throws
      // ClassCastException instead.
      ImageView flagImageView = ViewBindings.findChildViewById(rootView, id);
      if (flagImageView == null) {
        break missingId;
      }

      // Reached only when both lookups succeed. The root cast comes last, so a non-LinearLayout
      // root fails only after both children were found.
      return new ItemFlagBinding((LinearLayout) rootView, currencyIdTextView, flagImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The result is either a complete binding or this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
