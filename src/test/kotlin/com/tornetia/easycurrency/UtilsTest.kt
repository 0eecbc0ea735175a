package com.tornetia.easycurrency

import com.tornetia.easycurrency.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

/** The number formats J2 shows amounts and rates with. */
@RunWith(RobolectricTestRunner::class)
class UtilsTest {

    @Test
    fun formats() {
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.US)
        try {
            assertEquals("1.235", Utils.formatRate(1.23456f))
            assertEquals("2.5", Utils.formatRate(2.5f))
            assertEquals("0.0004", Utils.formatRate(0.0004f))
            assertEquals("0.00004", Utils.formatRate(0.00004f))
            assertEquals("0", Utils.formatRate(0.000001f))

            assertEquals("12.5", Utils.formatFloatString("12,500"))
            assertEquals("3", Utils.formatFloatString("3.000"))
            assertEquals("100", Utils.formatFloatString("100"))

            assertEquals("1,234.568", Utils.formatAmount(1234.5678f))
            assertEquals("0.063", Utils.formatAmount(0.0625f))
        } finally {
            Locale.setDefault(locale)
        }
    }
}
