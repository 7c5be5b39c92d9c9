package com.cytavel.viewkit.atom.container.protocol

import androidx.annotation.LayoutRes

import com.cytavel.viewkit.atom.container.protocol.base.HLPHBaseContainerProtocol

/**
 * 功能：首页容器协议
 */
interface HLPHHomeContainerProtocol : HLPHBaseContainerProtocol {

    /**
     * Takes a layout resource id for the container's content.
     */
    fun setContentLayout(@LayoutRes layoutId: Int)
}
