package com.cytavel.hlph.drivercommon.container.vm

import android.app.Application
import androidx.lifecycle.LifecycleOwner
import com.cytavel.hlph.drivercommon.container.vm.ui.action.HLPHHomeContainerAction
import com.cytavel.hlph.drivercommon.container.vm.ui.event.HLPHHomeContainerEvent
import com.cytavel.hlph.drivercommon.container.vm.ui.state.HLPHHomeContainerState
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.router.HelloRouter
import com.cytavel.viewkit.atom.container.protocol.HLPHHomeContainerProtocol
import com.cytavel.viewkit.atom.container.protocol.HLPHHomeContainerSubProtocol
import com.cytavel.viewkit.atom.navigationBarNew.ContainerNavigationBar
import com.cytavel.viewkit.atom.tabbar.HLPHTabBar

/**
 * The top tab home container: loads each sub container's protocol from the router by its container
 * key, keeps the bar's tabs in key order and follows the selected container.
 */
class HLPHHomeContainerViewModel(application: Application) :
    MVIAndroidViewModel<HLPHHomeContainerState, HLPHHomeContainerAction, HLPHHomeContainerEvent>(application) {

    private var containerProtocol: HLPHHomeContainerProtocol? = null

    private val state: HLPHHomeContainerState
        get() = uiState.value ?: createInitialUiState()

    override fun createInitialUiState() = HLPHHomeContainerState()

    override fun handleAction(action: HLPHHomeContainerAction) {
        when (action) {
            is HLPHHomeContainerAction.LoadProtocols -> loadProtocols(action.containerKeys, action.protocol)
            is HLPHHomeContainerAction.UpdateTabPosition -> state.barDataList.getOrNull(action.position)?.let { tab ->
                // Tapping a tab that shows a corner is the corner's click; the corner is then gone.
                if (!tab.corner.isNullOrEmpty()) {
                    submitSingleEvent(HLPHHomeContainerEvent.TabCornerClicked(tab.key, tab.corner))
                    setUiState(state.copy(barDataList = state.barDataList.map {
                        if (it.key == tab.key) it.copy(corner = null, cornerUrl = null) else it
                    }))
                }
                selectContainer(tab.key)
            }
            is HLPHHomeContainerAction.UpdateCurrentContainerKey -> selectContainer(action.containerKey)
            is HLPHHomeContainerAction.ReloadHomeContainer -> reloadContainer(action.containerKey, action.protocol)
            is HLPHHomeContainerAction.UpdateNavViewConfig -> {
                val configs = state.navViewConfigs + (action.containerKey to action.config)
                setUiState(state.copy(navViewConfigs = configs, navViewConfig = configs[state.currentContainerKey]))
            }
            is HLPHHomeContainerAction.UpdateTabCorner -> setUiState(state.copy(barDataList = state.barDataList.map {
                if (it.key == action.containerKey) it.copy(corner = action.tabCorner, cornerUrl = action.tabCornerUrl) else it
            }))
        }
    }

    private fun loadProtocols(keys: List<String>, protocol: HLPHHomeContainerProtocol) {
        containerProtocol = protocol
        val loaded = keys.mapNotNull { key ->
            HelloRouter.getService(HLPHHomeContainerSubProtocol::class.java, key)?.let { key to it }
        }.toMap()
        setUiState(state.copy(containerKeys = keys, loadedProtocols = loaded))
        loaded.forEach { (key, sub) -> sub.onLoad(protocol, key) }
        // The container's own key wins when its protocol loaded; else the first loaded one.
        selectContainer(protocol.containerKey?.takeIf { loaded.containsKey(it) } ?: loaded.keys.firstOrNull() ?: return)
    }

    /** A container not loaded yet is loaded now; the shown one is made again, another one on its next show. */
    private fun reloadContainer(key: String, protocol: HLPHHomeContainerProtocol) {
        if (!state.loadedProtocols.containsKey(key)) {
            val sub = HelloRouter.getService(HLPHHomeContainerSubProtocol::class.java, key) ?: return
            setUiState(state.copy(loadedProtocols = state.loadedProtocols + (key to sub)))
            sub.onLoad(protocol, key)
        }
        submitSingleEvent(
            if (key == state.currentContainerKey) HLPHHomeContainerEvent.ReloadFragment
            else HLPHHomeContainerEvent.RemoveFragmentFromList(key)
        )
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
                selectedContainerKey = key,
                prevProtocol = current.currentProtocol,
                currentProtocol = protocol,
                tabPosition = current.barDataList.indexOfFirst { it.key == key },
                navViewConfig = current.navViewConfigs[key]
            )
        )
    }

    /** The bar shows the tabs of the loaded containers, in the container's key order. */
    fun updateTabs(tabs: List<HLPHTabBar.Tab>) {
        val current = state
        val shown = current.containerKeys.mapNotNull { key ->
            tabs.firstOrNull { it.key == key }?.takeIf { current.loadedProtocols.containsKey(key) }
        }
        setUiState(current.copy(barDataList = shown, tabPosition = shown.indexOfFirst { it.key == current.currentContainerKey }))
    }

    fun updateUiState(rightButtonList: List<ContainerNavigationBar.NavButton> = state.rightButtonList) {
        setUiState(state.copy(rightButtonList = rightButtonList))
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // The container remembers the sub container it is left on.
        state.currentContainerKey.takeIf { it.isNotEmpty() }?.let { containerProtocol?.removeContainer(it) }
        containerProtocol = null
        super.onDestroy(owner)
    }
}
