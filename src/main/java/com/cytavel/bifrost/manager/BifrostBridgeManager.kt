/*
 * Finds bridge plugin classes and embed-view classes through BifrostJSBridgeServiceLoader and
 * registers them by their annotation values. Plugin classes go into a name-keyed map, which
 * getBifrostBridgeServiceMap fills on first use if init has not already done so. Embed-view
 * classes are handed to CytavelEmbedProxy by their type. The map is returned directly, so callers
 * get the live instance.
 */
package com.cytavel.bifrost.manager

import android.util.Log
import com.cytavel.bifrost.annotation.BifrostCustomService
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.core.BifrostJSBridgeServiceLoader
import com.cytavel.bifrost.embedview.CytavelEmbedProxy
import com.cytavel.bifrost.embedview.encounterview.BaseEmbedView
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import kotlin.LazyThreadSafetyMode

class BifrostBridgeManager {

    companion object {

        @get:JvmName("lazyInstance")
        private val instance: BifrostBridgeManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED, initializer = {
            BifrostBridgeManager()
        })

        fun getInstance() = instance
    }

    private val mHyCallServiceMap =  HashMap<String, Class<BaseBiFrostPlugin>>()


    private fun initCustomView() {
        Log.d("BifrostBridgeManager ", "initCustomView")
        val iterator: MutableIterator<Class<*>> = BifrostJSBridgeServiceLoader.load(BaseEmbedView::class.java,BaseEmbedView::class.java.classLoader).iterator()
        Log.d("BifrostBridgeManager ", "iterator = $iterator")
        while (iterator.hasNext()) {
            val serviceClass: Class<*> = iterator.next()
            Log.d("BifrostBridgeManager ", "serviceClass = ${serviceClass.name}")
            // At the first class without BifrostCustomService this returns rather than skips, so
            // classes after it are not registered.
            val annotation = serviceClass.getAnnotation(BifrostCustomService::class.java) ?: return
            val type = annotation.type
            Log.d("BifrostBridgeManager ", "type = $type${ "serviceClass.name = " + serviceClass.name}")
            CytavelEmbedProxy.addRegisterEmbedView( type,  serviceClass)
        }
    }

    private fun initServiceMap() {
        val iterator: MutableIterator<Class<*>> = BifrostJSBridgeServiceLoader.load(BaseBiFrostPlugin::class.java, BaseBiFrostPlugin::class.java.classLoader).iterator()
        while (iterator.hasNext()) {
            val serviceClass  = iterator.next()
            Log.d("BifrostBridgeManager ", "initServiceMap serviceClass = ${serviceClass.name}")
            // A class without BifrostService ends the whole scan, while a class with an empty name
            // is only skipped.
            val annotation = serviceClass.getAnnotation(BifrostService::class.java) ?: return
            val name = annotation.name
            if (name.isEmpty()) {
                continue
            }
            // A later class with the same name replaces the earlier entry. The unchecked cast
            // relies on the loader yielding BaseBiFrostPlugin subclasses.
            mHyCallServiceMap[name] = serviceClass as Class<BaseBiFrostPlugin>
        }
    }

    fun getBifrostBridgeServiceMap():  HashMap<String, Class<BaseBiFrostPlugin>> {
        // The emptiness check decides whether to scan, so if no plugin is found, every call scans
        // again.
        if (mHyCallServiceMap.isEmpty()) {
            initServiceMap()
        }
        return mHyCallServiceMap
    }

    /**
     * Calling init again rescans: map entries are overwritten and embed views are passed to
     * CytavelEmbedProxy once more.
     */
    fun init(){
        initServiceMap()
        initCustomView()
    }
}
