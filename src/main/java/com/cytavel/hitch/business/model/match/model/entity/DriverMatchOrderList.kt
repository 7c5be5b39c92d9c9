/*
 * Holds one page of orders a driver can match with passengers, plus the driver's journey, vehicle
 * and display extras; the Jackson annotation makes deserialization skip unknown JSON fields
 * instead of failing. Constructor properties carry defaults, so a missing field keeps values such
 * as -1 for indexes or true for switches. Fields declared in the class body sit outside the data
 * class's generated equals, hashCode, toString and copy.
 */
package com.cytavel.hitch.business.model.match.model.entity

import com.cytavel.hitch.business.model.details.model.entity.DriverDiscoveryTabEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.HitchRouteList

import java.io.Serializable
import java.util.ArrayList

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 司机找乘客列表数据
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverMatchOrderList(
    var list: ArrayList<DriverMatchOrderInfo>? = ArrayList(),
    //频繁路线下标,未频繁路线为-1
    var freLineIndex: Int = -1,
    var startAddr: HitchRouteAddr? = null,
    var endAddr: HitchRouteAddr? = null,
    var startTime: String = "",
    var tollRule: String = "",
    var driverJourneyId: String = "",
    var passengerNumber: Int = 0,
    //空座
    var freeSeat: Int = 0,
    //车牌号
    var vehicleLicensePlateNum: String = "",
    //车型
    var vehicleModelName: String = "",
    //车身颜色
    var vehicleColor: String = "",
    //跟踪id
    var traceid: String = "",
    //请求id
    var reqid: String = "",
    //我要送货开关
    var deliverSwitch: Boolean = true,
    var economicSwitch: Boolean = true,
    //司机路线列表
    var journeyLineList: HitchRouteList? = HitchRouteList(),
    var journeyLineId: String = "",
    var indexTab: DriverDiscoveryTabEntity? = null,
    //1:临时行程
    var sourceType: Int? = null,
    //修改订单引导文案
    var modifyOrderLeadText: String? = null,
    //从第几条开始显示更多推荐,默认-1
    var recommendMoreIndex: Int = -1,
    //是否有下一页
    var hasNext: Boolean = false
) : Serializable {
    /**
     * Body properties like this are ignored by equality, and copy() resets them to their initial
     * values, e.g. a list with totalCount 12 copies to 0.
     */
    var totalCount: Int = 0
    var chooseLineCount: Int? = null
    var chooseLineOrderCount: Int? = null
    var chooseLineTip: String? = null
    //推荐更多的单子，排在list之后
    var externalList: ArrayList<DriverMatchOrderInfo>? = null
    //推荐更多标题
    var recommendMoreText: String? = null
    //一键发布卡片
    var oneClickPublishCard: OneKeyPublishCardData? = null
    //付费产品图片横幅
    var payProductBanner: DriverMatchImageBanner? = null
    var extendInfo: HashMap<String, String>? = null

    /**
     * sourceType equals this for a temporary journey and stays null when the field is absent.
     */
    companion object {
        //1:临时行程
        const val SOURCE_TYPE_TEMP_JOURNEY = 1
    }
}
