/*
 * Sealed UI actions for the date-time dialog, using Joda-Time DateTime for the planned start.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.ui.action

import com.cytavel.mvi.core.UIAction
import org.joda.time.DateTime

sealed class HitchPaxPublishDateTimeUIAction : UIAction {

    /**
     * 更新时间
     */
    data class PlanStartTimeUpdate(val startTime: DateTime, val flag: Int): HitchPaxPublishDateTimeUIAction()

    /**
     * 更新可等待时间
     */
    data class WaitTimeUpdate(val changeTime: Int): HitchPaxPublishDateTimeUIAction()
}
