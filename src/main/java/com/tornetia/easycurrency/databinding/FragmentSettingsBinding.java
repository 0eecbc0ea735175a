/*
 * Binds the settings screen layout, giving typed access to its toolbar, its rows, two switches and
 * two text views. bind looks up fourteen children by id in one fixed sequence and takes
 * contentLayout from the root itself. It stops at the first absent child, and only a full match
 * reaches the private constructor. Callers use inflate to load the layout, or bind for a view that
 * was already inflated.
 */
package com.tornetia.easycurrency.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornetia.easycurrency.R;

/**
 * Every field is final and set once by the private constructor, which only bind calls, so each
 * reference is fixed for the object's lifetime.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout colorPickerLayout;

  @NonNull
  public final LinearLayout contactLayout;

  /**
   * Not looked up by id: bind casts the root view, so this is the same object that getRoot()
   * returns.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout inviteLayout;

  /**
   * This field and llPushNotifs come from the ids ll_night_mode and ll_push_notifs. The field
   * names differ from the ids, so a layout search must use the underscore form.
   */
  @NonNull
  public final LinearLayout llNightMode;

  @NonNull
  public final LinearLayout llPushNotifs;

  @NonNull
  public final LinearLayout moreLayout;

  @NonNull
  public final SwitchCompat nightModeSwitch;

  @NonNull
  public final SwitchCompat pushNotifsSwitch;

  @NonNull
  public final LinearLayout rateLayout;

  @NonNull
  public final LinearLayout removeAdsLayout;

  @NonNull
  public final TextView removeAdsTextView;

  @NonNull
  public final LinearLayout shareLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Found and typed as a TextView, not a LinearLayout, so callers can set its text directly.
   */
  @NonNull
  public final TextView versionLayout;

  private FragmentSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout colorPickerLayout, @NonNull LinearLayout contactLayout,
      @NonNull LinearLayout contentLayout, @NonNull LinearLayout inviteLayout,
      @NonNull LinearLayout llNightMode, @NonNull LinearLayout llPushNotifs,
      @NonNull LinearLayout moreLayout, @NonNull SwitchCompat nightModeSwitch,
      @NonNull SwitchCompat pushNotifsSwitch, @NonNull LinearLayout rateLayout,
      @NonNull LinearLayout removeAdsLayout, @NonNull TextView removeAdsTextView,
      @NonNull LinearLayout shareLayout, @NonNull Toolbar toolbar,
      @NonNull TextView versionLayout) {
    this.rootView = rootView;
    this.colorPickerLayout = colorPickerLayout;
    this.contactLayout = contactLayout;
    this.contentLayout = contentLayout;
    this.inviteLayout = inviteLayout;
    this.llNightMode = llNightMode;
    this.llPushNotifs = llPushNotifs;
    this.moreLayout = moreLayout;
    this.nightModeSwitch = nightModeSwitch;
    this.pushNotifsSwitch = pushNotifsSwitch;
    this.rateLayout = rateLayout;
    this.removeAdsLayout = removeAdsLayout;
    this.removeAdsTextView = removeAdsTextView;
    this.shareLayout = shareLayout;
    this.toolbar = toolbar;
    this.versionLayout = versionLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout_ attributes of the settings root are not applied when
    // inflating.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the layout's root comes back for bind. Passing attachToParent
    // true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Stops at the first missing child; its id is reported after the block.
    int id;
    missingId: {
      id = R.id.colorPickerLayout;
      // Each typed assignment casts the found view. A view with this id of a different class
      // throws ClassCastException rather than the missing-view exception.
      LinearLayout colorPickerLayout = ViewBindings.findChildViewById(rootView, id);
      if (colorPickerLayout == null) {
        break missingId;
      }

      id = R.id.contactLayout;
      LinearLayout contactLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactLayout == null) {
        break missingId;
      }

      // The cast sits between two lookups. If the root is not a LinearLayout, ClassCastException
      // is thrown here after colorPickerLayout and contactLayout were found, and the twelve later
      // ids are never checked.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.inviteLayout;
      LinearLayout inviteLayout = ViewBindings.findChildViewById(rootView, id);
      if (inviteLayout == null) {
        break missingId;
      }

      id = R.id.ll_night_mode;
      LinearLayout llNightMode = ViewBindings.findChildViewById(rootView, id);
      if (llNightMode == null) {
        break missingId;
      }

      id = R.id.ll_push_notifs;
      LinearLayout llPushNotifs = ViewBindings.findChildViewById(rootView, id);
      if (llPushNotifs == null) {
        break missingId;
      }

      id = R.id.moreLayout;
      LinearLayout moreLayout = ViewBindings.findChildViewById(rootView, id);
      if (moreLayout == null) {
        break missingId;
      }

      id = R.id.nightModeSwitch;
      // Cast to SwitchCompat on assignment, so this id must be held by a SwitchCompat or a
      // subclass of it.
      SwitchCompat nightModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (nightModeSwitch == null) {
        break missingId;
      }

      id = R.id.pushNotifsSwitch;
      SwitchCompat pushNotifsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (pushNotifsSwitch == null) {
        break missingId;
      }

      id = R.id.rateLayout;
      LinearLayout rateLayout = ViewBindings.findChildViewById(rootView, id);
      if (rateLayout == null) {
        break missingId;
      }

      id = R.id.removeAdsLayout;
      LinearLayout removeAdsLayout = ViewBindings.findChildViewById(rootView, id);
      if (removeAdsLayout == null) {
        break missingId;
      }

      id = R.id.removeAdsTextView;
      TextView removeAdsTextView = ViewBindings.findChildViewById(rootView, id);
      if (removeAdsTextView == null) {
        break missingId;
      }

      id = R.id.shareLayout;
      LinearLayout shareLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.versionLayout;
      TextView versionLayout = ViewBindings.findChildViewById(rootView, id);
      if (versionLayout == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeed. Ten arguments are LinearLayouts, so
      // swapping two of them would still compile but bind rows to the wrong fields.
      return new FragmentSettingsBinding((LinearLayout) rootView, colorPickerLayout, contactLayout,
          contentLayout, inviteLayout, llNightMode, llPushNotifs, moreLayout, nightModeSwitch,
          pushNotifsSwitch, rateLayout, removeAdsLayout, removeAdsTextView, shareLayout, toolbar,
          versionLayout);
    }
    // A layout that lacks any of the fourteen required views reaches callers as this exception,
    // never as a binding with a null field.
    String missingId = rootView.getResources().getResourceName(id);
    // The message gives the full resource name, e.g. "com.tornetia.easycurrency:id/ll_night_mode" when
    // that row is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
