package com.cytavel.business.hitch.common.home.container.vm.ui

import com.cytavel.mvi.core.UIState
import com.cytavel.viewkit.atom.bottomtabbar.BottomTabItem
import com.cytavel.viewkit.atom.container.model.HomeContainerTabConfig
import com.cytavel.viewkit.atom.container.protocol.bottom.HLPHBottomHomeContainerSubProtocol

/**
 * tabItems keeps the container's key order, so a tab's position in the bar is its index here.
 */
data class HitchHomeBottomContainerState(
    val containerKeys: List<String> = emptyList(),
    val loadedProtocols: Map<String, HLPHBottomHomeContainerSubProtocol> = emptyMap(),
    val tabItems: Map<String, BottomTabItem> = emptyMap(),
    val currentContainerKey: String = "",
    val currentProtocol: HLPHBottomHomeContainerSubProtocol? = null,
    val prevProtocol: HLPHBottomHomeContainerSubProtocol? = null,
    val tabPosition: Int = -1,
    val tabConfigs: Map<String, HomeContainerTabConfig> = emptyMap(),
    val tabConfig: HomeContainerTabConfig? = null,
    val isFullscreen: Boolean = false
) : UIState
