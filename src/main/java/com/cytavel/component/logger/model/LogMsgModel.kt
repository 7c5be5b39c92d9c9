package com.cytavel.component.logger.model

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One log message as Logger hands it to each destination; it is stamped with its creation time.
 */
class LogMsgModel {
    var level: LogLevel? = null
    var msg: String? = null
    var module: String? = null
    var callStack: String? = null
    var position: String? = null
    var date: Date? = Date()
    var dateStr: String? = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(date!!)
    var customDic: HashMap<String, Any?>? = hashMapOf()
    var platform: String? = "Android"
}
