package com.teldatro.cti.handler

import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.utils.Constant.Result

interface ICTIEventHandler {
    /// 处理事件
    /// - Parameter event: 事件
    suspend fun process(event: CTIEvent): Pair<Result, CTIEvent>

    /// 是否可以处理对应的事件
    /// - Parameter event: 事件
    fun canHandle(event: CTIEvent):Boolean
}
