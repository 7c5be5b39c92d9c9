package com.cytavel.component.logger.destination

import com.cytavel.component.logger.model.LogMsgModel

/**
 * Sees each message before a destination writes it and returns the message to write.
 */
interface LoggerInterceptor {
    fun intercept(model: LogMsgModel): LogMsgModel
}
