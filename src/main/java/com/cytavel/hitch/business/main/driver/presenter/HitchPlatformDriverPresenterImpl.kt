/*
 * Loads the banned-account status through HitchBannedAccountManager when created, in a coroutine
 * on a lazily built CoroutineSupport. It cancels that support on destroy, so the load does not
 * outlive the presenter.
 */
package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitch.business.main.driver.HitchBannedAccountManager
import kotlinx.coroutines.launch

open class HitchPlatformDriverPresenterImpl(
    var context: Context,
    val view: HitchPlatformDriverPresenter.View
) : HitchPlatformDriverPresenter {

    /**
     * Built on first use, which is normally onCreate; calling onDestroy first would build one only
     * to cancel it.
     */
    private val coroutine by lazy {
        CoroutineSupport()
    }
    private var isForearound = true


    /**
     * 平台封禁状态加载
     */
    private fun loadBannedStatus() {
        coroutine.launch {
            with(HitchBannedAccountManager) { loadBannedInfo() }
        }
    }

    override fun onCreate() {
        loadBannedStatus()
    }

    override fun onStop() {
        isForearound = true
    }

    override fun onDestroy() {
        coroutine.cancel()
    }

    override fun onLowMemory() {
    }

    override fun onResume() {
        isForearound = false
    }

    override fun onPause() {
        isForearound = false
    }
}
