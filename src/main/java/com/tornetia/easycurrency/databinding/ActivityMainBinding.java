/*
 * Holds typed references to the views of the main activity layout, resolved once when bind runs.
 * inflate builds the layout and hands its root to bind. bind looks up each required child by id
 * and fails fast, naming the first one that is absent. The root LinearLayout is also exposed as
 * contentLayout, so both refer to the same view.
 */
package com.tornetia.easycurrency.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornetia.easycurrency.R;
import com.tornetia.easycurrency.view.custom.CurrencyView;
import com.tornetia.easycurrency.view.custom.KeypadView;

public final class ActivityMainBinding implements ViewBinding {
    public final FrameLayout adViewContainer;
    public final LinearLayout contentLayout;
    public final LinearLayout currenciesLayout;
    public final CurrencyView currencyView1;
    public final CurrencyView currencyView2;
    public final CurrencyView currencyView3;
    public final CurrencyView currencyView4;
    public final KeypadView keypadView;
    /**
     * Same object as contentLayout; see bind.
     */
    private final LinearLayout rootView;

    private ActivityMainBinding(LinearLayout rootView, FrameLayout adViewContainer, LinearLayout contentLayout, LinearLayout currenciesLayout, CurrencyView currencyView1, CurrencyView currencyView2, CurrencyView currencyView3, CurrencyView currencyView4, KeypadView keypadView) {
        this.rootView = rootView;
        this.adViewContainer = adViewContainer;
        this.contentLayout = contentLayout;
        this.currenciesLayout = currenciesLayout;
        this.currencyView1 = currencyView1;
        this.currencyView2 = currencyView2;
        this.currencyView3 = currencyView3;
        this.currencyView4 = currencyView4;
        this.keypadView = keypadView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * The single-argument form inflates without a parent and never attaches.
     */
    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but attachToRoot false lets the parent supply layout params,
        // while attaching is done by hand below. The parent must be non-null when attachToParent
        // is true.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMainBinding bind(View rootView) {
        // id always holds the resource id of the view being looked up, so the exception at the end
        // can name the one that was missing.
        int id = R.id.adViewContainer;
        FrameLayout adViewContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.adViewContainer);
        if (adViewContainer != null) {
            // The root itself is the content layout, so no lookup is done for it.
            LinearLayout contentLayout = (LinearLayout) rootView;
            int id2 = R.id.currenciesLayout;
            LinearLayout currenciesLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.currenciesLayout);
            if (currenciesLayout != null) {
                id2 = R.id.currencyView1;
                CurrencyView currencyView1 = (CurrencyView) ViewBindings.findChildViewById(rootView, R.id.currencyView1);
                if (currencyView1 != null) {
                    id2 = R.id.currencyView2;
                    CurrencyView currencyView2 = (CurrencyView) ViewBindings.findChildViewById(rootView, R.id.currencyView2);
                    if (currencyView2 != null) {
                        id2 = R.id.currencyView3;
                        CurrencyView currencyView3 = (CurrencyView) ViewBindings.findChildViewById(rootView, R.id.currencyView3);
                        if (currencyView3 != null) {
                            id2 = R.id.currencyView4;
                            CurrencyView currencyView4 = (CurrencyView) ViewBindings.findChildViewById(rootView, R.id.currencyView4);
                            if (currencyView4 != null) {
                                id2 = R.id.keypadView;
                                KeypadView keypadView = (KeypadView) ViewBindings.findChildViewById(rootView, R.id.keypadView);
                                if (keypadView != null) {
                                    // rootView and contentLayout are passed as the same
                                    // LinearLayout.
                                    return new ActivityMainBinding(contentLayout, adViewContainer, contentLayout, currenciesLayout, currencyView1, currencyView2, currencyView3, currencyView4, keypadView);
                                }
                            }
                        }
                    }
                }
            }
            // Reached when any lookup after adViewContainer fails. For example, if currencyView3
            // is absent, id2 was last set to currencyView3, so the message names that id. If
            // adViewContainer is absent, id keeps its first value.
            id = id2;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
