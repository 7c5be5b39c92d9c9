package com.cytavel.advertbundle.operationdialog.dialogfactory.main.model.entity

import java.io.Serializable

/**
 * 主页置顶推送数据
 */
data class HomePushInfo(
    var activityTitle: String? = null,
    var guid: String? = null,
    var activityStartTime: String? = null,
    var activityEndTime: String? = null,
    var activityPic: String? = null,
    var mainTitle: String? = null,
    var subTitle: String? = null,
    var jumpUrl: String? = null,
) : Serializable
