package com.cytavel.routerprotocol.service.express.services

import java.util.ArrayList

/**
 * 物品信息
 */
data class GoodsInfo(
    var goodsType: Int = 0, // 快递品类
    var goodsTypeName: String = "", //快递品类对应的文案
    /** 货物重量 */
    var goodsWeight: String = "",
    var goodsPhotos: ArrayList<String> = ArrayList(),
    var goodsExpectReceiveDate: String = "", //期望收货日期
    var goodsExpectReceiveTime: Long = 0L, //期望收货时间
    var goodsVerifyCode: String = "", //查询校验码
    var senderName: String = "",
    var senderMobilePhone: String = "",
    var receiverName: String = "",
    var receiverMobilePhone: String = "",
    var receiverVirtualMobile: String = "",
    var hasPhoto: Boolean = false
)
