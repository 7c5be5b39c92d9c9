package com.cytavel.mapbundle.datasource

import java.io.Serializable

/**
 * 定位数据结构
 * @param lat Double 纬度
 * @param lon Double 经度
 * @param times Long 定位时间
 * @param h_acc Float 精度半径
 */
data class HLLocationDataSource(
    var lat: Double = 0.0,
    var lon: Double = 0.0,
    var times: Long = 0L,
    var h_acc: Float = 0.0F,
    var g_acc: Double = 0.0,
    var loc_type: Int= 0
): Serializable
