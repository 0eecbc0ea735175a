/*
 * Inflates view_loading into itself and keeps references to its progress bar, message text, retry
 * button and two alternating areas, the content view and the loading layout. setMessageType
 * chooses the state from an int code. Codes 1 and 2 show the content area, and code 3 shows the
 * loading layout in its place. setErrorMessage and setExceptionMessage both switch to code 2.
 * setThemeColor tints the spinner and the retry button.
 */
package com.tornetia.easycurrency.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import androidx.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tornetia.easycurrency.R;

public class LoadingView extends LinearLayout {

    private View contentView;
    private View loadingLayout;
    private ProgressBar progressBar;
    private TextView messageTextView;
    private Button retryButton;

    public LoadingView(Context context) {
        super(context);
        inflateLayout(context, R.layout.view_loading);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor nothing is inflated and every field stays null, so the setters
        // would throw there.
        if (!isInEditMode())
            inflateLayout(context, R.layout.view_loading);
    }

    private void inflateLayout(Context context, @LayoutRes int layout) {
        // Passing this as root attaches the inflated children to this LinearLayout, which lets the
        // findViewById calls below find them.
        inflate(context, layout, this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        messageTextView = (TextView) findViewById(R.id.loadingMessageTextView);
        contentView = findViewById(R.id.loadingContentView);
        loadingLayout = findViewById(R.id.loadingViewLayout);
        retryButton = (Button) findViewById(R.id.retryButton);
    }

    public void setThemeColor(int themeColor) {
        // A fresh ProgressBar supplies the default indeterminate drawable. mutate gives it its own
        // state, so the colour filter does not tint other users of that drawable.
        Drawable icon = new ProgressBar(getContext()).getIndeterminateDrawable().mutate();
        icon.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
        progressBar.setIndeterminateDrawable(icon);
        retryButton.setBackgroundColor(themeColor);
    }

    public void setMessageType(int type) {
        // Codes other than 1, 2 and 3 change nothing. Code 2 keeps whatever message text is
        // already set, and code 3 leaves the progress bar and text as they were.
        switch (type) {
            case 1: // loading: progress bar and loading text
                showContent(true);
                progressBar.setVisibility(VISIBLE);
                messageTextView.setText(getResources().getString(R.string.loading));
                break;
            case 2: // message without progress bar
                showContent(true);
                progressBar.setVisibility(GONE);
                break;
            case 3: // loading view layout instead of the content
                showContent(false);
                break;
        }
    }

    /**
     * Exactly one of the two areas is visible after each call, and GONE also frees the hidden
     * area's space.
     */
    private void showContent(boolean show) {
        if (show) {
            contentView.setVisibility(VISIBLE);
            loadingLayout.setVisibility(GONE);
        } else {
            contentView.setVisibility(GONE);
            loadingLayout.setVisibility(VISIBLE);
        }
    }

    public String getMessage() {
        return messageTextView.getText().toString();
    }

    public void setMessage(String message) {
        messageTextView.setText(message);
    }

    public void setRetryListener(View.OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }

    public void setErrorMessage(Error error) {
        setMessageType(2);
    }

    public void setExceptionMessage(Exception exception) {
        setMessageType(2);
    }
}
