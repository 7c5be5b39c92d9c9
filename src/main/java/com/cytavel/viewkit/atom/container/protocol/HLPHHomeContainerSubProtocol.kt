package com.cytavel.viewkit.atom.container.protocol

import androidx.fragment.app.Fragment

/**
 * 功能：首页容器中一个子容器（tab）的内容，按 containerKey 注册到路由
 */
interface HLPHHomeContainerSubProtocol {

    /**
     * Called once when the container loads this sub container; it binds its tab here.
     */
    fun onLoad(protocol: HLPHHomeContainerProtocol, containerKey: String)

    fun contentFragment(protocol: HLPHHomeContainerProtocol): Fragment?

    fun onFragmentShow(protocol: HLPHHomeContainerProtocol) {}

    fun onFragmentHide(protocol: HLPHHomeContainerProtocol) {}

    fun onParentFragmentShow(protocol: HLPHHomeContainerProtocol) {}

    fun onParentFragmentHide(protocol: HLPHHomeContainerProtocol) {}

    /**
     * Returning true stops the container's business action [actionName]; null or false lets it run.
     */
    fun interceptExecuteBusinessSubContainer(
        protocol: HLPHHomeContainerProtocol,
        actionName: String,
        params: Map<String, Any?>?
    ): Boolean? = null
}
