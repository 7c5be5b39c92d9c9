package com.cytavel.routerprotocol.service.homepage.msg

/**
 * 功能：消息 tab 状态服务，首页容器在此登记回调
 */
interface IMessageTabStateService {

    fun registerCallback(callback: MessageTabStateCallback)
}
