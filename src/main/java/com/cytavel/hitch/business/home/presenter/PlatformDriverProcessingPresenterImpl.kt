/*
 * Keeps the driver's in-progress order list up to date. It loads the list on each resume and on
 * every driver TCP order event that arrives while the screen is resumed. It shares the resumed
 * flag between the lifecycle callbacks and the EventBus handler. onCreate must run first, because
 * it creates the coroutine helper and registers on the bus; onDestroy undoes both.
 */
package com.cytavel.hitch.business.home.presenter

import android.content.Context
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitch.business.main.driver.model.entity.DriverProcessingList
import com.cytavel.hitch.business.main.redpoint.MainRedPointManager
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.event.OrderDriverTcpEvent
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.unregister
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页进行中订单 司机端
 */
class PlatformDriverProcessingPresenterImpl(var context: Context?, var view: PlatformDriverProcessingPresenter.View) : PlatformDriverProcessingPresenter {

    private var coroutineSupport: CoroutineSupport? = null
    /**
     * Starts true, so an event that arrives after onCreate but before the first onResume still
     * triggers a reload.
     */
    private var resumed = true

    override fun refresh() {
        loadProcessList()
    }

    override fun loadProcessList() {
        coroutineSupport?.launch {
            val processingStatuses = intArrayOf(1, 2, 3)
            val result = HitchDriverRepo.getDriverProcessingListRequest(processingStatus = processingStatuses, tcpSupport = 1)
            if (result.isSuccess) {
                // On success with a null context or null data, the view is left unchanged.
                context?.let { c ->
                    (result.data as DriverProcessingList?)?.let { serverList ->
                        view.showProcessList(MainRedPointManager.instance.generateDriverProcessList(c, serverList))
                    }
                }
            } else if (result.isTokenError && context != null) {
                // A token error clears the view with an empty list. Any other failure leaves the
                // last list on screen.
                view.showProcessList(ArrayList())
            }
        }
    }

    override fun onCreate() {
        coroutineSupport = CoroutineSupport()
        // Subscribes onEvent; without this the TCP events never trigger a refresh.
        register()
    }

    override fun onResume() {
        resumed = true
        loadProcessList()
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
    fun onEvent(event: OrderDriverTcpEvent) {
        // Events that arrive while paused are dropped, because onResume reloads anyway.
        if (resumed) loadProcessList()
    }

}
