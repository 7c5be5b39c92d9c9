/*
 * Loads the discovery tab data for the driver side and hands it to the view. Requests run on a
 * coroutine helper that onCreate creates and onDestroy destroys, so loadDiscoveryTabInfo does
 * nothing before onCreate. The remaining lifecycle callbacks are empty.
 */
package com.cytavel.hitch.business.home.presenter

import android.content.Context
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitch.business.model.details.model.api.DiscoveryIndexInfoRequest
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import kotlinx.coroutines.launch

/**
 * 平台发现页 Tab 数据
 */
class PlatformDiscoveryPresenterImpl(var context: Context?, var view: PlatformDiscoveryPresenter.View) : PlatformDiscoveryPresenter {

    /**
     * Null until onCreate, so a load before then is skipped silently by the safe call.
     */
    private var coroutineSupport: CoroutineSupport? = null

    override fun loadDiscoveryTabInfo(includeList: Boolean, tabType: String?, journeyLineId: String?) {
        // A null context also skips the request, and the view is not called at all.
        context?.let {
            coroutineSupport?.launch {
                val request = DiscoveryIndexInfoRequest()
                request.journeyLineId = journeyLineId
                // A null tabType sends no tab number; a non-numeric one makes parseInt throw
                // NumberFormatException inside the coroutine.
                request.tabNum = if (tabType == null) null else Integer.parseInt(tabType)
                request.includeList = includeList
                val result = HitchDriverRepo.getDiscoveryDriverIndexInfo(request)
                // The view is called with either outcome: the list on success, null on failure.
                if (result.isSuccess) view.showDiscoveryTabInfo(result.data as DriverMatchOrderList?)
                else view.showDiscoveryTabInfo(null)
            }
        }
    }

    override fun onCreate() {
        coroutineSupport = CoroutineSupport()
    }

    override fun onResume() {
    }

    override fun onStop() {
    }

    override fun onPause() {
    }

    /**
     * Cancels the coroutine helper, so results that arrive after destroy do not reach the view.
     */
    override fun onDestroy() {
        coroutineSupport?.destroy()
    }

    override fun onLowMemory() {
    }

}
