/*
 * Row that shows one currency: flag, name, description and an amount prefixed by its symbol. XML
 * attributes are read into fields in init, and the setters push values into the lazily bound child
 * views and request a redraw. setValue looks up the symbol from the current name, so setName or
 * setCurrency must run first for the symbol to appear. setIndex shades the row background by its
 * position in a list.
 */
package com.tornetia.easycurrency.view.custom

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.animation.AlphaAnimation
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.appcompat.content.res.AppCompatResources
import com.tornetia.easycurrency.R
import com.tornetia.easycurrency.data.model.Currency
import com.tornetia.easycurrency.databinding.ViewCurrencyBinding
import com.tornetia.easycurrency.task.CurrencyHelper
import com.tornetia.easycurrency.utils.Utils

class CurrencyView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Init never reads this, so the XML values stay in fields until a setter first inflates the
     * layout.
     */
    private val binding by lazy { ViewCurrencyBinding.inflate(LayoutInflater.from(context), this, true) }
    private var name: String? = null
    private var description: String? = null
    /**
     * The last amount passed to setValue, "1" by default, which updateCurrencySymbol reuses.
     */
    var valueStr = "1"
    private var reverseValue: String? = null
    private var foreground = 0
    private var flag: Drawable? = null

    init {
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.CurrencyView, 0, 0)
        try {
            name = typedArray.getString(R.styleable.CurrencyView_name)
            description = typedArray.getString(R.styleable.CurrencyView_description)
            valueStr = typedArray.getString(R.styleable.CurrencyView_value) ?: "1"
            reverseValue = typedArray.getString(R.styleable.CurrencyView_reverseValue)
            foreground = typedArray.getColor(R.styleable.CurrencyView_foreground, 0)
            // -1 marks a missing attribute; only positive ids are loaded as drawables.
            val res = typedArray.getResourceId(R.styleable.CurrencyView_flag, -1)
            if (res > 0) {
                flag = AppCompatResources.getDrawable(context, res)
            }
        } finally {
            typedArray.recycle()
        }
        // Gravity is set only at runtime, not in the layout editor preview.
        if (!isInEditMode) {
            gravity = Gravity.CENTER_VERTICAL
        }
    }

    fun setName(name: String?) {
        this.name = name
        binding.nameTextView.text = name
        invalidate()
        requestLayout()
    }

    fun setDescription(description: String?) {
        this.description = description
        binding.descriptionTextView.text = description
        invalidate()
        requestLayout()
    }

    fun setValue(value: String) {
        valueStr = value
        // With no name, the symbol is empty and only the value is shown.
        val symbol: String = name?.let { CurrencyHelper.getSymbol(it) } ?: ""
        // Left-to-right marks keep the symbol before the number in RTL locales. For symbol "$" and
        // value "12" the text is LRM, "$", space, LRM, "12".
        val spannable = SpannableStringBuilder("${'\u200E'}${symbol} ${'\u200E'}$value")
        val start = 1
        // The span covers indices 1 up to symbol.length + 1, exactly the symbol; for "$" that is
        // [1, 2).
        val end = symbol.length + 1
        spannable.setSpan(RelativeSizeSpan(0.85f), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        // Semi-transparent white, so the symbol is dimmer than the amount.
        spannable.setSpan(ForegroundColorSpan(Color.parseColor("#99FFFFFF")), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        binding.valueTextView.apply {
            text = spannable
            // Every value change fades the amount in from half opacity over 300 ms.
            val anim = AlphaAnimation(0.5f, 1f).apply {
                duration = 300
            }
            startAnimation(anim)
        }
        invalidate()
        requestLayout()
    }

    fun setFlag(flag: Drawable?) {
        this.flag = flag
        binding.flagImageView.setImageDrawable(flag)
        invalidate()
        requestLayout()
    }

    private fun setBackground(@ColorInt color: Int) {
        binding.currencyLayout.setBackgroundColor(color)
        invalidate()
        requestLayout()
    }

    fun setIndex(@ColorInt themeColor: Int, index: Int) {
        // The factor drops by 0.025 per position: index 0 gives 1.0 and index 4 gives 0.9.
        val backgroundColor = Utils.manipulateColor(themeColor, 1f - index * .025f)
        setBackground(backgroundColor)
    }

    /**
     * Redraws the stored amount with the symbol for the current name.
     */
    fun updateCurrencySymbol() {
        setValue(valueStr)
    }

    /**
     * Sets the name before the description; the amount is not redrawn here, so the symbol changes
     * on the next setValue.
     */
    fun setCurrency(currency: Currency) {
        setName(currency.id)
        setDescription(currency.description)
    }
}
