package com.cytavel.hlph.drivercommon.container.vm.ui.state

import com.cytavel.mvi.core.UIState
import com.cytavel.viewkit.atom.container.model.HomeContainerTabConfig
import com.cytavel.viewkit.atom.container.protocol.HLPHHomeContainerSubProtocol
import com.cytavel.viewkit.atom.navigationBarNew.ContainerNavigationBar
import com.cytavel.viewkit.atom.tabbar.HLPHTabBar

/**
 * barDataList keeps the container's key order, so a tab's position in the bar is its index here.
 */
data class HLPHHomeContainerState(
    val containerKeys: List<String> = emptyList(),
    val loadedProtocols: Map<String, HLPHHomeContainerSubProtocol> = emptyMap(),
    val currentContainerKey: String = "",
    val selectedContainerKey: String = "",
    val currentProtocol: HLPHHomeContainerSubProtocol? = null,
    val prevProtocol: HLPHHomeContainerSubProtocol? = null,
    val barDataList: List<HLPHTabBar.Tab> = emptyList(),
    val tabPosition: Int = -1,
    val navViewConfigs: Map<String, HomeContainerTabConfig> = emptyMap(),
    val navViewConfig: HomeContainerTabConfig? = null,
    val isFullscreen: Boolean = false,
    val leftButtonList: List<ContainerNavigationBar.NavButton> = emptyList(),
    val rightButtonList: List<ContainerNavigationBar.NavButton> = emptyList()
) : UIState
