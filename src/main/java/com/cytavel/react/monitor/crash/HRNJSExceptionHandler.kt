/*
 * Handles JS exceptions raised by the React instance. It logs the message according to the
 * exception type and collects a JSExceptionData through JSExceptionDataCollector. A config-center
 * flag then decides where the report goes. With the flag on, or not set, an HRNException is built
 * from the collected data plus live device, location and network values and handed to
 * APMEventRecorder. With the flag off, the collected data goes unchanged to CrashReporter.
 */
package com.cytavel.react.monitor.crash

import com.blankj.utilcode.util.Utils
import com.facebook.react.bridge.JSExceptionHandler
import com.facebook.react.common.JavascriptException
import com.facebook.react.devsupport.JSException
import com.cytavel.apm.matrix.crash.HRNException
import com.cytavel.apm.matrix.record.APMEventRecorder
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.utils.DeviceInfoUtil
import com.cytavel.hiubt.utils.WANIPHelper
import com.cytavel.mapbundle.LocationManager
import com.cytavel.react.HRNLogger

/**
 * HRN JavaScript异常处理器
 * 
 * 功能：
 * - 记录JavascriptException、JSException及其他异常类型的日志
 * - 采集异常信息
 * - 根据配置选择 APM 通道或自建通道上报
 */
class HRNJSExceptionHandler : JSExceptionHandler {
    
    /**
     * Runs in three steps: log, collect, then report through exactly one of the two channels.
     */
    override fun handleException(e: Exception) {
        // Only the log text differs between branches. JSException also includes its JS stack, and
        // any other type logs its simple class name.
        when (e) {
            is JavascriptException -> {
                HRNLogger.logInfo("[HRNJSExceptionHandler] JavascriptException message=${e.message}")
            }
            is JSException -> {
                HRNLogger.logInfo("[HRNJSExceptionHandler] JSException message=${e.message}, stack=${e.stack}")
            }
            else -> {
                HRNLogger.logInfo("[HRNJSExceptionHandler] Unknown exception type=${e::class.java.simpleName}, message=${e.message}")
            }
        }

        // If collection fails, the exception is logged and rethrown, so neither channel receives a
        // report.
        val exceptionInfo: JSExceptionData = try {
            // 采集异常信息
            JSExceptionDataCollector.collect(e)
        } catch (ex: Exception) {
            // 未知异常类型，无法采集，直接抛出
            HRNLogger.logInfo("[HRNJSExceptionHandler] 未知异常类型，无法采集，直接抛出: ${ex::class.java.simpleName}")
            throw ex
        }

        // 添加日志，记录采集结果
        HRNLogger.logDebug("[HRNJSExceptionHandler] 采集完成: type=${exceptionInfo.type}, bundleName=${exceptionInfo.bundleName}, isFatal=${exceptionInfo.isFatal}, exceptionId=${exceptionInfo.exceptionId}")

        // 获取 APM 异常上报配置，默认开启
        val apmExceptionEnabled = ConfigCenterManager
            .getInstance()
            .getModuleConfig("Platform")
            .getBoolean("apm_app_rn_exception_config_new", true) ?: true

        // True when the "Platform" module's "apm_app_rn_exception_config_new" value is true, or
        // when it is null, because of the `?: true` fallback.
        if (apmExceptionEnabled) {
            HRNLogger.logDebug("[HRNJSExceptionHandler] 走 APM 通道上报")
            // The ssid and logVersion keys and fallbacks match BaseParamsBuilder, and the network
            // name comes from BaseParamsBuilder.getNetworkTypeName.
            APMEventRecorder.getInstance().saveRNException(
                HRNException(
                    bundleName = exceptionInfo.bundleName,
                    bundleVersion = exceptionInfo.bundleVersion,
                    stack = exceptionInfo.stack,
                    errorMessage = exceptionInfo.message,
                    pagePath = exceptionInfo.pagePath,
                    errorType = exceptionInfo.type,
                    categoryId = NativeErrorReporterModule.getParam("categoryId", "default"),
                    pageSessionId = exceptionInfo.sessionId,
                    ipCity = LocationManager.getInstance().curCity ?: "",
                    ssid = NativeErrorReporterModule.getParam("ssid", SSIDProvider.getSsid()),
                    deltaTime = exceptionInfo.logTime,
                    appVersion = exceptionInfo.appVersion,
                    logVersion = NativeErrorReporterModule.getParam("logVersion", "1.0.0-beta.99"),
                    network = BaseParamsBuilder.getNetworkTypeName(),
                    wanIp = WANIPHelper.getWanIp() ?: "",
                    carrier = DeviceInfoUtil.getCarrier(Utils.getApp()),
                    url = exceptionInfo.pageUrl
                )
            )
        } else {
            HRNLogger.logDebug("[HRNJSExceptionHandler] 走自建通道上报")
            // This channel receives the collected data as it is, with none of the device and
            // location fields that the APM branch adds here.
            CrashReporter.report(exceptionInfo)
        }
    }
}
