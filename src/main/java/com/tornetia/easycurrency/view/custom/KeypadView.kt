/*
 * Calculator-style keypad that turns button presses into KeypadListener calls. At runtime init
 * wires each button to one callback. Digit and dot keys send their text through onUpdateValue, and
 * the other buttons map to their own callbacks. setDarkMode restyles the background and the direct
 * TextView children of the keypad layout. The host must call setListener, or presses are ignored.
 */
package com.tornetia.easycurrency.view.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.widget.TextViewCompat
import com.tornetia.easycurrency.R
import com.tornetia.easycurrency.databinding.ViewKeypadBinding

class KeypadView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Presses that arrive before setListener are dropped by the safe calls.
     */
    private var listener: KeypadListener? = null
    private val binding by lazy { ViewKeypadBinding.inflate(LayoutInflater.from(context), this, true) }
    private var darkMode = false

    init {
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.KeypadView, 0, 0)
        try {
            // Falls back to the current value, false, when the attribute is absent.
            darkMode = typedArray.getBoolean(R.styleable.KeypadView_darkMode, darkMode)
        } finally {
            typedArray.recycle()
        }
        if (!isInEditMode) {
            // This first access to binding inflates the layout.
            setOnClickListenersToViews()
        }
    }

    private fun setOnClickListenersToViews() {
        val viewGroup = listOf(
                binding.digit0, binding.digit1, binding.digit2, binding.digit3, binding.digit4,
                binding.digit5, binding.digit6, binding.digit7, binding.digit8, binding.digit9
        )
        // Each digit sends its own label text, so the value passed is whatever the key shows.
        viewGroup.forEach { view ->
            view.setOnClickListener { listener?.onUpdateValue(view.text.toString()) }
        }
        binding.buttonDot.setOnClickListener { listener?.onUpdateValue(".") }
        binding.buttonDelete.apply {
            setOnClickListener { listener?.onDeleteButtonClicked() }
            // Returning true consumes the long press, so a plain delete click does not also fire.
            setOnLongClickListener {
                listener?.onClearValue()
                true
            }
        }
        // The view bound as buttonClear reports a chart click.
        binding.buttonClear.setOnClickListener { listener?.onChartButtonClicked() }
        binding.countImageView.setOnClickListener { listener?.onCurrenciesCountButtonClicked() }
        binding.swapKeypadImageView.setOnClickListener { listener?.onSwapButtonClicked() }
        binding.settingsKeypadImageView.setOnClickListener { listener?.onSettingsButtonClicked() }
    }

    fun setDarkMode(darkMode: Boolean) {
        setBackgroundColor(ContextCompat.getColor(context, if (darkMode) R.color.window_background_dark else R.color.window_background))
        val textAppearanceRes = if (darkMode) R.style.DigitDark else R.style.Digit
        // children yields only direct children, so nested TextViews keep their previous
        // appearance.
        binding.keypadLayout.children
                .filterIsInstance<TextView>()
                .forEach { TextViewCompat.setTextAppearance(it, textAppearanceRes) }
    }

    /**
     * Replaces any earlier listener; only one receives callbacks.
     */
    fun setListener(listener: KeypadListener) {
        this.listener = listener
    }
}
