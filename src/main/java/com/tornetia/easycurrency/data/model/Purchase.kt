package com.tornetia.easycurrency.data.model

/**
 * The part of a billing purchase's JSON that the app reads.
 */
class Purchase {
    var productId: String? = null
}
