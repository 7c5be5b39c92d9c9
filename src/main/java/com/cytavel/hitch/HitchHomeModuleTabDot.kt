/*
 * Shows the given message count as a dot-style badge on the driver bottom tab. The service lookup
 * runs on Dispatchers.Default.
 */
package com.cytavel.hitch

import com.cytavel.bundlelibrary.config.MainBottomTabConfig
import com.cytavel.platform.service.bottomtab.BottomDotStyle
import com.cytavel.platform.service.bottomtab.IBottomTabService
import com.cytavel.router.HelloRouter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 显示红点并监听变化
 */
internal suspend fun showTabDotAndObserveChange(msgCount: Int) {
    val bottomTabService = withContext(Dispatchers.Default) {
        HelloRouter.getService(IBottomTabService::class.java)
    }
    // If the router returns no service, the call is skipped and no badge is shown.
    bottomTabService?.showMsgNumberByTag(MainBottomTabConfig.TAG_TAB_DRIVER, msgCount, BottomDotStyle.DOT)
}
