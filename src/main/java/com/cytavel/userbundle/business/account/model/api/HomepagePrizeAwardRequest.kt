package com.cytavel.userbundle.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 首页礼包领取请求
 */
@ActionValue("homepage.popupWindow.prize.award")
data class HomepagePrizeAwardRequest(
        var userNewId: String? = "",
        var awardScene: String = "helloCommand", //领取场景值 helloCommand
        var activityCode: String? = "",
        var cityCode :String? = "",  //可选 城市code
        var adCode: String? = "",  //可选 区县code
        var channelCode: String? = "" //可选 渠道code
) : BaseApiModel()
