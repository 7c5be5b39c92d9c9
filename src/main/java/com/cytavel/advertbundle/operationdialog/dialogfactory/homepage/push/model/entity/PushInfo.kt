/*
 * Serializable holder for one push entry, with defaults for every field so it can be built with no
 * arguments; AdPushManager matches entries by guid.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.model.entity

import java.io.Serializable

data class PushInfo(
        var activityTitle : String? = null,
        var guid : String? = null,
        var activityStartTime : String? = null,
        var activityEndTime : String? = null,
        var activityPic : String? = null,
        var mainTitle : String? = null,
        var subTitle : String? = null,
        var canJump : Boolean = false,
        var jumpUrl : String? = null
) : Serializable {
}
