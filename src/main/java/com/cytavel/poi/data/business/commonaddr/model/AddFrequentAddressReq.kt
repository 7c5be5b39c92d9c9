package com.cytavel.poi.data.business.commonaddr.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.poi.data.business.HLPHPOIApiModel
import com.cytavel.servicepoi.model.HLPHPOICommonAddress

/**
 * description ： 添加常用地址
 */
@ActionValue(value = "hitch.common.addAddress")
class AddFrequentAddressReq(var addressType: Int? = null,
                            var id: String? = null,
                            var idList: List<String>? = null,
                            var address: HLPHPOICommonAddress? = null): HLPHPOIApiModel()
