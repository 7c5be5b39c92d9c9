package com.cytavel.business.hitch.common.home.container.vm

import android.app.Application
import androidx.lifecycle.LifecycleOwner
import com.cytavel.business.hitch.common.home.container.vm.ui.HitchHomeBottomContainerAction
import com.cytavel.business.hitch.common.home.container.vm.ui.HitchHomeBottomContainerEvent
import com.cytavel.business.hitch.common.home.container.vm.ui.HitchHomeBottomContainerState
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.router.HelloRouter
import com.cytavel.viewkit.atom.container.protocol.bottom.HLPHBottomHomeContainerProtocol
import com.cytavel.viewkit.atom.container.protocol.bottom.HLPHBottomHomeContainerSubProtocol

/**
 * The bottom tab home container: loads each tab's protocol from the router by its container key,
 * keeps the tab items in key order and follows the selected tab.
 */
class HitchHomeBottomContainerViewModel(application: Application) :
    MVIAndroidViewModel<HitchHomeBottomContainerState, HitchHomeBottomContainerAction, HitchHomeBottomContainerEvent>(application) {

    private var containerProtocol: HLPHBottomHomeContainerProtocol? = null

    private val state: HitchHomeBottomContainerState
        get() = uiState.value ?: createInitialUiState()

    override fun createInitialUiState() = HitchHomeBottomContainerState()

    override fun handleAction(action: HitchHomeBottomContainerAction) {
        when (action) {
            is HitchHomeBottomContainerAction.LoadProtocols -> loadProtocols(action.containerKeys, action.protocol)
            is HitchHomeBottomContainerAction.UpdateTabModel -> {
                val items = state.tabItems + (action.containerKey to action.tabItem)
                // Re-ordered by the container keys, so positions in the bar follow them.
                val ordered = state.containerKeys.mapNotNull { key -> items[key]?.let { key to it } }.toMap()
                setUiState(state.copy(tabItems = ordered, tabPosition = ordered.keys.indexOf(state.currentContainerKey)))
            }
            is HitchHomeBottomContainerAction.UpdateTabPosition ->
                state.tabItems.keys.elementAtOrNull(action.position)?.let(::selectContainer)
            is HitchHomeBottomContainerAction.UpdateCurrentContainerKey -> selectContainer(action.containerKey)
            is HitchHomeBottomContainerAction.ReloadContainer ->
                submitSingleEvent(
                    if (action.containerKey == state.currentContainerKey) HitchHomeBottomContainerEvent.ReloadFragment
                    else HitchHomeBottomContainerEvent.RemoveFragmentFromList(action.containerKey)
                )
            is HitchHomeBottomContainerAction.UpdateTabConfig -> {
                val configs = state.tabConfigs + (action.containerKey to action.config)
                setUiState(state.copy(tabConfigs = configs, tabConfig = configs[state.currentContainerKey]))
            }
        }
    }

    private fun loadProtocols(keys: List<String>, protocol: HLPHBottomHomeContainerProtocol) {
        containerProtocol = protocol
        val loaded = keys.mapNotNull { key ->
            HelloRouter.getService(HLPHBottomHomeContainerSubProtocol::class.java, key)?.let { key to it }
        }.toMap()
        setUiState(state.copy(containerKeys = keys, loadedProtocols = loaded))
        // Tabs bind their items through the container, which queues UpdateTabModel after this.
        loaded.forEach { (key, sub) -> sub.onLoad(protocol, key) }
        selectContainer(protocol.containerKey?.takeIf { loaded.containsKey(it) } ?: loaded.keys.firstOrNull() ?: return)
    }

    private fun selectContainer(key: String) {
        val current = state
        // A key without a loaded protocol has no content to show.
        val protocol = current.loadedProtocols[key] ?: return
        if (key == current.currentContainerKey) {
            return
        }
        setUiState(
            current.copy(
                currentContainerKey = key,
                prevProtocol = current.currentProtocol,
                currentProtocol = protocol,
                tabPosition = current.tabItems.keys.indexOf(key),
                tabConfig = current.tabConfigs[key]
            )
        )
    }

    /** A tap may select only a tab whose content is loaded. */
    fun canSelectTab(position: Int): Boolean {
        val key = state.tabItems.keys.elementAtOrNull(position) ?: return false
        return state.loadedProtocols.containsKey(key)
    }

    /** The driver tab is offered beside the passenger tab. */
    fun isDriverSwitchOn(): Boolean = state.containerKeys.contains(DRIVER_TAB)

    /** The last tab is worth remembering only while there is a driver tab to come back to. */
    fun shouldRememberLastTab(): Boolean = isDriverSwitchOn()

    override fun onDestroy(owner: LifecycleOwner) {
        // The container stores the tab it is left on.
        state.currentContainerKey.takeIf { it.isNotEmpty() }?.let { containerProtocol?.removeContainer(it) }
        containerProtocol = null
        super.onDestroy(owner)
    }

    companion object {
        private const val DRIVER_TAB = "HLPHHomeContainerTabDriver"
    }
}
