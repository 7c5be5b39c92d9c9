package com.cytavel.hitch.event

/**
 * @description 司机取消通知事件
 */
class OrderDriverCancelTcpEvent
