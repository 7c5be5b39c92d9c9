/*
 * Holds three optional discount-related amounts, each null when absent.
 */
package com.cytavel.business.productcenter.waitingfortake.view.amountdiscount

data class DiscountPriceInfo(
    val secondDynamicDiscountAmount: Int? = null,
    val beforeSecondDynamicAmount: Int? = null,
    val secondDynamicAmount: Int? = null
)
