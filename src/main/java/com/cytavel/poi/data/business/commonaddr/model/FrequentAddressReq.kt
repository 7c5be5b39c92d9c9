package com.cytavel.poi.data.business.commonaddr.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.poi.data.business.HLPHPOIApiModel

/**
 * description ： 获取用户常见地址 请求
 */
@ActionValue(value = "hitch.common.addressList")
class FrequentAddressReq(var addressType: Int = 4) : HLPHPOIApiModel()
