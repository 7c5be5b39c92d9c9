package com.cytavel.viewkit.atom.container.protocol.bottom

import com.cytavel.viewkit.atom.bottomtabbar.BottomTabItem
import com.cytavel.viewkit.atom.container.protocol.base.HLPHBaseContainerProtocol

/**
 * 功能：绑定 tab 对应的容器协议
 */
interface HLPHBottomHomeContainerProtocol : HLPHBaseContainerProtocol {

    /**
     * 容器对应的 tab 顺序
     */
    val tabIndex: Int

    /**
     * 绑定 bottomTab 和容器的关系
     *
     * @param containerKey 容器 key
     */
    fun bindTabItem(containerKey: String, tabItem: BottomTabItem)

}
