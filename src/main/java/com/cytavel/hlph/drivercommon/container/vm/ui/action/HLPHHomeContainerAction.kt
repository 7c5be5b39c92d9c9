package com.cytavel.hlph.drivercommon.container.vm.ui.action

import com.cytavel.mvi.core.UIAction
import com.cytavel.viewkit.atom.container.model.HomeContainerTabConfig
import com.cytavel.viewkit.atom.container.protocol.HLPHHomeContainerProtocol

sealed class HLPHHomeContainerAction : UIAction {

    data class LoadProtocols(
        val containerKeys: List<String>,
        val protocol: HLPHHomeContainerProtocol
    ) : HLPHHomeContainerAction()

    data class UpdateTabPosition(val position: Int) : HLPHHomeContainerAction()

    data class UpdateCurrentContainerKey(val containerKey: String) : HLPHHomeContainerAction()

    data class ReloadHomeContainer(
        val containerKey: String,
        val protocol: HLPHHomeContainerProtocol
    ) : HLPHHomeContainerAction()

    data class UpdateNavViewConfig(val config: HomeContainerTabConfig, val containerKey: String) :
        HLPHHomeContainerAction()

    data class UpdateTabCorner(
        val containerKey: String,
        val tabCorner: String?,
        val tabCornerUrl: String?
    ) : HLPHHomeContainerAction()
}
