/*
 * Initializes the ByteDance ad SDK and keeps a process-wide flag showing whether that succeeded.
 * init returns early when the flag is set. Otherwise it posts to the main thread, checks that the
 * SDK class can be loaded, builds a TTAdConfig from SDKConfig and calls TTAdSdk.init. The flag is
 * set only in the success callback and cleared on failure. When init does not return early, its
 * outcome reaches the optional callback, and an exception thrown while building the config counts
 * as a failure. getSdkType ties the module to TYPE_CSJ.
 */
package com.cytavel.rewardad.loader.plcsj

import android.content.Context

import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.cytavel.rewardad.configs.SDKConfig
import com.cytavel.rewardad.configs.module.BaseSDKModule
import com.cytavel.rewardad.configs.module.IModuleInitCallback
import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.ext.logDebug
import com.cytavel.rewardad.utils.DeviceUtils

import java.util.concurrent.atomic.AtomicBoolean

class CSJSDKModule : BaseSDKModule() {

    companion object {
        /**
         * Shared by all instances; only the SDK init callbacks write it, and isInitialized reads
         * it.
         */
        private val initialized = AtomicBoolean(false)
        val isInitialized: Boolean
            get() = initialized.get()

        /**
         * Looks up the TTAdSdk class by name; any Throwable, such as ClassNotFoundException, gives
         * false after its stack trace is printed.
         */
        fun isSdkAvailable(): Boolean = try {
            Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk") != null
        } catch (t: Throwable) {
            t.printStackTrace()
            false
        }

        /**
         * Returns without calling the callback when the SDK is already initialized, so callers
         * check isInitialized first, as the reward adapter does.
         */
        fun init(application: Context, callback: IModuleInitCallback?) {
            if (isInitialized) return

            // The work is posted to the main thread, so init returns before the result is known.
            SDKConfig.runOnMainThread {
                // Exceptions thrown inside are reported to the callback as a failure.
                kotlin.runCatching {
                    // A missing SDK is reported with -3002, the same code used for exceptions
                    // caught below.
                    if (!isSdkAvailable()) {
                        callback?.onFailed(-3002, "请检查是否正确引入穿山甲广告SDK")
                        return@runCatching
                    }
                    // 初始化穿山甲广告SDK
                    val config = TTAdConfig.Builder()
                        .appId(SDKConfig.getCsjAppId())
                        // 是否允许sdk展示通知栏提示
                        .allowShowNotify(true)
                        .appName(DeviceUtils.getAppName(application))
                        // 允许直接下载的网络类型
                        .directDownloadNetworkType(4)
                        .debug(SDKConfig.isDebugMode)
                        .useTextureView(true)
                        .titleBarTheme(1)
                        // 是否支持多进程，true支持。非特殊情况请勿修改
                        .supportMultiProcess(false)
                        .asyncInit(true)
                        .build()
                    // The flag changes only in these callbacks; a failed attempt leaves it false,
                    // so a later init call tries again.
                    TTAdSdk.init(application, config, object : TTAdSdk.InitCallback {
                        override fun a() {
                            logDebug("穿山甲初始化成功")
                            initialized.set(true)
                            callback?.onSuccess()
                        }

                        // A null SDK message is replaced by a default text.
                        override fun a(code: Int, msg: String?) {
                            initialized.set(false)
                            logDebug("穿山甲初始化失败！$code : $msg")
                            callback?.onFailed(code, msg ?: "穿山甲SDK初始化失败")
                        }
                    })
                }.onFailure {
                    callback?.onFailed(-3002, it.message ?: "穿山甲SDK初始化失败")
                }
            }
        }
    }

    override fun getSdkType(): SDKType {
        return SDKType.TYPE_CSJ
    }
}
