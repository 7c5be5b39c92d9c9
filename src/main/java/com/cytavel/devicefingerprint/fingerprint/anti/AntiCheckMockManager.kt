/*
 * Works out a mock-location code for the device and hands it to a Listener. A single process-wide
 * instance, created under a lock with a second null check, keeps an AntiSpeedAndProvider in a
 * static field. collectMockInfo checks AntiSandBox first and, if that reports a sandbox, answers
 * at once. Otherwise it starts the provider's location lookup and maps its result code to a
 * MockInfo value before calling onSuccess or onFailure. The same map instance is reused and passed
 * to the listener on every call.
 */
package com.cytavel.devicefingerprint.fingerprint.anti

import android.content.Context
import android.util.Log
import com.cytavel.devicefingerprint.fingerprint.anti.AntiSandBox.AntiSandBox
import com.cytavel.devicefingerprint.fingerprint.anti.AntiSandBox.AntiSpeedAndProvider
import com.cytavel.devicefingerprint.fingerprint.anti.listen.Listener

/**
 * 提供虚拟定位相关检测的入口
 */
class AntiCheckMockManager {

    companion object {
        @Volatile
        private var instance: AntiCheckMockManager? = null
        @Volatile
        private var provider: AntiSpeedAndProvider? = null

        fun obtainInstance(context: Context?): AntiCheckMockManager? {
            return instance ?: synchronized(AntiCheckMockManager::class) {
                instance ?: AntiCheckMockManager(context).also { instance = it }
            }
        }

        /**
         * Returns the stored provider if present; otherwise it fetches one without storing it, and
         * only the constructor stores it.
         */
        fun obtainProvider(context: Context?): AntiSpeedAndProvider {
            return provider ?: AntiSpeedAndProvider.getInstance(context)
        }


    }

    private val mapMockInfo by lazy { hashMapOf<String, String>() }

    private constructor(context: Context?) {
        provider = obtainProvider(context)
    }

    /**
     * 收集虚拟定位检测结果，通过 listener 回调；context 为空时不做处理
     */
    fun collectMockInfo(context: Context?,listener : Listener) {
        // With a null context nothing is reported and the listener is never called.
        context?: return
        if (AntiSandBox.isSandboxed()) {
            mapMockInfo["MockInfo"] = "20210"
            listener.onSuccess(mapMockInfo)
        } else {
            Log.d("AntiCheckMockManager", "getMapMockInfo:xxx")
            provider?.initLocationManager()
            provider?.locate(onSuccess = { code ->
                // 成功回调的状态码
                if (code == 109) {
                    // Success codes other than 109 or 110 leave MockInfo as an earlier call set
                    // it, or absent on the first call.
                    mapMockInfo["MockInfo"] = "20020"
                } else if (code == 110) {
                    mapMockInfo["MockInfo"] = "1"
                }

                listener.onSuccess(mapMockInfo)
            }, onFail = { code, errMsg ->
                // 失败回调的状态码
                if (code == 107) {
                    mapMockInfo["MockInfo"] = "-1"
                } else if (code == 112 || code == 113) {
                    // For 112 or 113, the provider's error message itself becomes the MockInfo
                    // value.
                    mapMockInfo["MockInfo"] = errMsg
                }
                listener.onFailure(mapMockInfo)
            })

        }

    }


}
