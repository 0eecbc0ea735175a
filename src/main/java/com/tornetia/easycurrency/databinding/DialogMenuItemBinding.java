/*
 * Binds the menu item layout, a LinearLayout root holding a logo ImageView and a title TextView
 * that are found by id when bind runs. inflate creates the layout and passes its root to bind.
 */
package com.tornetia.easycurrency.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornetia.easycurrency.R;

public final class DialogMenuItemBinding implements ViewBinding {
    public final ImageView logoImageView;
    private final LinearLayout rootView;
    public final TextView titleTextView;

    private DialogMenuItemBinding(LinearLayout rootView, ImageView logoImageView, TextView titleTextView) {
        this.rootView = rootView;
        this.logoImageView = logoImageView;
        this.titleTextView = titleTextView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static DialogMenuItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogMenuItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_menu_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogMenuItemBinding bind(View rootView) {
        // id tracks the view being looked up, so the exception can name whichever required child
        // is missing first.
        int id = R.id.logoImageView;
        ImageView logoImageView = (ImageView) ViewBindings.findChildViewById(rootView, R.id.logoImageView);
        if (logoImageView != null) {
            int id2 = R.id.titleTextView;
            TextView titleTextView = (TextView) ViewBindings.findChildViewById(rootView, R.id.titleTextView);
            if (titleTextView != null) {
                // The root is cast to LinearLayout without a lookup; a root of another type throws
                // ClassCastException.
                return new DialogMenuItemBinding((LinearLayout) rootView, logoImageView, titleTextView);
            }
            // Reached only when titleTextView is absent. If logoImageView is absent, id keeps its
            // first value and the message names the logo instead.
            id = id2;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
