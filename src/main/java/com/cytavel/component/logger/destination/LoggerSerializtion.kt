package com.cytavel.component.logger.destination

import com.cytavel.component.logger.model.LogMsgModel

/**
 * Turns a message into the text that a destination writes.
 */
interface LoggerSerializtion {
    fun serialize(model: LogMsgModel): String
}
