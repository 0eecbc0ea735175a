/*
 * Wraps a layout whose root view is itself the RecyclerView, so bind only casts the root and
 * stores it twice, as root and as recyclerView.
 */
package com.tornetia.easycurrency.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.tornetia.easycurrency.R;

public final class DialogMenuChooserBinding implements ViewBinding {
    public final RecyclerView recyclerView;
    private final RecyclerView rootView;

    private DialogMenuChooserBinding(RecyclerView rootView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public RecyclerView getRoot() {
        return this.rootView;
    }

    public static DialogMenuChooserBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent provides layout params during inflation; attaching, when asked for, is done
     * separately and needs a non-null parent.
     */
    public static DialogMenuChooserBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_menu_chooser, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogMenuChooserBinding bind(View rootView) {
        // Unlike bindings that look up children, this one throws on a null root with the message
        // rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A root of any other view type throws ClassCastException; no child lookup is needed.
        RecyclerView recyclerView = (RecyclerView) rootView;
        return new DialogMenuChooserBinding(recyclerView, recyclerView);
    }
}
