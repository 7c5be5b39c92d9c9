package com.cytavel.user.service.services.walletb

import android.os.Bundle

/**
 * Description: 卡片样式
 */
class CardModel {

    // 卡类型
    var cardType = 0
    // 卡号
    var cardNumber: String = ""

    // 卡名称
    var cardName: String = ""

    // 卡描述
    var cardDesc: String? = ""

    // 卡状态
    var cardStatus = -1

    // 额外信息
    val extras = Bundle()

    // 卡片跳转链接
    var cardUrl: String? = ""
}
