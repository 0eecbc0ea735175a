/*
 * Binds the view_keypad ConstraintLayout to final fields: a clear image, delete and dot buttons,
 * ten digit buttons, three row guidelines, and count, settings and swap images. inflate builds the
 * tree and passes it to bind, which looks up every child by id in a fixed order. The first id that
 * is not found ends the lookup and is reported by its resource name in a NullPointerException.
 * keypadLayout is the root itself, cast rather than found, so it equals getRoot(). Nothing is set
 * on the views here; the class only holds references to them.
 */
package com.tornetia.easycurrency.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornetia.easycurrency.R;

public final class ViewKeypadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as ImageView, while buttonDelete and buttonDot are Buttons. bind assigns the found view
   * to this type, so a layout child of another class under this id fails with ClassCastException
   * there.
   */
  @NonNull
  public final ImageView buttonClear;

  @NonNull
  public final Button buttonDelete;

  @NonNull
  public final Button buttonDot;

  @NonNull
  public final ImageView countImageView;

  /**
   * digit0 to digit9 are ten separate fields, each found by its own id in ascending order in bind,
   * so when several digits are missing, the one reported is the lowest-numbered.
   */
  @NonNull
  public final Button digit0;

  @NonNull
  public final Button digit1;

  @NonNull
  public final Button digit2;

  @NonNull
  public final Button digit3;

  @NonNull
  public final Button digit4;

  @NonNull
  public final Button digit5;

  @NonNull
  public final Button digit6;

  @NonNull
  public final Button digit7;

  @NonNull
  public final Button digit8;

  @NonNull
  public final Button digit9;

  /**
   * The three row guidelines are bound like any other child, so the layout must contain all three
   * or bind throws.
   */
  @NonNull
  public final Guideline guidelineRow1;

  @NonNull
  public final Guideline guidelineRow2;

  @NonNull
  public final Guideline guidelineRow3;

  /**
   * Same object as rootView, because bind takes it from the root instead of an id lookup.
   */
  @NonNull
  public final ConstraintLayout keypadLayout;

  @NonNull
  public final ImageView settingsKeypadImageView;

  @NonNull
  public final ImageView swapKeypadImageView;

  private ViewKeypadBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView buttonClear,
      @NonNull Button buttonDelete, @NonNull Button buttonDot, @NonNull ImageView countImageView,
      @NonNull Button digit0, @NonNull Button digit1, @NonNull Button digit2, @NonNull Button digit3,
      @NonNull Button digit4, @NonNull Button digit5, @NonNull Button digit6, @NonNull Button digit7,
      @NonNull Button digit8, @NonNull Button digit9, @NonNull Guideline guidelineRow1,
      @NonNull Guideline guidelineRow2, @NonNull Guideline guidelineRow3,
      @NonNull ConstraintLayout keypadLayout, @NonNull ImageView settingsKeypadImageView,
      @NonNull ImageView swapKeypadImageView) {
    this.rootView = rootView;
    this.buttonClear = buttonClear;
    this.buttonDelete = buttonDelete;
    this.buttonDot = buttonDot;
    this.countImageView = countImageView;
    this.digit0 = digit0;
    this.digit1 = digit1;
    this.digit2 = digit2;
    this.digit3 = digit3;
    this.digit4 = digit4;
    this.digit5 = digit5;
    this.digit6 = digit6;
    this.digit7 = digit7;
    this.digit8 = digit8;
    this.digit9 = digit9;
    this.guidelineRow1 = guidelineRow1;
    this.guidelineRow2 = guidelineRow2;
    this.guidelineRow3 = guidelineRow3;
    this.keypadLayout = keypadLayout;
    this.settingsKeypadImageView = settingsKeypadImageView;
    this.swapKeypadImageView = swapKeypadImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewKeypadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewKeypadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent's layout params; the manual
    // addView needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.view_keypad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewKeypadBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id and report it.
    int id;
    missingId: {
      // Checks run in field order, and id is assigned before each lookup so that on a break it
      // holds the failing id; views already found are then dropped along with the block.
      id = R.id.buttonClear;
      ImageView buttonClear = ViewBindings.findChildViewById(rootView, id);
      if (buttonClear == null) {
        break missingId;
      }

      id = R.id.buttonDelete;
      Button buttonDelete = ViewBindings.findChildViewById(rootView, id);
      if (buttonDelete == null) {
        break missingId;
      }

      id = R.id.buttonDot;
      Button buttonDot = ViewBindings.findChildViewById(rootView, id);
      if (buttonDot == null) {
        break missingId;
      }

      id = R.id.countImageView;
      ImageView countImageView = ViewBindings.findChildViewById(rootView, id);
      if (countImageView == null) {
        break missingId;
      }

      id = R.id.digit0;
      Button digit0 = ViewBindings.findChildViewById(rootView, id);
      if (digit0 == null) {
        break missingId;
      }

      id = R.id.digit1;
      Button digit1 = ViewBindings.findChildViewById(rootView, id);
      if (digit1 == null) {
        break missingId;
      }

      id = R.id.digit2;
      Button digit2 = ViewBindings.findChildViewById(rootView, id);
      if (digit2 == null) {
        break missingId;
      }

      id = R.id.digit3;
      Button digit3 = ViewBindings.findChildViewById(rootView, id);
      if (digit3 == null) {
        break missingId;
      }

      id = R.id.digit4;
      Button digit4 = ViewBindings.findChildViewById(rootView, id);
      if (digit4 == null) {
        break missingId;
      }

      id = R.id.digit5;
      Button digit5 = ViewBindings.findChildViewById(rootView, id);
      if (digit5 == null) {
        break missingId;
      }

      id = R.id.digit6;
      Button digit6 = ViewBindings.findChildViewById(rootView, id);
      if (digit6 == null) {
        break missingId;
      }

      id = R.id.digit7;
      Button digit7 = ViewBindings.findChildViewById(rootView, id);
      if (digit7 == null) {
        break missingId;
      }

      id = R.id.digit8;
      Button digit8 = ViewBindings.findChildViewById(rootView, id);
      if (digit8 == null) {
        break missingId;
      }

      id = R.id.digit9;
      Button digit9 = ViewBindings.findChildViewById(rootView, id);
      if (digit9 == null) {
        break missingId;
      }

      id = R.id.guidelineRow1;
      Guideline guidelineRow1 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRow1 == null) {
        break missingId;
      }

      id = R.id.guidelineRow2;
      Guideline guidelineRow2 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRow2 == null) {
        break missingId;
      }

      id = R.id.guidelineRow3;
      Guideline guidelineRow3 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRow3 == null) {
        break missingId;
      }

      // Taking the root needs no lookup, but the cast throws ClassCastException if the root is not
      // a ConstraintLayout, and that is reached only once every earlier child has been found.
      ConstraintLayout keypadLayout = (ConstraintLayout) rootView;

      id = R.id.settingsKeypadImageView;
      ImageView settingsKeypadImageView = ViewBindings.findChildViewById(rootView, id);
      if (settingsKeypadImageView == null) {
        break missingId;
      }

      id = R.id.swapKeypadImageView;
      ImageView swapKeypadImageView = ViewBindings.findChildViewById(rootView, id);
      if (swapKeypadImageView == null) {
        break missingId;
      }

      // rootView is cast again for the root field, so rootView and keypadLayout refer to one
      // object.
      return new ViewKeypadBinding((ConstraintLayout) rootView, buttonClear, buttonDelete, buttonDot,
          countImageView, digit0, digit1, digit2, digit3, digit4, digit5, digit6, digit7, digit8,
          digit9, guidelineRow1, guidelineRow2, guidelineRow3, keypadLayout, settingsKeypadImageView,
          swapKeypadImageView);
    }
    // The numeric id is converted to its package:type/entry resource name, so the exception
    // message names the absent child instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
