/*
 * Binds the end-of-life dialog layout, a LinearLayout root holding an image and two text views.
 * inflate loads the layout and passes its root to bind. bind looks up the image, then the first
 * text view, then the upgrade text view, and stops at the first one that is missing. Only when all
 * three are found does it build the object through the private constructor.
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

public final class FragmentDialogEndOfLifeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView upgradeTextView;

  private FragmentDialogEndOfLifeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageView, @NonNull TextView textView,
      @NonNull TextView upgradeTextView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.textView = textView;
    this.upgradeTextView = upgradeTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogEndOfLifeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes of the dialog's root are not applied when inflating.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogEndOfLifeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the dialog's root for bind. Passing
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_dialog_end_of_life, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogEndOfLifeBinding bind(@NonNull View rootView) {
    // Stops at the first missing child; its id is reported after the block.
    int id;
    missingId: {
      id = R.id.imageView;
      // The assignment casts to ImageView, so a view of another class with this id throws
      // ClassCastException instead of the missing-view NullPointerException.
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.upgradeTextView;
      TextView upgradeTextView = ViewBindings.findChildViewById(rootView, id);
      if (upgradeTextView == null) {
        break missingId;
      }

      // The root is cast only here, after all three lookups. A root that is not a LinearLayout
      // therefore throws ClassCastException only when every child exists.
      return new FragmentDialogEndOfLifeBinding((LinearLayout) rootView, imageView, textView,
          upgradeTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The result is either a complete binding or this exception; no field is ever left null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
