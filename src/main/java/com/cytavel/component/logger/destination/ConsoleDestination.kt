/*
 * Sends each message to the Android log under Logger.TAG. The message is first made into boxed
 * text by ConsoleLoggerSerializtion and then passed to the Log method that matches its level.
 */
package com.cytavel.component.logger.destination

import android.util.Log
import com.cytavel.component.logger.Logger
import com.cytavel.component.logger.model.LogLevel
import com.cytavel.component.logger.model.LogMsgModel

internal class ConsoleDestination (minLevel: LogLevel = LogLevel.DEBUG) : BaseDestination(minLevel) {

    override var serializer: LoggerSerializtion = ConsoleLoggerSerializtion()

    override fun write(model: LogMsgModel) {
        val logMsg = serializer.serialize(model = model)
        // Each level has its own Log priority. A null level writes nothing, although
        // BaseDestination.log already returns early for it.
        when(model.level) {
            LogLevel.VERBOSE -> {
                Log.v(Logger.TAG, logMsg)
            }
            LogLevel.DEBUG -> {
                Log.d(Logger.TAG, logMsg)
            }
            LogLevel.INFO -> {
                Log.i(Logger.TAG, logMsg)
            }
            LogLevel.WARNING -> {
                Log.w(Logger.TAG, logMsg)
            }
            LogLevel.ERROR -> {
                Log.e(Logger.TAG, logMsg)
            }
            null -> {}
        }
    }
}
