package com.cytavel.bifrost.core

import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.exception.HybridException
import com.carykey.hybrid.annotation.HybridService

import java.lang.reflect.InvocationTargetException
import java.util.HashMap

/**
 * 服务管理
 *
 * **/
class BifrostJSBridgeServiceInflater private constructor() {
    private var hyCallServiceMap: MutableMap<String, Class<BaseHybridService>> = HashMap()
    private fun init() {
        val map: MutableMap<String, Class<BaseHybridService>> = HashMap()
        // A class without @HybridService throws mid-loop, and no services are registered.
        for (c in BifrostJSBridgeServiceLoader.load(BaseHybridService::class.java, BaseHybridService::class.java.classLoader)) {
            //BaseHybridService的子类类型
            val annotation = c.getAnnotation(HybridService::class.java)
                ?: throw HybridException("HybridService 必须使用@HybridService注解申明")
            val name = annotation.name
            // If two classes declare the same name, the one loaded later overwrites the earlier
            // entry.
            map[name] = c
        }
        // This runs only after the loop finishes, so a throw leaves the empty map in place.
        hyCallServiceMap = map
    }

    @Synchronized
    fun createHybridService(serviceName: String): BaseHybridService? {
        // An empty map means init has not yet succeeded; if the loader finds no services, the scan
        // repeats on every call.
        if (hyCallServiceMap.isEmpty()) {
            init()
        }
        // Unknown names return null before any reflection.
        val c: Class<BaseHybridService> = hyCallServiceMap[serviceName] ?: return null
        var service: BaseHybridService? = null
        try {
            // Needs a no-argument constructor; each call returns a new object.
            service = c.getDeclaredConstructor().newInstance()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }
        // Null here means construction failed and the exception was only printed.
        return service
    }

    companion object {
        private var mInstance: BifrostJSBridgeServiceInflater? = null
        /**
         * Created on first access and reused afterwards.
         */
        val instance: BifrostJSBridgeServiceInflater
            get() {
                if (mInstance == null) {
                    mInstance = BifrostJSBridgeServiceInflater()
                }
                return mInstance!!
            }
    }
}
