package com.cytavel.poi.data.business.commonaddr.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.poi.data.business.HLPHPOIApiModel
import com.cytavel.servicepoi.model.HLPHPOICommonAddress

/**
 * description ： 上传用户设置的家和公司地址
 */
@ActionValue(value = "hitch.common.addressAgg")
class BatchUploadAddressRequest(var homeAddress: HLPHPOICommonAddress? = null,
                                var companyAddress: HLPHPOICommonAddress? = null,
                                var collectionAddress: List<HLPHPOICommonAddress>? = null,
                                var addressTypeList: List<String>): HLPHPOIApiModel()
