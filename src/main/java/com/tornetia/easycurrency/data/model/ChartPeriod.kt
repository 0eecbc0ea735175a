/*
 * Lists the chart periods the app offers, each pairing a range string with a sampling interval
 * string, and turns a range string into a start time in milliseconds. getStartPeriod matches on
 * the period strings, so the ranges must stay unique.
 */
package com.tornetia.easycurrency.data.model

import com.tornetia.easycurrency.utils.Utils

import java.util.Calendar

/**
 * The period and interval are vars, so changing one at runtime changes it for every user of that
 * constant.
 */
enum class ChartPeriod(var period: String, var interval: String) {
    ONE_DAY("1d", "1h"),
    SEVEN_DAYS("7d", "1h"),
    ONE_MONTH("1m", "1d"),
    THREE_MONTHS("3m", "1d"),
    ONE_YEAR("1y", "1d"),
    FIVE_YEARS("5y", "1d");

    companion object {
        /**
         * Shifts Utils.getGMTCalendar() back by the period and returns its milliseconds; an
         * unrecognized period string applies no shift.
         */
        fun getStartPeriod(period: String): Long {
            val startDate = Utils.getGMTCalendar()
            when (period) {
                ONE_DAY.period -> startDate.add(Calendar.DATE, -1)
                // Example: "7d" moves the calendar back seven days from now.
                SEVEN_DAYS.period -> startDate.add(Calendar.DATE, -7)
                // Calendar handles short months: one month back from the 31st lands on the last
                // valid day.
                ONE_MONTH.period -> startDate.add(Calendar.MONTH, -1)
                THREE_MONTHS.period -> startDate.add(Calendar.MONTH, -3)
                ONE_YEAR.period -> startDate.add(Calendar.YEAR, -1)
                FIVE_YEARS.period -> startDate.add(Calendar.YEAR, -5)
            }
            return startDate.timeInMillis
        }
    }
}
