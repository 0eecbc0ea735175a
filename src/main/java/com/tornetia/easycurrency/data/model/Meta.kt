/*
 * Chart metadata: currency, symbol, exchange, timezone details, trading periods and valid ranges.
 * Every field is nullable because any of them may be missing from the response.
 */
package com.tornetia.easycurrency.data.model

class Meta {
    var currency: String? = null
    var symbol: String? = null
    var exchangeName: String? = null
    var instrumentType: String? = null
    var firstTradeDate: Int? = null
    var gmtoffset: Int? = null
    var timezone: String? = null
    var exchangeTimezoneName: String? = null
    var previousClose: Double? = null
    var scale: Int? = null
    var currentTradingPeriod: CurrentTradingPeriod? = null
    var tradingPeriods: TradingPeriods? = null
    var dataGranularity: String? = null
    var validRanges: List<String>? = null
}
