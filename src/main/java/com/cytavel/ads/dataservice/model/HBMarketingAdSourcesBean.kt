package com.cytavel.ads.dataservice.model

import java.io.Serializable

/**
 * The home marketing header put together from its ad positions: one background picture (single
 * mode) or a main picture with a left and a right one (multi mode).
 */
data class HBMarketingAdSourcesBean(
    var singleImageBean: HBMarketingImageBean? = null,
    var multiMainImageBean: HBMarketingImageBean? = null,
    var multiLeftImageBean: HBMarketingImageBean? = null,
    var multiRightImageBean: HBMarketingImageBean? = null,
    var multiType: Boolean = false,
    var headImage: String? = null,
    var topColor: String? = null,
    var needHeadImage: Boolean = false,
    var marketingId: Int = 0
) : Serializable {

    /** Whether the header has a picture for each place its mode shows. */
    fun isValidation(): Boolean = isValidation { _, _ -> } == null

    /**
     * Finds the first place without a picture and hands block whether it is the single-mode
     * background and the impid of its position; null when every place has one.
     */
    fun isValidation(block: (single: Boolean, impid: String?) -> Unit): Unit? {
        if (!multiType) {
            val single = singleImageBean
            return if (single?.path.isNullOrEmpty()) block(true, single?.adm?.impid) else null
        }
        listOf(multiMainImageBean, multiLeftImageBean, multiRightImageBean).forEach {
            if (it?.path.isNullOrEmpty()) return block(false, it?.adm?.impid)
        }
        return null
    }

    /** Whether other shows something else; the running marketingId does not count. */
    fun isChanged(other: HBMarketingAdSourcesBean?): Boolean =
        other == null || copy(marketingId = 0) != other.copy(marketingId = 0)
}
