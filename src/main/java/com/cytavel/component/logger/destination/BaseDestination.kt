/*
 * Base for log outputs: log() drops messages that have no level, passes each one through the
 * interceptors in list order, and calls the subclass's write() only if the level passes minLevel.
 */
package com.cytavel.component.logger.destination

import com.cytavel.component.logger.model.LogLevel
import com.cytavel.component.logger.model.LogMsgModel

abstract class BaseDestination(initialMinLevel: LogLevel) {

    abstract var serializer: LoggerSerializtion
    var minLevel : LogLevel = initialMinLevel
    var interceptors : ArrayList<LoggerInterceptor> = ArrayList()

    fun log(model: LogMsgModel) {
        if (model.level == null) {
            return
        }
        var finalModel = model
        interceptors.forEach {
            finalModel = it.intercept(finalModel)
        }
        // The check uses the level of the original model rather than the intercepted one, and it
        // compares enum ordinals, so it depends on the order in which LogLevel is declared.
        if (minLevel.ordinal <= model.level!!.ordinal) {
            write(model = finalModel)
        }
    }

    abstract fun write(model: LogMsgModel)
}
