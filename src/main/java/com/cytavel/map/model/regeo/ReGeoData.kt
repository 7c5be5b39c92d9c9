package com.cytavel.map.model.regeo

/**
 * @property {ArrayList<ReGeoCode>} reGeoCodesList
 * 逆地理编码列表
 **/
data class ReGeoData(
        var reGeoCodesList : ArrayList<ReGeoCode> = ArrayList()
)
