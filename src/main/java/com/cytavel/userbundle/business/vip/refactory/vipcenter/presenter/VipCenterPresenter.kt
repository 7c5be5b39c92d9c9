package com.cytavel.userbundle.business.vip.refactory.vipcenter.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.vip.model.entity.UserInfo
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.DailyTasksEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseRewardEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseTasksEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.UserLevelEntity

/**
 * Contract between the member task centre and its presenter.
 */
interface VipCenterPresenter : BasePresenter {

    fun loadData()

    fun refreshData()

    /** Accepts a surprise task. */
    fun startTask(taskGuid: String)

    /** Claims a finished surprise task's reward. */
    fun completeTask(taskGuid: String)

    interface View : ErrorMessageView {
        fun showUserInfo(userInfo: UserInfo?)
        fun showUserLevel(userLevelEntity: UserLevelEntity?, properties: List<PropertyEntity>?)
        fun updatePropertyList(properties: List<PropertyEntity>?)
        fun showTaskTabs(showDailyTab: Boolean, showSurpriseTab: Boolean)
        fun showDailyTasks(dailyTasks: List<DailyTasksEntity>?)
        fun showSurpriseTasks(surpriseTasks: List<SurpriseTasksEntity>?)
        fun showSurpriseReward(surpriseRewardEntity: SurpriseRewardEntity)
    }
}
