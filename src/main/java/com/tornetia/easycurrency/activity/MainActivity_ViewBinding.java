/*
 * Fills the view fields of a MainActivity from an inflated layout, resolving each field by its
 * resource ID in a single constructor pass. The constructor must run after the activity's layout
 * exists, since every lookup searches the given source view, and the activity then reads the views
 * through the fields written here. Four numbered currency rows each get an amount text, a name
 * text, a description text, a flag image and a container view, alongside the keypad containers and
 * two swap icons.
 */
package com.tornetia.easycurrency.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornetia.easycurrency.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields the constructor writes, kept as a reference after construction.
   */
  private MainActivity target;

  /**
   * Each findRequired call searches source for the ID and fails with an error naming the field in
   * the quoted string if the view is absent. A layout missing any of these IDs therefore stops
   * binding at that line rather than leaving a null field.
   */
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // The AsType variant also casts the found view to the given class, so this and every other
    // TextView field needs a TextView, or a subclass, under its ID.
    target.currency1TextView = Utils.findRequiredViewAsType(source, R.id.currency1TextView, "field 'currency1TextView'", TextView.class);
    target.currency2TextView = Utils.findRequiredViewAsType(source, R.id.currency2TextView, "field 'currency2TextView'", TextView.class);
    target.currency3TextView = Utils.findRequiredViewAsType(source, R.id.currency3TextView, "field 'currency3TextView'", TextView.class);
    target.currency4TextView = Utils.findRequiredViewAsType(source, R.id.currency4TextView, "field 'currency4TextView'", TextView.class);
    target.currency1NameTextView = Utils.findRequiredViewAsType(source, R.id.currency1NameTextView, "field 'currency1NameTextView'", TextView.class);
    target.currency2NameTextView = Utils.findRequiredViewAsType(source, R.id.currency2NameTextView, "field 'currency2NameTextView'", TextView.class);
    target.currency3NameTextView = Utils.findRequiredViewAsType(source, R.id.currency3NameTextView, "field 'currency3NameTextView'", TextView.class);
    target.currency4NameTextView = Utils.findRequiredViewAsType(source, R.id.currency4NameTextView, "field 'currency4NameTextView'", TextView.class);
    target.currency1DescriptionTextView = Utils.findRequiredViewAsType(source, R.id.currency1DescriptionTextView, "field 'currency1DescriptionTextView'", TextView.class);
    target.currency2DescriptionTextView = Utils.findRequiredViewAsType(source, R.id.currency2DescriptionTextView, "field 'currency2DescriptionTextView'", TextView.class);
    target.currency3DescriptionTextView = Utils.findRequiredViewAsType(source, R.id.currency3DescriptionTextView, "field 'currency3DescriptionTextView'", TextView.class);
    target.currency4DescriptionTextView = Utils.findRequiredViewAsType(source, R.id.currency4DescriptionTextView, "field 'currency4DescriptionTextView'", TextView.class);
    target.flag1ImageView = Utils.findRequiredViewAsType(source, R.id.flag1ImageView, "field 'flag1ImageView'", ImageView.class);
    target.flag2ImageView = Utils.findRequiredViewAsType(source, R.id.flag2ImageView, "field 'flag2ImageView'", ImageView.class);
    target.flag3ImageView = Utils.findRequiredViewAsType(source, R.id.flag3ImageView, "field 'flag3ImageView'", ImageView.class);
    target.flag4ImageView = Utils.findRequiredViewAsType(source, R.id.flag4ImageView, "field 'flag4ImageView'", ImageView.class);
    // Container views are bound as plain View, so any view type under these IDs satisfies the
    // binding.
    target.currenciesLayout = Utils.findRequiredView(source, R.id.currenciesLayout, "field 'currenciesLayout'");
    target.keypadDarkLayout = Utils.findRequiredView(source, R.id.keypadDarkLayout, "field 'keypadDarkLayout'");
    target.keypadLayout = Utils.findRequiredView(source, R.id.keypadLayout, "field 'keypadLayout'");
    target.currency3Layout = Utils.findRequiredView(source, R.id.currency3Layout, "field 'currency3Layout'");
    target.currency4Layout = Utils.findRequiredView(source, R.id.currency4Layout, "field 'currency4Layout'");
    // The light and dark swap icons are separate views, and the layout must contain both IDs.
    target.swapKeypadImageView = Utils.findRequiredViewAsType(source, R.id.swapKeypadImageView, "field 'swapKeypadImageView'", ImageView.class);
    target.swapKeypadImageViewDark = Utils.findRequiredViewAsType(source, R.id.swapKeypadImageViewDark, "field 'swapKeypadImageViewDark'", ImageView.class);
    target.currency1Layout = Utils.findRequiredView(source, R.id.currency1Layout, "field 'currency1Layout'");
    target.currency2Layout = Utils.findRequiredView(source, R.id.currency2Layout, "field 'currency2Layout'");
  }
}
