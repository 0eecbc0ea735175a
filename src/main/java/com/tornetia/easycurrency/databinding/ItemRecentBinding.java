/*
 * Binds a layout whose root is itself a RecyclerView, so there are no children to look up. bind
 * only checks and casts the root, then stores it in both fields.
 */
package com.tornetia.easycurrency.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.tornetia.easycurrency.R;

public final class ItemRecentBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView recentsRecyclerview;

  private ItemRecentBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recentsRecyclerview) {
    this.rootView = rootView;
    this.recentsRecyclerview = recentsRecyclerview;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_recent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecentBinding bind(@NonNull View rootView) {
    // Needed because a cast of null succeeds. Without this check, a null root would end up in both
    // @NonNull fields instead of failing here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class throws ClassCastException here. recentsRecyclerview and getRoot()
    // return the same object.
    RecyclerView recentsRecyclerview = (RecyclerView) rootView;

    return new ItemRecentBinding((RecyclerView) rootView, recentsRecyclerview);
  }
}
