/*
 * Address parts from province down to area code; every field defaults to an empty string and is
 * never null.
 */
package com.cytavel.hitch.business.model.map

data class RegeoAddress(
        var province: String = "",    // 省名称
        var city: String = "",    // 城市名称
        var cityCode: String = "",    // 城市代码
        var district: String = "",    // 区县名称
        var adCode: String = ""    // 区域编码
)
