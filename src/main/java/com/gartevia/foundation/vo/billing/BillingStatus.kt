package com.gartevia.foundation.vo.billing

data class BillingStatus(val isPro: Boolean = false)

/** The special offer's saving (e.g. "50%") and its prices, formatted by the store. */
data class SpecialOfferVO(val saveDiscount: String, val originalPrice: String, val specialPrice: String)
