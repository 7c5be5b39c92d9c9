/*
 * Holds one gas station's refuel-card offer, bound from JSON by Jackson 1.x. The equals and
 * hashCode methods both cover all 17 properties in the same order, so two instances are
 * interchangeable exactly when every value matches. Prices are kept as strings and compared as
 * text, so "12.50" and "12.5" count as different.
 */
package com.cytavel.hitch.business.main.driver.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.codehaus.jackson.annotate.JsonProperty

/**
 * Unknown JSON keys are dropped instead of failing the parse. Keys that are absent leave the
 * initial values below, for example oilType stays 1.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverLifeRefuelCardData {

    // 供应商标识
    var supplierType: Int = 0
    // 加油站ID
    var gasId: String = ""
    // 加油站名称
    var gasName: String = ""
    // 加油站地址
    var gasAddress: String = ""
    // 用户是否具有该油站的加油卡
    @field:JsonProperty("isAuth")
    var isAuth: Boolean = false
    // 距离
    var distance: Int = 0
    // e加油说明链接
    var eJyDescUrl: String = ""
    // 加油卡原价
    var priceYfq: String = ""
    // 加油卡优惠价
    var pricePreferential: String = ""
    // 加油枪价格
    var priceGun: String = ""
    // 无加油卡提示
    var noAuthDesc: String = ""
    // 有加油卡提示
    var authDesc: String = ""
    // 加油站介绍
    var introduction: String = ""

    // 油号
    var oilNo: String = ""
    // 油品类型
    var oilType: Int = 1
    // 加油站列表链接
    var oilStationListUrl: String = ""
    // 加油站详情链接
    var oilStationDetailUrl: String = ""

    /**
     * Field-by-field value equality, returning false at the first mismatch.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes makes a null argument or any subclass instance unequal, which
        // keeps equals symmetric.
        if (javaClass != other?.javaClass) return false

        // This smart cast cannot fail, because the classes already matched above.
        other as HitchDriverLifeRefuelCardData

        if (supplierType != other.supplierType) return false
        if (gasId != other.gasId) return false
        if (gasName != other.gasName) return false
        if (gasAddress != other.gasAddress) return false
        if (isAuth != other.isAuth) return false
        if (distance != other.distance) return false
        if (eJyDescUrl != other.eJyDescUrl) return false
        if (priceYfq != other.priceYfq) return false
        if (pricePreferential != other.pricePreferential) return false
        if (priceGun != other.priceGun) return false
        if (noAuthDesc != other.noAuthDesc) return false
        if (authDesc != other.authDesc) return false
        if (introduction != other.introduction) return false
        if (oilNo != other.oilNo) return false
        if (oilType != other.oilType) return false
        if (oilStationListUrl != other.oilStationListUrl) return false
        if (oilStationDetailUrl != other.oilStationDetailUrl) return false

        return true
    }

    /**
     * Mixes the same 17 fields that equals checks, so equal objects always hash alike. Int
     * overflow just wraps around.
     */
    override fun hashCode(): Int {
        // Seeds the result with the raw supplierType. For example, supplierType 2 and a gasId hash
        // of h give 31 * 2 + h = 62 + h.
        var result = supplierType
        result = 31 * result + gasId.hashCode()
        result = 31 * result + gasName.hashCode()
        result = 31 * result + gasAddress.hashCode()
        // The flag contributes 1 or 0 here, not Boolean.hashCode's 1231 or 1237. This only matters
        // for consistency within this class.
        result = 31 * result + (if (isAuth) 1 else 0)
        result = 31 * result + distance
        result = 31 * result + eJyDescUrl.hashCode()
        result = 31 * result + priceYfq.hashCode()
        result = 31 * result + pricePreferential.hashCode()
        result = 31 * result + priceGun.hashCode()
        result = 31 * result + noAuthDesc.hashCode()
        result = 31 * result + authDesc.hashCode()
        result = 31 * result + introduction.hashCode()
        result = 31 * result + oilNo.hashCode()
        result = 31 * result + oilType
        result = 31 * result + oilStationListUrl.hashCode()
        result = 31 * result + oilStationDetailUrl.hashCode()
        return result
    }


}
