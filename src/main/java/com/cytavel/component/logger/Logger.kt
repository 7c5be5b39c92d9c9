/*
 * Process-wide logging entry point: the level methods build a LogMsgModel and pass it to log,
 * which adds the caller frame and the shared parameters. It then writes the message to each
 * registered destination in its own GlobalScope coroutine, only if every filter accepts it.
 * Destinations and filters are kept free of duplicates, and filters are copied under a lock before
 * use.
 */
package com.cytavel.component.logger

import android.util.Log

import com.cytavel.component.logger.destination.BaseDestination
import com.cytavel.component.logger.destination.fileDestination.FileDestination
import com.cytavel.component.logger.filter.BaseLogFilter
import com.cytavel.component.logger.model.LogLevel
import com.cytavel.component.logger.model.LogMsgModel

import java.io.File

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 日志统一入口 class
 * 1. 管理destination、filter的互斥性，尽量保证这两类对象不重复
 * 2. 替代原有Log的打印功能
 */

@Deprecated(message = "建议使用common bundle的Logger")
object Logger {

  var TAG: String = "CytaVel"

  /**
   * Kept in insertion order; addDestination skips entries already present by equals.
   */
  private val destinations = arrayListOf<BaseDestination>()

  /**
   * Accessed only under a lock on this list, because log reads it from coroutines.
   */
  private var filters = arrayListOf<BaseLogFilter>()

  /**
   * Filled by setCommonParams, where later keys overwrite earlier ones, and merged into every
   * message.
   */
  private val commonParams = hashMapOf<String, Any?>()

  /** 日志打印 */
  @JvmStatic
  @JvmOverloads
  fun d(message: String, module: String? = null) {
    val msgModel = LogMsgModel()
    msgModel.level = LogLevel.DEBUG
    msgModel.msg = message
    msgModel.module = module ?: "OtherModule"
    this.log(msgModel)
  }

  @JvmStatic
  @JvmOverloads
  fun e(message: String, module: String? = null) {
    val msgModel = LogMsgModel()
    msgModel.level = LogLevel.ERROR
    msgModel.msg = message
    msgModel.module = module ?: "OtherModule"
    this.log(msgModel)
  }

  @JvmStatic
  @JvmOverloads
  fun i(message: String, module: String? = null) {
    val msgModel = LogMsgModel()
    msgModel.level = LogLevel.INFO
    msgModel.msg = message
    msgModel.module = module ?: "OtherModule"
    this.log(msgModel)
  }

  @JvmStatic
  @JvmOverloads
  fun w(message: String, module: String? = null) {
    val msgModel = LogMsgModel()
    msgModel.level = LogLevel.WARNING
    msgModel.msg = message
    msgModel.module = module ?: "OtherModule"
    this.log(msgModel)
  }

  /**
   * 设置当前TAG
   */
  @JvmStatic
  fun setupTag(tag: String){
    TAG = tag
  }

  /** 日志文件相关 */
  @JvmStatic
  fun logFiles(callback: (List<File>) -> Void) {
    // Uses the first FileDestination; if none is registered, first throws NoSuchElementException.
    destinations.first { it is FileDestination }.let {
      (it as FileDestination).copyLogFiles { files -> callback(files) }
    }
  }

  /** 对外接口 */
  @JvmStatic
  fun addDestination(destination: BaseDestination) {
    if (!this.destinations.contains(destination)) this.destinations.add(destination)
  }

  @JvmStatic
  fun removeDestination(destination: BaseDestination) {
    this.destinations.remove(destination)
  }

  @JvmStatic
  fun addFilter(filter: BaseLogFilter) {
    synchronized(this.filters) { if (!this.filters.contains(filter)) this.filters.add(filter) }
  }

  @JvmStatic
  fun removeFilter(filter: BaseLogFilter) {
    synchronized(this.filters) { this.filters.remove(filter) }
  }

  @JvmStatic
  fun setCommonParams(params: HashMap<String, Any?>) {
    this.commonParams.putAll(params)
  }

  /** 日志打印利用函数 */

  fun log(msgModel: LogMsgModel) {
    var callStack = Log.getStackTraceString(Throwable())
    // 获取调用位置
    val callStackArray = callStack.split("\n").asSequence().filter {
      // Drops every frame that mentions Logger, including its lambdas, so only the header and
      // outside frames remain.
      !it.contains(this.javaClass.name)
    }.toList()


    // Index 0 is the Throwable header line, so index 1 is the first frame outside Logger, for
    // example the method that called d.
    val position  = if (callStackArray.size>1) callStackArray[1] else null
    msgModel.callStack = callStack
    msgModel.position = position
    // 补充公共参数
    if (this.commonParams.isNotEmpty()) {
      // Skipped when the model has no customDic.
      msgModel.customDic?.putAll(this.commonParams)
    }
    // Destinations may run concurrently in any order, and log returns before any writing finishes.
    this.destinations.forEach {
      GlobalScope.launch {
        try {
          // 所有filter都通过才输出
          val filters = synchronized(this@Logger.filters) { this@Logger.filters.toList() }
          if (filters.isNotEmpty()){
            // Every filter runs with no short-circuit; a result such as [true, false] blocks the
            // message.
            val result = filters.map { filter ->
              filter.shouldLog(msgModel)
            }
            if (result.reduce { acc, b -> acc && b })
              it.log(msgModel)
          }else{
            it.log(msgModel)
          }

        } catch (e: Exception) {
          // A failing filter or destination only ends this coroutine; other destinations still
          // write.
          e.printStackTrace()
        }
      }
    }
  }
}
