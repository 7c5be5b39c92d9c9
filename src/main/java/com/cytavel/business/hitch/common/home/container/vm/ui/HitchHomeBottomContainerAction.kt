package com.cytavel.business.hitch.common.home.container.vm.ui

import com.cytavel.mvi.core.UIAction
import com.cytavel.viewkit.atom.bottomtabbar.BottomTabItem
import com.cytavel.viewkit.atom.container.model.HomeContainerTabConfig
import com.cytavel.viewkit.atom.container.protocol.bottom.HLPHBottomHomeContainerProtocol

sealed class HitchHomeBottomContainerAction : UIAction {

    data class LoadProtocols(
        val containerKeys: List<String>,
        val protocol: HLPHBottomHomeContainerProtocol
    ) : HitchHomeBottomContainerAction()

    data class UpdateTabModel(val containerKey: String, val tabItem: BottomTabItem) :
        HitchHomeBottomContainerAction()

    data class UpdateTabPosition(val position: Int) : HitchHomeBottomContainerAction()

    data class UpdateCurrentContainerKey(val containerKey: String) : HitchHomeBottomContainerAction()

    data class ReloadContainer(val containerKey: String) : HitchHomeBottomContainerAction()

    data class UpdateTabConfig(val config: HomeContainerTabConfig, val containerKey: String) :
        HitchHomeBottomContainerAction()
}
