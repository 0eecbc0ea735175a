/*
 * Fills ChartTabView's two view fields from the inflated source by id. A required view that is
 * missing makes Utils throw. The target is kept so that unbind can null those fields later.
 */
package com.tornetia.easycurrency.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornetia.easycurrency.R;

public class ChartTabView_ViewBinding implements Unbinder {
    private ChartTabView target;

    public ChartTabView_ViewBinding(ChartTabView target, View source) {
        this.target = target;

        target.mDateTextView = Utils.findRequiredViewAsType(source, R.id.chart_selector_text, "field 'mDateTextView'", TextView.class);
        target.mLineView = Utils.findRequiredView(source, R.id.chart_selector_line, "field 'mLineView'");
    }

    /** Clears the views assigned above; a second call throws. */
    @Override
    public void unbind() {
        ChartTabView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first is what makes a second unbind reach the exception above.
        this.target = null;

        target.mDateTextView = null;
        target.mLineView = null;
    }
}
