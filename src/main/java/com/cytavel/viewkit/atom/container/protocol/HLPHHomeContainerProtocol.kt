package com.cytavel.viewkit.atom.container.protocol

import androidx.annotation.LayoutRes

import com.cytavel.viewkit.atom.container.model.HomeContainerTabConfig
import com.cytavel.viewkit.atom.container.protocol.base.HLPHBaseContainerProtocol

/**
 * 功能：首页容器协议
 */
interface HLPHHomeContainerProtocol : HLPHBaseContainerProtocol {

    /**
     * Takes a layout resource id for the container's content.
     */
    fun setContentLayout(@LayoutRes layoutId: Int)

    /** The source the container's tabs are shown for. */
    fun getTabSource(): String

    /** The header look of the sub container [containerKey]; it shows while that one is selected. */
    fun updateNavViewConfig(config: HomeContainerTabConfig, containerKey: String)

    override fun applyTabConfig(config: HomeContainerTabConfig, containerKey: String) =
        updateNavViewConfig(config, containerKey)
}
