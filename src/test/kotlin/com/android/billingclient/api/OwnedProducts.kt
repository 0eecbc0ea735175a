package com.android.billingclient.api

/** Test hook: the products the billing stand-in reports owned, in purchase order (none to clear). */
object OwnedProducts {
    fun set(vararg ids: String) {
        BillingClient.ownedProducts.clear()
        BillingClient.ownedProducts.addAll(ids)
    }
}
