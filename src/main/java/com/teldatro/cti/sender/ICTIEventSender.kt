package com.teldatro.cti.sender

import com.teldatro.cti.core.CTIManagerCenter
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.utils.Constant

/**
 * sendEvent prepares the event and then calls send, which each sender implements for its own
 * delivery.
 */
interface ICTIEventSender {
    /**
     * 业务类型处理
     *
     * @return 业务类型
     */
    fun bizType(): String

    /**
     * 发送事件到对应端
     *
     * @param event 事件消息
     * @return 返回事件处理结果
     */
    suspend fun sendEvent(event: CTIEvent): Pair<Constant.Result, CTIEvent>

    /**
     * 发送事件到对应端
     *
     * @param event 事件消息
     * @return 返回事件处理结果
     */
    suspend fun send(event: CTIEvent): Pair<Constant.Result, CTIEvent>

    /**
     *  event 回抛出
     *
     * @param event 事件消息
     * @return 返回事件处理结果
     */
    suspend fun handlerEvent(event: CTIEvent): Pair<Constant.Result, CTIEvent> {
        // By default, the event is passed back to CTIManagerCenter for local dispatch.
        return CTIManagerCenter.handleEvent(event)
    }

    /**
     * 是否支持指定业务区分远端和端侧
     *
     * @param bizType    业务类型
     * @param clientType 客户端类型
     * @return 支持返回true, 不支持返回false
     */
    fun supportSenderType(clientType: Constant.CTIClientType, bizType: String): Boolean

    /**
     * CTI 业务链路上透传的参数
     */
    fun extParams(): Map<String, Any>? {
        // Null means no extra parameters are merged into event.common.
        return null
    }

    /**
     * HTTP senders use this key to create their service.
     */
    fun gatewayType(): String
}
