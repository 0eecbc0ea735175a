/*
 * Chart tab with a date label and an underline. setDate shows the text and keeps it readable
 * through text. setSelector colours the label and line with the theme colour from preferences when
 * the tab is selected; otherwise it greys the label and hides the line.
 */
package com.tornetia.easycurrency.view.custom

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.tornetia.easycurrency.databinding.ViewChartTabBinding
import com.tornetia.easycurrency.utils.PreferencesHelper

class ChartTabView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Inflated on first access and attached to this layout.
     */
    private val binding by lazy { ViewChartTabBinding.inflate(LayoutInflater.from(context), this, true) }
    var text: String? = null
        private set

    fun setDate(text: String?) {
        binding.dateTextView.text = text
        this.text = text
    }

    fun setSelector(selected: Boolean) {
        if (selected) {
            val color: Int = PreferencesHelper.getThemeColor(context)
            binding.dateTextView.setTextColor(color)
            binding.lineView.setBackgroundColor(color)
            binding.lineView.visibility = VISIBLE
        } else {
            binding.dateTextView.setTextColor(Color.LTGRAY)
            // INVISIBLE keeps the line's space, so the tab's height does not change between
            // states.
            binding.lineView.visibility = INVISIBLE
        }
    }
}
