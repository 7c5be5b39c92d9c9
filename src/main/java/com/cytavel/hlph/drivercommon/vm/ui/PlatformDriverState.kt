package com.cytavel.hlph.drivercommon.vm.ui

import com.cytavel.mvi.core.UIState
import com.cytavel.viewkit.atom.tabbar.HLPHTabBar

data class PlatformDriverState(
    val source: String = "",
    val tabs: List<HLPHTabBar.Tab> = emptyList()
) : UIState
