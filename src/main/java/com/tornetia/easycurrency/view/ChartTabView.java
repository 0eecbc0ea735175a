/*
 * Shows one tab of a chart selector as a date label above an underline. setSelector paints the
 * text and line in the theme colour when the tab is selected, and otherwise turns the text light
 * grey and hides the line. ButterKnife binds both views once inflation finishes, so setDate and
 * setSelector need a finished, bound view.
 */
package com.tornetia.easycurrency.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tornetia.easycurrency.R;
import com.tornetia.easycurrency.utils.AppUtils;

public class ChartTabView extends LinearLayout {


    private String text;

    @BindView(R.id.chart_selector_text)
    TextView mDateTextView;

    @BindView(R.id.chart_selector_line)
    View mLineView;

    public ChartTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the views are left unbound, and the setters would fail on the null
        // fields.
        if (!isInEditMode())
            ButterKnife.bind(this, this);
    }

    public void setDate(String dateText) {
        // The raw string is kept here so getText returns exactly what was set, whatever the
        // TextView later shows.
        text = dateText;
        mDateTextView.setText(dateText);
    }

    public void setSelector(boolean selected) {
        if (selected) {
            final int themeColor = AppUtils.getThemeColor(getContext());
            mDateTextView.setTextColor(themeColor);
            mLineView.setBackgroundColor(themeColor);
            mLineView.setVisibility(VISIBLE);
        } else {
            mDateTextView.setTextColor(Color.LTGRAY);
            // INVISIBLE keeps the line's space, so the tab's height stays the same when selection
            // changes.
            mLineView.setVisibility(INVISIBLE);
        }
    }

    public String getText() {
        return text;
    }
}
