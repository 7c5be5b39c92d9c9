/*
 * Turns a message into one JSON object that holds its fields, the platform and format version 1.
 */
package com.cytavel.component.logger.destination.fileDestination

import com.cytavel.component.logger.destination.LoggerSerializtion
import com.cytavel.component.logger.model.LogLevel
import com.cytavel.component.logger.model.LogMsgModel
import org.json.JSONObject

internal class FileLoggerSerialization : LoggerSerializtion {

    override fun serialize(model: LogMsgModel): String  {
        val content = JSONObject()
        // org.json's put removes a key whose value is null, so any null field is simply left out
        // of the record.
        content.put("msg", model.msg)
        content.put("level", model.level)
        content.put("module", model.module)
        if (model.level == LogLevel.ERROR) {
            content.put("callStack", model.callStack)
        }
        content.put("date", model.date?.time)
        content.put("dateStr", model.dateStr)
        content.put("position", model.position)
        content.put("customDic", model.customDic.toString())
        content.put("logFileVersion", 1)
        content.put("platform", model.platform)

        // Each record ends with a comma, so the file is a run of comma-separated objects rather
        // than one valid JSON document.
        return "${content},"
    }
}
