package com.cytavel.viewkit.atom.container.protocol.bottom

import androidx.fragment.app.Fragment

/**
 * 功能：底部 tab 首页容器中一个 tab 的内容，按 containerKey 注册到路由
 */
interface HLPHBottomHomeContainerSubProtocol {

    /**
     * Called once when the container loads this tab; the tab binds its BottomTabItem here.
     */
    fun onLoad(protocol: HLPHBottomHomeContainerProtocol, containerKey: String)

    fun contentFragment(protocol: HLPHBottomHomeContainerProtocol): Fragment?

    fun onFragmentShow(protocol: HLPHBottomHomeContainerProtocol) {}

    fun onFragmentHide(protocol: HLPHBottomHomeContainerProtocol) {}

    fun onParentFragmentShow(protocol: HLPHBottomHomeContainerProtocol) {}

    fun onParentFragmentHide(protocol: HLPHBottomHomeContainerProtocol) {}
}
