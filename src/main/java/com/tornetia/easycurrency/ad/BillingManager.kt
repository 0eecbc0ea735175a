/*
 * Wraps one shared Play Billing client used to sell and check a single in-app product,
 * "inapp.managed.removeads". initialize must run before anything else: it builds billingClient
 * with a purchase listener and starts the connection, and initializationListener fires once setup
 * succeeds. showAvailableProducts queries the product and hands the first result to
 * launchPurchaseFlow, whose outcome arrives later in the purchase listener, where handlePurchase
 * acknowledges it on a coroutine. checkIfProductIsPurchased answers through its callback from the
 * purchases Play already holds. retryCount is shared state across reconnects and is reset on each
 * initialize.
 */
package com.tornetia.easycurrency.ad

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.Purchase.PurchaseState
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.internal.immutableListOf
import timber.log.Timber

object BillingManager {
    /**
     * Set only by initialize; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var billingClient: BillingClient
    /**
     * Counts startConnection attempts since the last initialize, including reconnects after
     * disconnection.
     */
    private var retryCount = 0
    private const val MAX_ALLOWED_RETRIES = 10

    fun initialize(
        activity: Activity,
        initializationListener: () -> Unit,
        purchaseUpdateListener: () -> Unit
    ) {
        Timber.d("billing>> initializeBillingClient")
        // Gives each new client a fresh retry budget, so earlier disconnects do not block this
        // one.
        retryCount = 0

        val purchasesUpdatedListener =
            PurchasesUpdatedListener { billingResult, purchases ->
                Timber.d("billing>> initializeBillingClient billingResult: $billingResult")
                Timber.d("billing>> initializeBillingClient purchases: $purchases")
                when {
                    // A null purchase list with an OK code falls through to the error branch.
                    billingResult.responseCode == BillingResponseCode.OK && purchases != null -> {
                        for (purchase in purchases) {
                            Timber.d("billing>> initializeBillingClient PurchasesUpdatedListener purchase: $purchase")
                            // Runs once per purchase in the list and before acknowledgement
                            // completes, whatever each purchase's state.
                            purchaseUpdateListener()
                            // A new Main scope per purchase; handlePurchase moves the
                            // acknowledgement itself onto IO.
                            CoroutineScope(Dispatchers.Main).launch { handlePurchase(purchase) }
                        }
                    }
                    billingResult.responseCode == BillingResponseCode.USER_CANCELED -> {
                        Timber.d("billing>> initializeBillingClient PurchasesUpdatedListener USER_CANCELED")
                    }
                    else -> {
                        Timber.e(
                            "billing>> initializeBillingClient %s %s",
                            "PurchasesUpdatedListener other error core: ",
                            billingResult.responseCode
                        )
                    }
                }
            }

        // With pending purchases enabled, the listener can receive PENDING purchases, which
        // handlePurchase skips until they turn PURCHASED.
        billingClient = BillingClient.newBuilder(activity)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()
        connectBillingClientToGooglePlay(activity, initializationListener)
    }

