package com.cytavel.map.location.tencent.model

import com.cytavel.map.location.tencent.config.HLTencentLocationOption

/** One business's Tencent location request: its options and who asks (business, businessIdentify). */
class HLTencentLocationParams @JvmOverloads constructor(
    option: HLTencentLocationOption = HLTencentLocationOption(),
    business: Int? = null,
    businessIdentify: String? = null,
) {
    private var mOption = option
    private var mBusiness = business
    private var mBusinessIdentify = businessIdentify

    fun getOption(): HLTencentLocationOption = mOption

    fun getBusiness(): Int? = mBusiness

    fun setBusiness(business: Int?) {
        mBusiness = business
    }

    fun getBusinessIdentify(): String? = mBusinessIdentify

    fun setBusinessIdentify(businessIdentify: String?) {
        mBusinessIdentify = businessIdentify
    }
}
