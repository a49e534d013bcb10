/*
 * Hands out BillingConfig's single status producer, so every caller shares the same emissions.
 */
package com.gartevia.game.domain.usecase.billing

import com.gartevia.billing.BillingConfig
import com.gartevia.foundation.vo.billing.BillingStatus
import com.gartevia.game.core.producer.Producer
import javax.inject.Inject

class GetBillingStatusUseCase @Inject constructor(private val billingConfig: BillingConfig) {
    operator fun invoke(): Producer<BillingStatus> = billingConfig.billingStatusProducer
}
