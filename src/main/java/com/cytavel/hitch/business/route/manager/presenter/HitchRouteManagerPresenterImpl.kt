/*
 * Loads the user's saved routes for the passenger or driver role in the base presenter's coroutine
 * scope and shows them. It enables the add button only while the route count stays under the limit
 * from the cached main config. The last role is remembered, so a RefreshEvent of type 2 reloads
 * the same list. That event arrives on the main thread through the event-bus registration made in
 * onCreate and removed in onDestroy. onDestroy also cancels pending push tips.
 */
package com.cytavel.hitch.business.route.manager.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.main.common.config.HitchPushConfigManager
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.model.model.entity.HitchRouteList
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.event.RefreshEvent
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.unregister
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HitchRouteManagerPresenterImpl(context: Context, var view: HitchRouteManagerPresenter.View) :
    AbstractMustLoginPresenter(context, view), HitchRouteManagerPresenter {

    /**
     * Role of the last load; it stays false, the driver role, until loadRoutes is first called.
     */
    private var passenger: Boolean = false
    private var routeList: HitchRouteList? = null

    override fun loadRoutes(isPassenger: Boolean) {
        passenger = isPassenger
        coroutine.launch {
            // The repository takes 1 for passenger and 2 for driver, and receives this presenter
            // as well.
            val response = HitchCommonRepo.getRouteListRequest(
                if (isPassenger) 1 else 2,
                this@HitchRouteManagerPresenterImpl
            )
            if (response.isSuccess) {
                val routeList = response.data as HitchRouteList
                this@HitchRouteManagerPresenterImpl.routeList = routeList
                updateEmptyState(routeList.isNotEmpty())
                view.showRoutes(routeList)
                val configInfo = MainConfigMgr.getConfig(context)
                // 后台返回的常用行程线路显示限制
                val journeyLineLimit =
                    if (isPassenger) configInfo?.passengerJourneyLineLimit ?: 0 else configInfo?.driverJourneyLineLimit
                        ?: 0
                // A limit of 0 or a missing config means no cap. With a limit of 5, four routes
                // keep the button enabled and five disable it.
                view.setAddButtonEnabled(if (journeyLineLimit > 0) routeList.size < journeyLineLimit else true) // 是否显示无限添加
            } else if (response.isApiFailed) {
                super.onFailed(response.code, response.msg)
                view.setAddButtonEnabled(true)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        register(this)
    }

    override fun onResume() {
        super.onResume()
        updateEmptyState(!(routeList?.isEmpty() ?: true))
    }

    override fun onDestroy() {
        super.onDestroy()
        unregister(this)
        HitchPushConfigManager.cancelPendingTips()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshEvent) {
        if (event.type == 2) {
            loadRoutes(passenger)
        }
    }

    private fun updateEmptyState(hasRoute: Boolean) {

    }

}
