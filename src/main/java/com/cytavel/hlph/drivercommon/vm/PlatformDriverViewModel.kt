package com.cytavel.hlph.drivercommon.vm

import android.app.Application
import com.cytavel.bundlelibrary.config.MainBottomTabConfig
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.event.HitchClickEvent
import com.cytavel.hlph.drivercommon.vm.ui.PlatformDriverAction
import com.cytavel.hlph.drivercommon.vm.ui.PlatformDriverEvent
import com.cytavel.hlph.drivercommon.vm.ui.PlatformDriverState
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.platform.service.bottomtab.BottomDotStyle
import com.cytavel.platform.service.bottomtab.IBottomTabService
import com.cytavel.router.HelloRouter
import com.cytavel.viewkit.atom.tabbar.HLPHTabBar

/**
 * The driver home's own part of its container: the top tabs from the hitch main config
 * (hitchPlatformDriverHomeTab), their corners, and what the bar's icons do.
 */
class PlatformDriverViewModel(application: Application) :
    MVIAndroidViewModel<PlatformDriverState, PlatformDriverAction, PlatformDriverEvent>(application) {

    private val state: PlatformDriverState
        get() = uiState.value ?: createInitialUiState()

    override fun createInitialUiState() = PlatformDriverState()

    private fun tabConfigs() = MainConfigMgr.getMainConfig()?.hitchPlatformDriverHomeTab.orEmpty()
        .filter { !it.containerKey.isNullOrEmpty() }

    override fun handleAction(action: PlatformDriverAction) {
        when (action) {
            is PlatformDriverAction.Init -> setUiState(
                state.copy(source = action.source, tabs = tabConfigs().map {
                    HLPHTabBar.Tab(it.containerKey!!, it.title.orEmpty(), it.type ?: -1)
                })
            )
            is PlatformDriverAction.GetTabAdConfig -> tabConfigs()
                .filter { it.containerKey != action.currentContainerKey }
                .filter { !it.tabCorner.isNullOrEmpty() || !it.tabCornerUrl.isNullOrEmpty() }
                .forEach {
                    submitSingleEvent(PlatformDriverEvent.UpdateTabCornerEvent(it.containerKey!!, it.tabCorner, it.tabCornerUrl))
                }
            is PlatformDriverAction.TrackTabBadgeClick -> HitchUbt.trackClick(
                HitchClickEvent("top_tab_corner", "topTool"),
                "container_key" to action.containerKey, "corner_text" to action.text
            )
        }
    }

    /**
     * The bar has no conversation icon: unread messages are shown on the bottom driver tab
     * instead, as a dot.
     */
    fun onNoConversationTab() {
        HelloRouter.getService(IBottomTabService::class.java)
            ?.showMsgNumberByTag(MainBottomTabConfig.TAG_TAB_DRIVER, 1, BottomDotStyle.DOT)
    }
}
