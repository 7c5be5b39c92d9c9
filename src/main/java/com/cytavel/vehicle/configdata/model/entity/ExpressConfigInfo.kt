/*
 * Plain data holder, bound from JSON by Jackson 1.x, for delivery-order settings: numeric limits,
 * user-facing tip texts, image and page URLs, feature switches, and nested pre-order and insurance
 * settings. Every property is a mutable var with a default, so a partly filled object is still
 * usable.
 */
package com.cytavel.vehicle.configdata.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON keys are skipped instead of failing the read. Because every constructor parameter
 * has a default, Kotlin also emits a no-argument constructor, so keys missing from the JSON keep
 * the defaults below.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ExpressConfigInfo(
        var payLimit: Int = 30,
        var distanceLimit: Int = Integer.MAX_VALUE,  //限制距离
        var driverArriveMetre: Int = 1000, //司机到达距离
        var startAddressTips: String = "",  //寄件地址备注tips
        var endAddressTips: String = "",  //收件地址备注tips
        var photoTips: String = "仅客服处理纠纷时使用，车主暂不可查看",  //照片提示tips
        var driverPhoto: String = "",
        var goodsTips: String = "请如实填写物品信息，信息不实可能导致无法配送",
        var driverChooseTimeTips: String = "确认后，请按时到达取件点",
        var insureSwitch: Boolean = false,
        var maxInsureLimit: Int = 2000,
        var deliverPageHomePhoto: String = "",
        var hitchDeliverPageHomePhoto: String = "",
        var deliverPageHomeUrl: String = "",
        var hitchDeliverPageHomeUrl: String = "",
        var deliverSlogan: String = "",
        var basePhoto: String = "",
        var deliverNewHomeSwitch: Boolean = false,
        var deliverHeaderPhoto: String = "",
        var deliverPreOrderConfigInfo: DeliverPreOrderConfigInfo = DeliverPreOrderConfigInfo(),
        var deliverTabText: String = "顺风送货",
        var unInsuredServiceText: String = "贵重物品建议保价",
        var deliverInsuranceInfoDto: DeliverInsuranceInfoDto = DeliverInsuranceInfoDto(),
        var deliverInstantOrderSwitch: Boolean = true,
        var leaveWordText : String = "搭把手"
)
