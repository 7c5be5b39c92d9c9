/*
 * Drives the passenger home page's in-progress orders and order-tip messages. Resume and each
 * passenger TCP event, while resumed, reload both the processing list and the latest order tip. A
 * tip whose order guid has not been flagged in shared preferences leads to a detail fetch. The
 * detail is then queued as a homepage message, express or hitch depending on the journey type.
 * onCreate must run first to create the coroutine helper and register on EventBus.
 */
package com.cytavel.hitch.business.home.presenter

import android.app.Activity
import android.content.Context
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.home.mergeinterface.HomepageCombineBusinessRepo
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerOrderTip
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingList
import com.cytavel.hitch.business.main.redpoint.MainRedPointManager
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.express.order.ExpressPlatformPaxOrderMessage
import com.cytavel.hitch.business.home.dialog.HitchPlatformPaxOrderMessage
import com.cytavel.hitch.business.order.cancel.HitchSponsorBlameDialogManager
import com.cytavel.hitch.event.OrderPassengerTcpEvent
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.unregister
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.HomepageMessageQueue
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页进行中订单 乘客端
 */
class PlatformProcessingPresenterImpl(var context: Context?, var view: PlatformProcessingPresenter.View) : PlatformProcessingPresenter {

    private var coroutineSupport: CoroutineSupport? = null

    /**
     * Runs as its own coroutine after the tip fetch. A failed detail request or null detail queues
     * nothing, and a missing queue service is skipped by the safe call.
     */
    private fun loadPaxDetail(passengerOrderTip: PassengerOrderTip) {
        coroutineSupport?.launch {
            val result = HitchPassengerRepo.getPassengerOrderDetail(guid = passengerOrderTip.orderGuid)
            if (result.isSuccess) {
                (result.data as PassengerOrderDetail?)?.let {detail->
                    if(passengerOrderTip.journeyType==2){
                        HelloRouter.getService(HomepageMessageQueue::class.java)?.enqueue(ExpressPlatformPaxOrderMessage(detail,passengerOrderTip))
                    }else{
                        HelloRouter.getService(HomepageMessageQueue::class.java)?.enqueue(HitchPlatformPaxOrderMessage(detail))
                    }
                }
            }
        }

    }

    /**
     * Shared by onResume, onPause and onEvent; it starts true, so events before the first resume
     * still reload.
     */
    private var resumed = true

    override fun refresh() {
        loadProcessList()
        loadOrderTips()
        // Requires context to be a non-null Activity; otherwise the cast throws before the dialog
        // check runs.
        HitchSponsorBlameDialogManager.checkShowSponsorBlameDialog(context as Activity, requestAll = true)
    }

    override fun loadProcessList() {
        coroutineSupport?.launch {
            val processingStatuses = intArrayOf(1, 2, 3)
            val response = HitchPassengerRepo.getPassengerProcessingList(null, processingStatuses, 1)
            if (response.isSuccess) {
                (response.data as PassengerProcessingList?)?.let {
                    it.list?.let {
                        // Only reached when the inner list is non-null. The whole response data is
                        // passed for marking, and a null marked list is shown as an empty list.
                        val passengerProcessingList = MainRedPointManager.instance.markPassengerProcessList(response.data)
                        view.showProcessList(passengerProcessingList.getList() ?: ArrayList())
                    }
                }
            }
        }
    }

    override fun loadOrderTips() {
        coroutineSupport?.launch {
            val result = HomepageCombineBusinessRepo.getPassengerOrderTips2(1)
            if (result.isSuccess) {
                (result.data as PassengerOrderTip?)?.let { data ->
                    // 本地已记录过该订单时不再加载详情
                    if (!HitchSPConfig.instance.getSpHandle(context).getBoolean(HitchSPConfig.instance.passengerReceivedOrderTipsKey() + "_" + data.orderGuid, false)) {
                        loadPaxDetail(data)
                    }
                }
            }
        }
    }

    override fun onCreate() {
        coroutineSupport = CoroutineSupport()
        register()
    }

    override fun onResume() {
        resumed = true
        loadProcessList()
        loadOrderTips()
    }

    override fun onStop() {
    }

    override fun onPause() {
        resumed = false
    }

    override fun onDestroy() {
        coroutineSupport?.destroy()
        unregister()
    }

    override fun onLowMemory() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderPassengerTcpEvent) {
        if (resumed) {
            // Tips are requested before the list, but both run as separate coroutines, so their
            // results can arrive in either order.
            loadOrderTips()
            loadProcessList()
        }
    }

}
