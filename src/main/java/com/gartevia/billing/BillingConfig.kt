/*
 * Connects to Google Play Billing as soon as it is created. Once setup succeeds, it asks the store
 * for two subscriptions and two one-time products, and for what the user already owns. Product
 * details merge into the products flow, which purchase() callers and the special-offer use case
 * read, so a purchase can only start after the store has answered. Owned purchases pass through
 * own(), whether restored at startup or arriving from a finished billing flow; own() flips
 * billingStatus to pro and tells billingStatusProducer's collectors.
 */
package com.gartevia.billing

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.gartevia.foundation.vo.billing.BillingStatus
import com.gartevia.game.core.producer.Producer
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/** The price of a one-time product or of a subscription's first phase. */
val ProductDetails.price: String?
    get() = oneTimePurchaseOfferDetails?.formattedPrice
        ?: subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice

/** The store: its products, the purchase flow and whether the user owns a pro product. */
@Singleton
class BillingConfig @Inject constructor(@ApplicationContext context: Context) : PurchasesUpdatedListener {
    /**
     * MONTHLY and YEARLY are queried as subscriptions, LIFELONG and SPECIAL_OFFER as one-time
     * products.
     */
    companion object {
        const val MONTHLY = "pro_monthly"
        const val YEARLY = "pro_yearly"
        const val LIFELONG = "pro_lifelong"
        const val SPECIAL_OFFER = "pro_lifelong_offer"
    }

    /**
     * Starts as not pro. Only own() replaces it, and only with a pro status, so it never goes back
     * for the life of this singleton.
     */
    var billingStatus = BillingStatus()
        private set
    val billingStatusProducer = Producer { billingStatus }

    private val productMap = MutableStateFlow<Map<String, ProductDetails>>(emptyMap())
    /** The products by id, filled when the store answers. */
    val products: StateFlow<Map<String, ProductDetails>> = productMap
    val specialOfferProductDetails get() = products.value[SPECIAL_OFFER]

    /**
     * Must be built before the init block runs, since that block uses it. This object is the
     * listener, so results of purchase() arrive at onPurchasesUpdated.
     */
    private val client = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build()

    init {
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                // On a failed setup nothing is queried: products stays empty and the status stays
                // not pro.
                if (result.responseCode != BillingClient.BillingResponseCode.OK) return
                query(BillingClient.ProductType.SUBS, MONTHLY, YEARLY)
                query(BillingClient.ProductType.INAPP, LIFELONG, SPECIAL_OFFER)
            }

            override fun onBillingServiceDisconnected() {}
        })
    }

    private fun query(type: String, vararg ids: String) {
        val list = ids.map { QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(type).build() }
        // The response code is not checked. Each answer is added to the map instead of replacing
        // it, so the subscription and in-app answers both stay, in whichever order they come.
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(list).build()) { _, details ->
            productMap.update { it + details.associateBy { d -> d.productId } }
        }
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build()) { _, owned -> own(owned) }
    }

    fun purchase(activity: Activity, details: ProductDetails) {
        val params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
        // Only subscriptions carry offer details, and the first offer's token is used; one-time
        // products launch without a token.
        details.subscriptionOfferDetails?.firstOrNull()?.let { params.setOfferToken(it.offerToken) }
        client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(params.build())).build())
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK) own(purchases.orEmpty())
    }

    private fun own(purchases: List<Purchase>) {
        // Pending purchases don't count. With two owned purchases in one list, or a second list
        // after the first, the early return keeps the status from being emitted twice.
        if (billingStatus.isPro || purchases.none { it.purchaseState == Purchase.PurchaseState.PURCHASED }) return
        billingStatus = BillingStatus(true)
        billingStatusProducer.emit(billingStatus)
    }
}
