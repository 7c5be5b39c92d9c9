/*
 * Request for the address sync setting: requestType is 1 to query (the default) or 2 to update,
 * and isUploadAddress carries the value and is null by default. Its JvmName accessors keep the
 * is-prefix in both the getter and setter names.
 */
package com.cytavel.poi.data.business.commonaddr.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.poi.data.business.HLPHPOIApiModel

/**
 * description ： 常用地址云端同步开关接口 请求
 */
@ActionValue(value = "hitch.biz.addressSynchronize")
class FrequentAddressCloudReq(var requestType: Int = REQUEST_TYPE_QUERY,//1:查询 2:更新
                              @get:JvmName("getIsUploadAddress") @set:JvmName("setIsUploadAddress")
                              var isUploadAddress:Boolean? = null) : HLPHPOIApiModel() {
    companion object {
        const val REQUEST_TYPE_QUERY = 1
        const val REQUEST_TYPE_UPDATE = 2
    }
}
