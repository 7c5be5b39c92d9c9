package com.cytavel.map.collection

/**
 *经度
 * @property longitude Double?
 * 纬度
 * @property latitude Double?
 * 精度
 * @property accuracy Float?
 * 速度
 * @property speed Float?
 * 方位角
 * @property bearing Float?
 */
class HLSystemLocationInfo(val longitude :Double?, val latitude:Double?, val accuracy:Float?, val speed:Float?, val bearing:Float?) {
}
