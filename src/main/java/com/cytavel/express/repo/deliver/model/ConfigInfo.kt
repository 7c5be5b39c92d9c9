/*
 * Holds delivery settings in one mutable data class whose every property has a default, so an
 * instance built with no arguments is fully usable. Only greyResult and titleConfig can be null.
 */
package com.cytavel.express.repo.deliver.model

import java.util.ArrayList

/**
 * Int flags for an open or closed state, separate from the Boolean switches in ConfigInfo.
 */
const val SWITCH_OPEN = 1
const val SWITCH_CLOSE = 0

/**
 * Because every constructor parameter has a default, the JVM also gets a no-argument constructor.
 * The Int.MAX_VALUE default for distanceLimit means no practical distance cap. Each instance gets
 * its own empty externalAccessConfig list.
 */
data class ConfigInfo(
    var payLimit: Int = 30,//未支付订单限制
    var distanceLimit: Int = Int.MAX_VALUE,//距离
    var driverArriveMetre: Int = 1000,//司机距离起点多少米，认为司机已经到达起点
    var startAddressTips: String = "",//起点位置输入框文案
    var endAddressTips: String = "",//终点位置输入框文案
    var photoTips: String = "仅客服处理纠纷时使用，车主暂不可查看",//上传图片tips
    var driverPhoto: String = "",//快递行业喜采证明图片链接
    var goodsTips: String = "请如实填写物品信息，信息不实可能导致无法配送",//物品信息Tips
    var driverChooseTimeTips: String = "确认后，请按时到达取件点",//用人用车选择时间后tips
    var insureSwitch: Boolean = false,
    var maxInsureLimit: Int = 2000,//保价上限
    var deliverPageHomePhoto: String = "",//动效banner
    var deliverPageHomePhotoV2: String = "",//视频banner
    var autoPlay: Boolean = false,//是否自动播放banner视频
    var hitchDeliverPageHomePhoto: String = "",
    var deliverPageHomeUrl: String = "",//动效h5跳转链接
    var deliverPageHomeUrlV2: String = "",
    var showDynamic: Boolean = false,//是否展示活动banner
    var widthHeightRate: String = "",//动效banner宽高比
    var hitchDeliverPageHomeUrl: String = "",
    var deliverSlogan: String = "",//用户留言营销文案
    var basePhoto: String = "",//发单页下banner
    var deliverNewHomeSwitch: Boolean = false,
    var deliverHeaderPhoto: String = "",//首页头图
    var deliverPreOrderConfigInfo: DeliverPreOrderConfigInfo = DeliverPreOrderConfigInfo(),
    var deliverTabText: String = "顺风送货",//首页tab页面标题
    var unInsuredServiceText: String = "贵重物品建议保价",//发单页保价banner
    var deliverInsuranceInfoDto: DeliverInsuranceInfoDto = DeliverInsuranceInfoDto(),
    var deliverInstantOrderSwitch: Boolean = true,//是否开启立即发单
    var leaveWordText: String = "搭把手",//留言营销文案
    var greyResult: GreyResult? = null,
    //支付页标题配置
    var titleConfig: PayTitleConfig? = null,
    var externalAccessConfig: ArrayList<ExternalAccessConfig> = arrayListOf()
) {
    // Declared in the body, so equals, hashCode, toString and copy ignore it, and copy() resets it
    // to false.
    var poolPreJourneyUISwitch: Boolean = false//拼单中是否展示虚拟行程线

    //搭顺风界面默认文案
    var textCollection: TextCollection = TextCollection()

    // Body property too, so copy() resets it to an empty string.
    var superGoodsDriverPhoto: String = ""
}
