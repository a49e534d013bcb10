/*
 * Turns each change of the store's product map into a special offer, or null, by comparing the
 * offer's price with the lifelong price.
 */
package com.gartevia.game.domain.usecase.billing

import com.gartevia.billing.BillingConfig
import com.gartevia.foundation.vo.billing.SpecialOfferVO
import com.gartevia.game.core.config.RemoteConfig
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The special offer while the remote config turns it on and the store has both prices, else null. */
class GetSpecialOfferUseCase @Inject constructor(
    private val billingConfig: BillingConfig,
    private val remoteConfig: RemoteConfig,
) {
    operator fun invoke(): Flow<SpecialOfferVO?> = billingConfig.products.map { products ->
        val offer = products[BillingConfig.SPECIAL_OFFER]?.oneTimePurchaseOfferDetails
        val original = products[BillingConfig.LIFELONG]?.oneTimePurchaseOfferDetails
        // The remote flag is read again at each product change.
        if (!remoteConfig.specialOfferEnable() || offer == null || original == null) return@map null
        // For example, 4,990,000 micros against 10,000,000 gives 100 - 49.9 = 50.1, rounded to 50,
        // so "50%".
        val save = Math.round(100 - offer.priceAmountMicros * 100.0 / original.priceAmountMicros)
        SpecialOfferVO("$save%", original.formattedPrice, offer.formattedPrice)
    }
}
