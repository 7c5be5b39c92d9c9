/*
 * Holds a driver match's parcel details and converts them to the goods-detail model, copying
 * weight as text, type, type name and receive time only.
 */
package com.cytavel.hitch.business.model.match.model.entity

import com.cytavel.hitch.business.model.details.model.entity.ExpressGoodsInfo
import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverMatchExpressInfo(

    var goodsPhotos: String = "",
    var goodsType: Int = 2,
    var goodsTypeName: String = "",
    var goodsWeight: Int = 0,
    var goodsExpectReceiveTime: Long = 0L
) : Serializable {
    /**
     * Declared outside the constructor, so excluded from data-class equals, hashCode, copy and
     * toString.
     */
    var homeDeliveryFee: Int? = null
    var homeDeliveryType: Int? = null


    companion object {

        /**
         * Null input gives a default ExpressGoodsInfo; weight 5 becomes "5".
         */
        fun convertFromMatch(matchEntity: DriverMatchExpressInfo?): ExpressGoodsInfo {
            return matchEntity?.let {
                ExpressGoodsInfo().apply {
                    goodsWeight = it.goodsWeight.toString()
                    goodsExpectReceiveTime = it.goodsExpectReceiveTime
                    goodsType = it.goodsType
                    goodsTypeName = it.goodsTypeName
                }
            } ?: ExpressGoodsInfo()
        }

    }
}
