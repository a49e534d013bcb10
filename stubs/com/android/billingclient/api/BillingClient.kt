// Stand-in for the Play billing library (not served here), only the members the app calls. The store
// sells the products of PRICES and answers unpaid: nothing is owned and a billing flow ends without a
// purchase (USER_CANCELED); only a test's own recordPurchase() reports one.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import java.util.Locale

/**
 * Every listener here is called on the caller's thread before the call returns, whereas Play
 * Billing answers asynchronously.
 */
class BillingResult(val responseCode: Int)

class Purchase(val products: List<String>) {
    /**
     * Always PURCHASED here, whereas a real purchase can also be PENDING.
     */
    val purchaseState = PurchaseState.PURCHASED
    object PurchaseState { const val PURCHASED = 1 }
}

class ProductDetails(val productId: String, productType: String, micros: Long) {
    class OneTimePurchaseOfferDetails(val formattedPrice: String, val priceAmountMicros: Long)
    class PricingPhase(val formattedPrice: String)
    class PricingPhases(val pricingPhaseList: List<PricingPhase>)
    class SubscriptionOfferDetails(val offerToken: String, val pricingPhases: PricingPhases)

    /**
     * Prices are always formatted as US dollars, whatever the user's locale or currency, unlike
     * the real library; for example, 3_990_000 micros gives "$3.99".
     */
    private val price = String.format(Locale.US, "\$%.2f", micros / 1e6)
    val oneTimePurchaseOfferDetails = OneTimePurchaseOfferDetails(price, micros).takeIf { productType == "inapp" }
    val subscriptionOfferDetails = listOf(SubscriptionOfferDetails("$productId:offer", PricingPhases(listOf(PricingPhase(price)))))
        .takeIf { productType == "subs" }
}

class QueryProductDetailsParams(val productList: List<Product>) {
    class Product(val productId: String, val productType: String) {
        class Builder { private var id = ""; private var type = ""
            fun setProductId(v: String) = apply { id = v }; fun setProductType(v: String) = apply { type = v }
            fun build() = Product(id, type) }
        companion object { fun newBuilder() = Builder() }
    }
    class Builder { private var list = listOf<Product>()
        fun setProductList(v: List<Product>) = apply { list = v }; fun build() = QueryProductDetailsParams(list) }
    companion object { fun newBuilder() = Builder() }
}

class QueryPurchasesParams {
    /**
     * The product type is ignored here.
     */
    class Builder { fun setProductType(v: String) = this; fun build() = QueryPurchasesParams() }
    companion object { fun newBuilder() = Builder() }
}

class BillingFlowParams {
    class ProductDetailsParams {
        /**
         * The product details and offer token are dropped, so the billing flow never sees them.
         */
        class Builder { fun setProductDetails(v: ProductDetails) = this; fun setOfferToken(v: String) = this
            fun build() = ProductDetailsParams() }
        companion object { fun newBuilder() = Builder() }
    }
    class Builder { fun setProductDetailsParamsList(v: List<ProductDetailsParams>) = this; fun build() = BillingFlowParams() }
    companion object { fun newBuilder() = Builder() }
}

fun interface PurchasesUpdatedListener { fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) }
fun interface ProductDetailsResponseListener { fun onProductDetailsResponse(result: BillingResult, list: List<ProductDetails>) }
fun interface PurchasesResponseListener { fun onQueryPurchasesResponse(result: BillingResult, list: List<Purchase>) }
interface BillingClientStateListener {
    fun onBillingSetupFinished(result: BillingResult)
    fun onBillingServiceDisconnected()
}

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {
    object ProductType { const val INAPP = "inapp"; const val SUBS = "subs" }
    object BillingResponseCode { const val OK = 0; const val USER_CANCELED = 1 }

    private val ok = BillingResult(BillingResponseCode.OK)

    fun startConnection(listener: BillingClientStateListener) = listener.onBillingSetupFinished(ok)

    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) =
        listener.onProductDetailsResponse(ok, params.productList.mapNotNull { p ->
            PRICES[p.productId]?.let { ProductDetails(p.productId, p.productType, it) }
        })

    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) =
        listener.onQueryPurchasesResponse(ok, emptyList())

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        listener.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
        return ok
    }

    class Builder { private var listener: PurchasesUpdatedListener? = null
        fun setListener(v: PurchasesUpdatedListener) = apply { listener = v }; fun enablePendingPurchases() = this
        fun build() = BillingClient(listener!!).also { newest = it } }

    companion object {
        /** The store's products: id to price in micros (USD). */
        val PRICES = mapOf("pro_monthly" to 3_990_000L, "pro_yearly" to 19_990_000L,
            "pro_lifelong" to 39_990_000L, "pro_lifelong_offer" to 19_990_000L)
        private var newest: BillingClient? = null

        fun newBuilder(context: Context) = Builder()

        /** Reports a purchase of [productId] to the newest client (tests only). */
        fun recordPurchase(productId: String) = newest!!.listener.onPurchasesUpdated(newest!!.ok, listOf(Purchase(listOf(productId))))
    }
}
