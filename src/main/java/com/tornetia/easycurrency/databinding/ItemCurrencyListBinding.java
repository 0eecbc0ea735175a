/*
 * Binds one row of the currency list: two text views, an image button and an image view inside a
 * LinearLayout root. inflate loads the item layout and passes its root to bind. bind finds the
 * four children in order and stops at the first missing one. When all are present, the private
 * constructor stores them with the root, and getRoot() returns that root.
 */
package com.tornetia.easycurrency.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornetia.easycurrency.R;

public final class ItemCurrencyListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView currencyIdTextView;

  @NonNull
  public final TextView currencyNameTextView;

  @NonNull
  public final ImageButton favoriteImageButton;

  @NonNull
  public final ImageView flagImageView;

  private ItemCurrencyListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView currencyIdTextView, @NonNull TextView currencyNameTextView,
      @NonNull ImageButton favoriteImageButton, @NonNull ImageView flagImageView) {
    this.rootView = rootView;
    this.currencyIdTextView = currencyIdTextView;
    this.currencyNameTextView = currencyNameTextView;
    this.favoriteImageButton = favoriteImageButton;
    this.flagImageView = flagImageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCurrencyListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row root's layout_ attributes are not applied. The three-argument
    // overload with the list as parent and false keeps them while leaving attaching to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCurrencyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the row's root comes back for bind, not the parent. Passing
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_currency_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCurrencyListBinding bind(@NonNull View rootView) {
    // Stops at the first missing child; its id is reported after the block.
    int id;
    missingId: {
      id = R.id.currencyIdTextView;
      // The typed assignment casts the found view, so a view of another class with this id throws
      // ClassCastException here.
      TextView currencyIdTextView = ViewBindings.findChildViewById(rootView, id);
      if (currencyIdTextView == null) {
        break missingId;
      }

      id = R.id.currencyNameTextView;
      TextView currencyNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (currencyNameTextView == null) {
        break missingId;
      }

      id = R.id.favoriteImageButton;
      // Cast to ImageButton on assignment. An ImageView without that subclass holding this id
      // would throw ClassCastException, not the missing-view exception.
      ImageButton favoriteImageButton = ViewBindings.findChildViewById(rootView, id);
      if (favoriteImageButton == null) {
        break missingId;
      }

      id = R.id.flagImageView;
      ImageView flagImageView = ViewBindings.findChildViewById(rootView, id);
      if (flagImageView == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed, so a non-LinearLayout root fails
      // only when every child is present.
      return new ItemCurrencyListBinding((LinearLayout) rootView, currencyIdTextView,
          currencyNameTextView, favoriteImageButton, flagImageView);
    }
    // getResourceName gives the full name, such as "com.tornetia.easycurrency:id/flagImageView".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing child reaches callers as this exception, never as a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
