package com.tornetia.easycurrency.data.model

import com.google.gson.annotations.SerializedName

class QueryModel {
    @SerializedName("created")
    var createdTime: String? = null
        private set
    @SerializedName("results")
    var results: RateResults? = null

    class RateResults {

        @SerializedName("rate")
        private var rawRates: MutableList<RateModel>? = null

        /**
         * Starts an empty list when none was parsed, so reads never see null and added rates
         * are kept.
         */
        private val rates: MutableList<RateModel>
            get() = rawRates ?: mutableListOf<RateModel>().also { rawRates = it }

        /**
         * index must lie in 0..size, or add throws IndexOutOfBoundsException.
         */
        fun setRate(index: Int, rate: RateModel) {
            rates.add(index, rate)
        }
    }
}
