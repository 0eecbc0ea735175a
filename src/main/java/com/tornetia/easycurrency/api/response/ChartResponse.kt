/*
 * Gson-filled chart holder; addValue does nothing while chart is still null.
 */
package com.tornetia.easycurrency.api.response

import com.tornetia.easycurrency.data.model.Chart

class ChartResponse {
    var chart: Chart? = null

    fun addValue(timestamp: Long, quote: Double) {
        chart?.addValue(timestamp, quote)
    }
}
