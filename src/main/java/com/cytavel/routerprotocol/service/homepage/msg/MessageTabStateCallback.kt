package com.cytavel.routerprotocol.service.homepage.msg

/**
 * 功能：消息 tab 状态变化的回调，由 [IMessageTabStateService] 通知
 */
interface MessageTabStateCallback
