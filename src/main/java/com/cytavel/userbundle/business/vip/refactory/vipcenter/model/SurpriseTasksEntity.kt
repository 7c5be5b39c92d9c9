package com.cytavel.userbundle.business.vip.refactory.vipcenter.model

/**
 * A surprise task. taskProgress: 0 not accepted, 1 accepted (taskEndDate, epoch ms), 2 done with
 * the reward to claim (pickAwardEndDate), 3 finished.
 */
data class SurpriseTasksEntity(
    var taskGuid: String? = null,
    var taskName: String? = null,
    var taskIcon: String? = null,
    var awardDesc: String? = null,
    var actionName: String? = null,
    var androidActionUrl: String? = null,
    var taskProgress: Int = 0,
    var taskEndDate: String? = null,
    var pickAwardEndDate: String? = null
) {
    val actionNameWithDefault: String
        get() = if (!actionName.isNullOrEmpty()) actionName!! else when (taskProgress) {
            0 -> "领取任务"
            1 -> "去完成"
            2 -> "领奖励"
            else -> "已完成"
        }

    val isTaskClickable: Boolean get() = taskProgress != 3
}