    fun connectBillingClientToGooglePlay(
        activity: Activity,
        initializationListener: () -> Unit
    ) {
        Timber.d("billing>> connectBillingClientToGooglePlaying startConnection")
        // The check is <= with the counter raised afterwards, so 11 attempts are allowed: at
        // retryCount 10 the call passes and sets 11, and the next call stops.
        if (retryCount <= MAX_ALLOWED_RETRIES) {
            retryCount += 1
            try {
                billingClient.startConnection(object : BillingClientStateListener {
                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        Timber.d("billing>> connectBillingClientToGooglePlaying onBillingSetupFinished")
                        // Any non-OK setup result is neither retried nor reported to the caller;
                        // initializationListener simply never runs.
                        if (billingResult.responseCode == BillingResponseCode.OK) {
                            Timber.d(
                                "billing>> connectBillingClientToGooglePlaying %s %s",
                                "billingResult.responseCode: ",
                                billingResult.responseCode
                            )
                            initializationListener()
                        }
                    }

                    override fun onBillingServiceDisconnected() {
                        // Try to restart the connection.
                        Timber.d("billing>> connectBillingClientToGooglePlaying onBillingServiceDisconnected")
                        // Each reconnect consumes one retry, so a client that keeps dropping gives
                        // up once the budget is spent.
                        connectBillingClientToGooglePlay(activity, initializationListener)
                    }
                })
            } catch (e: SecurityException) {
                // No retry follows, and initializationListener is not called.
                Timber.e(e, "Binding the com.android.billing service is not allowed here.")
            }
        } else {
            Timber.w("Too many bind requests to the billing service, max set to ($MAX_ALLOWED_RETRIES)")
        }
    }

    private suspend fun handlePurchase(purchase: Purchase) {
        Timber.d("billing>> handlePurchase purchaseState: ${purchase.purchaseState}")
        Timber.d("billing>> handlePurchase isAcknowledged: ${purchase.isAcknowledged}")
        // PENDING purchases and ones already acknowledged are left alone, so repeated updates for
        // the same purchase do not acknowledge it twice.
        if (purchase.purchaseState == PurchaseState.PURCHASED && !purchase.isAcknowledged) {
            val acknowledgePurchaseParams = AcknowledgePurchaseParams
                .newBuilder()
                .setPurchaseToken(purchase.purchaseToken)

            Timber.d("billing>> handlePurchase acknowledgePurchaseParams: $acknowledgePurchaseParams")

            // The acknowledgement is started on the IO dispatcher; its BillingResult is delivered
            // to the callback below.
            val ackPurchaseResult = withContext(Dispatchers.IO) {
                billingClient.acknowledgePurchase(
                    acknowledgePurchaseParams.build()
                ) {
                    Timber.d("billing>> handlePurchase acknowledgePurchase $it")
                }
            }
            Timber.d("billing>> handlePurchase ackPurchaseResult: $ackPurchaseResult")
        }
    }

    private fun launchPurchaseFlow(
        activity: Activity,
        productDetails: ProductDetails
    ) {
        Timber.d("billing>> launchPurchaseFlow")

        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build()
        )

        // The flow only opens the Play purchase screen; the resulting purchase reaches the
        // PurchasesUpdatedListener built in initialize, not this method.
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()

        // Launch the billing flow
        val billingResult = billingClient.launchBillingFlow(activity, billingFlowParams)

        Timber.d("billing>> launchPurchaseFlow billingResult: $billingResult")
    }

    fun showAvailableProducts(
        activity: Activity
    ) {
        Timber.d("billing>> showAvailableProducts")

        // Queries exactly one product of type INAPP, so at most one ProductDetails is expected
        // back.
        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(
                    immutableListOf(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId("inapp.managed.removeads")
                            .setProductType(ProductType.INAPP)
                            .build()
                    )
                )
                .build()

        Timber.d("billing>> showAvailableProducts queryProductDetailsParams: $queryProductDetailsParams")

        billingClient.queryProductDetailsAsync(queryProductDetailsParams) { billingResult: BillingResult, productDetailsList: MutableList<ProductDetails> ->
            Timber.d("billing>> showAvailableProducts billingResult: $billingResult")
            Timber.d("billing>> showAvailableProducts productDetailsList: $productDetailsList")
            // process returned productDetailsList
            if (productDetailsList.size > 0) {
                // Only the first returned entry is used; an empty list, for example when the
                // product ID is unknown to Play, just logs an error and shows nothing.
                launchPurchaseFlow(activity, productDetailsList[0])
            } else {
                Timber.e("billing>> showAvailableProducts is returning an empty list")
            }
        }
    }

    fun checkIfProductIsPurchased(
        result: (isPurchased: Boolean) -> Unit
    ) {
        Timber.d("billing>> checkIfProductIsPurchased")

        val queryPurchaseParams = QueryPurchasesParams.newBuilder()
            .setProductType(ProductType.INAPP)

        val purchasesResult = billingClient.queryPurchasesAsync(queryPurchaseParams.build()) { billingResult, purchases ->
            Timber.d("billing>> checkIfProductIsPurchased billingResult: $billingResult")
            Timber.d("billing>> checkIfProductIsPurchased purchases: $purchases")
            // Only the first owned in-app purchase is examined. Example: if the list holds another
            // product first and "inapp.managed.removeads" second, the ID check fails and
            // result(false) is reported.
            if (purchases.isNotEmpty()) {
                // Both the PURCHASED state and a matching product ID are required; a PENDING
                // purchase of the right product also yields false.
                if (purchases[0].purchaseState == PurchaseState.PURCHASED &&
                    getProductId(purchases) == "inapp.managed.removeads"
                ) {
                    result(true)
                    Timber.d("billing>> checkIfProductIsPurchased Product [PURCHASED]")
                } else {
                    result(false)
                    Timber.d("billing>> checkIfProductIsPurchased Product [NOT PURCHASED]")
                }
            } else {
                result(false)
                Timber.d("billing>> checkIfProductIsPurchased Product [NOT PURCHASED]")
            }
        }
        Timber.d("billing>> checkIfProductIsPurchased purchasesResult: $purchasesResult")
    }

    /**
     * Parses the first purchase's originalJson into the app's Purchase model and returns its
     * productId; malformed JSON yields null, which never equals the expected ID, so the caller
     * reports false.
     */
    private fun getProductId(purchases: MutableList<Purchase>): String? {
        return try {
            Gson().fromJson(
                purchases[0].originalJson,
                com.tornetia.easycurrency.data.model.Purchase::class.java
            ).productId
        } catch (e: JsonSyntaxException) {
            Timber.e(e, "billing>> checkIfProductIsPurchased getProductId exception")
            null
        }
    }
}
