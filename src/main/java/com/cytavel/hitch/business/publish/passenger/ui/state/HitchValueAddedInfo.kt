/*
 * Describes one value-added service option in the passenger publish state, with icons and text, a
 * price, enabled and selected flags, and optional click and rules callbacks that receive the
 * option itself. Equality and hashing cover every field except productCode, so two options that
 * differ only in product code are treated as the same.
 */
package com.cytavel.hitch.business.publish.passenger.ui.state

data class HitchValueAddedInfo(
    val productCode: Int = 0 ,
    val serviceType: Int = 0 ,
    val skuType: Int,
    val iconHeaderUrl:String = "",
    val iconText:String = "",
    val iconEndUrl:String = "",
    val servicePrice: Int = 0,
    val enabled:Boolean = true,
    val selected:Boolean  = false,
    val valueAddedClickCallback: ((HitchValueAddedInfo) -> Unit)?= null,
    val valueAddedRulesCallback:((HitchValueAddedInfo) -> Unit)? = null
) {

    // productCode is not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HitchValueAddedInfo) return false
        // The callbacks are compared with ==, which for lambdas normally means identity, so two
        // copies with equal data but different lambda instances are unequal.
        return serviceType == other.serviceType &&
            skuType == other.skuType &&
            iconHeaderUrl == other.iconHeaderUrl &&
            iconText == other.iconText &&
            iconEndUrl == other.iconEndUrl &&
            servicePrice == other.servicePrice &&
            enabled == other.enabled &&
            selected == other.selected &&
            valueAddedClickCallback == other.valueAddedClickCallback &&
            valueAddedRulesCallback == other.valueAddedRulesCallback
    }

    /**
     * Hashes the same fields as equals, in the same order, with a null callback contributing 0.
     */
    override fun hashCode(): Int {
        var result = serviceType
        result = 31 * result + skuType
        result = 31 * result + iconHeaderUrl.hashCode()
        result = 31 * result + iconText.hashCode()
        result = 31 * result + iconEndUrl.hashCode()
        result = 31 * result + servicePrice
        result = 31 * result + enabled.hashCode()
        result = 31 * result + selected.hashCode()
        result = 31 * result + (valueAddedClickCallback?.hashCode() ?: 0)
        result = 31 * result + (valueAddedRulesCallback?.hashCode() ?: 0)
        return result
    }

    companion object {

      const val BREAK_PROMISE_PAY = 1


    }

}
