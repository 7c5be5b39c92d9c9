package com.cytavel.component.logger.filter

import com.cytavel.component.logger.model.LogMsgModel

/**
 * A filter that Logger asks of each message; a message reaches the destinations only when every
 * filter lets it through.
 */
abstract class BaseLogFilter {
    abstract fun shouldLog(model: LogMsgModel): Boolean
}
