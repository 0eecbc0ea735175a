/*
 * A LinearLayout that switches between a loading panel (spinner plus message) and a retry panel.
 * The layout is inflated and attached to this view on the first use of the lazy binding, so any
 * public method triggers it. setMessageType picks the panel through the LOADING, MESSAGE and RETRY
 * constants; setMessage and setRetryListener fill in the text and the retry action, and
 * setThemeColor tints the spinner and the retry button.
 */
package com.tornetia.easycurrency.view.custom

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.tornetia.easycurrency.R
import com.tornetia.easycurrency.databinding.ViewLoadingBinding

class LoadingView(
    context: Context,
    attributeSet: AttributeSet?,
) : LinearLayout(context, attributeSet) {
    private val binding: ViewLoadingBinding by lazy {
        ViewLoadingBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun setThemeColor(themeColor: Int) {
        // A throwaway ProgressBar only supplies the default indeterminate drawable; mutate() gives
        // this view its own drawable state, so the color filter doesn't spread to other drawables
        // that share that state.
        val indeterminate = ProgressBar(context).indeterminateDrawable.mutate()

        // SRC_IN keeps the drawable's shape and alpha but paints every visible pixel in
        // themeColor.
        indeterminate.colorFilter =
            PorterDuffColorFilter(
                themeColor,
                PorterDuff.Mode.SRC_IN,
            )
        binding.progressBar.indeterminateDrawable = indeterminate
        binding.retryButton.setBackgroundColor(themeColor)
    }

    /**
     * LOADING resets the text to the loading string, while MESSAGE keeps whatever setMessage set
     * and only hides the spinner; any other value changes nothing.
     */
    fun setMessageType(messageType: Int) {
        when (messageType) {
            LOADING -> {
                showLoadingContent(true)
                binding.progressBar.visibility = VISIBLE
                binding.loadingMessageTextView.text = resources.getString(R.string.loading)
            }
            MESSAGE -> {
                showLoadingContent(true)
                binding.progressBar.visibility = GONE
            }
            RETRY -> {
                showLoadingContent(false)
            }
        }
    }

    private fun showLoadingContent(show: Boolean) {
        // The two panels are always set opposite, so exactly one of them shows.
        binding.loadingContentView.visibility = if (show) VISIBLE else GONE
        binding.loadingViewLayout.visibility = if (show) GONE else VISIBLE
    }

    fun setMessage(message: String?) {
        binding.loadingMessageTextView.text = message
    }

    fun setRetryListener(listener: OnClickListener) {
        binding.retryButton.setOnClickListener(listener)
    }

    /**
     * Statics.
     */
    companion object {
        const val LOADING: Int = 1
        const val MESSAGE: Int = 2
        const val RETRY: Int = 3
    }
}
