/*
 * Wrapper Gson fills by reflection; the private setter keeps other code from writing query.
 */
package com.tornetia.easycurrency.api.response

import com.tornetia.easycurrency.data.model.QueryModel

class CryptoResponse {
    var query: QueryModel? = null
        private set
}
