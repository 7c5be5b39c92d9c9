/*
 * Holds one home-page popup entry. AdDialogManager matches guid against its display history and
 * compares showTimes with the day's show count.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog.model.entity

import java.io.Serializable

data class DialogInfo(
        var businessType: Int=0,// 业务类型
        var activityTitle: String? = null,//活动主题
        var guid: String? = null,//弹窗资源GUID
        var activityResourceUrl: String? = null,//弹窗资源链接
        var url: String? = null,
        var showTimes: Int=0//显示次数限制

) : Serializable
