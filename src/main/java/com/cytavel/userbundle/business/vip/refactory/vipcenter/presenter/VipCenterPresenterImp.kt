package com.cytavel.userbundle.business.vip.refactory.vipcenter.presenter

import android.content.Context
import com.google.gson.Gson
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.vip.model.entity.UserInfo
import com.cytavel.userbundle.business.vip.refactory.api.VipService
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.GrowTaskRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.ReceiveRewardRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.ReceiveTaskRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.SurpriseTasksRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.UserLevelRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.UserPropertyRequest
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch

/**
 * Loads the member centre: the user from the local store, then level and rights, then the two
 * task lists. The task tabs are made once, from the first answer that brings a list; later loads
 * only refill them.
 */
class VipCenterPresenterImp(context: Context, private val view: VipCenterPresenter.View) :
    AbstractMustLoginPresenter(context, view), VipCenterPresenter {

    private var tabsShown = false

    private val service by lazy { UserNetClient.createPlatformService(VipService::class.java) }

    override fun loadData() {
        val json = DBAccessor.getInstance().userDBAccessor.userInfoJson
        view.showUserInfo(if (json.isNullOrEmpty()) null else Gson().fromJson(json, UserInfo::class.java))
        coroutine.launch {
            val level = service.getUserLevel(UserLevelRequest()).await(this@VipCenterPresenterImp)
            val properties = service.getUserProperty(UserPropertyRequest()).await(this@VipCenterPresenterImp)
            view.showUserLevel(level.data, properties.data)
            loadTasks()
        }
    }

    override fun refreshData() {
        coroutine.launch {
            val properties = service.getUserProperty(UserPropertyRequest()).await(this@VipCenterPresenterImp)
            if (properties.isSuccess) view.updatePropertyList(properties.data)
            loadTasks()
        }
    }

    private suspend fun loadTasks() {
        val daily = service.getDailyTasks(GrowTaskRequest()).await(this@VipCenterPresenterImp)
        val surprise = service.getSurpriseTasks(SurpriseTasksRequest()).await(this@VipCenterPresenterImp)
        if (!tabsShown && (daily.isSuccess || surprise.isSuccess)) {
            tabsShown = true
            view.showTaskTabs(!daily.data.isNullOrEmpty(), !surprise.data.isNullOrEmpty())
        }
        if (daily.isSuccess) view.showDailyTasks(daily.data)
        if (surprise.isSuccess) view.showSurpriseTasks(surprise.data)
    }

    override fun startTask(taskGuid: String) {
        coroutine.launch {
            if (service.receiveTask(ReceiveTaskRequest(taskGuid)).await(this@VipCenterPresenterImp).isSuccess) {
                loadTasks()
            }
        }
    }

    override fun completeTask(taskGuid: String) {
        coroutine.launch {
            val reward = service.receiveReward(ReceiveRewardRequest(taskGuid)).await(this@VipCenterPresenterImp)
            val data = reward.data
            if (reward.isSuccess && data != null) {
                view.showSurpriseReward(data)
                loadTasks()
            }
        }
    }
}
