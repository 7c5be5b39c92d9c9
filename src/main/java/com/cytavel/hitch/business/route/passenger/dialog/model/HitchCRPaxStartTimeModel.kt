package com.cytavel.hitch.business.route.passenger.dialog.model

import com.cytavel.hitch.business.model.details.model.entity.DisablePublishJourneyTimeConfig
import java.io.Serializable

/**
 * 乘客常驻路线里设置常驻时间的对象
 */
data class HitchCRPaxStartTimeModel(
        val planStartTime: String = "",
        val waitTime: Int = 0,
        val maxWaitTime: Int = 100,
        val disablePublishJourneyTimeConfig: DisablePublishJourneyTimeConfig = DisablePublishJourneyTimeConfig()
) : Serializable
