package com.cytavel.hitch.tabs

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService
import com.sankuai.waimai.router.annotation.RouterProvider
import com.sankuai.waimai.router.annotation.RouterService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor

/**
 * Red point of the hitch message tab: true while an IM message has arrived that the message tab
 * ("HitchMsg") has not been opened for since. HitchHomeTabManager observes it.
 */
@RouterService(interfaces = [IHomePageLoadService::class], singleton = true)
object HitchHomePageMsgRedPointManager : MutableLiveData<Boolean>(false), IHomePageLoadService,
    HitchImMessageListener {

    private const val TAB_MSG = "HitchMsg"

    @Volatile
    private var started = false

    @RouterProvider
    @JvmStatic
    fun provider(): HitchHomePageMsgRedPointManager = this

    override fun afterHomePageLoad(context: Context?) {
        synchronized(this) {
            // Listeners are added once, however often the home page loads.
            if (started) return
            started = true
        }
        ImManager.addListener(this)
        Dispatchers.Main.asExecutor().execute {
            RegisterManager.getInstance().addOnTabChangeListener { _, _, _, tag ->
                if (TAB_MSG == tag) postValue(false)
            }
        }
    }

    override fun onReceived(msg: ImMessage) {
        postValue(true)
    }
}
