package com.cytavel.userbundle.business.vip.refactory.vipcenter.model

/** A daily growth task; taskStatus 1 means done for today, so its button no longer acts. */
data class DailyTasksEntity(
    var taskGuid: String? = null,
    var taskName: String? = null,
    var taskIcon: String? = null,
    var awardDesc: String? = null,
    var actionName: String? = null,
    var androidActionUrl: String? = null,
    var completeNum: Int = 0,
    var needNum: Int = 0,
    var taskStatus: Int = 0
) {
    /** A count is shown only for tasks done more than once a day. */
    val isShowProgress: Boolean get() = needNum > 1

    val actionNameWithDefault: String get() = if (actionName.isNullOrEmpty()) "去完成" else actionName!!

    val isTaskClickable: Boolean get() = taskStatus != 1
}
