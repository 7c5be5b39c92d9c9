/*
 * Runs one page's main JavaScript object and connects it to native bridges and lifecycle events.
 * The caller first stores the script and data with callFunction, then builds the object on first
 * use through getWrapper or registerFunc. Building runs the script, either in a context manager
 * picked by the AB variant or in the shared MainJSEngine. It then injects a "wk" object holding
 * the bridges and environment strings, and sets "data". Most later calls hand work to the loaded
 * object's post and do nothing while it is absent. close runs only under variant 2.
 */
package com.cytavel.magiccube.v2.js

import android.content.Context
import com.cytavel.magiccube.share.IWKJSContextManager
import com.cytavel.magiccube.share.WKJSContextManager
import com.cytavel.magiccube.share.WKJSContextManagerV2
import com.cytavel.magiccube.share.WKLifecycleCore
import com.cytavel.magiccube.utils.EncryptUtils
import com.cytavel.magiccube.utils.safeRun
import com.cytavel.magiccube.v2.ABTest
import com.cytavel.magiccube.v2.ext.logDebugAlias
import com.cytavel.magiccube.v2.js.bridges.wk.IWKVoidBridge
import com.cytavel.magiccube.v2.js.bridges.wk.MainJsObject
import com.cytavel.magiccube.v2.js.wrapper.WKJSObject
import com.quickjs.JSObject
import com.quickjs.JSValue
import java.util.concurrent.ConcurrentHashMap

class MainJSRuntime(
    private val context: Context
) : IMainJSRuntime {

    /**
     * The loaded script object, or null before loadMain succeeds or after it fails.
     */
    private var main: WKJSObject? = null
    private var logic: String? = null
    private var initialData: HashMap<String, Any?>? = null
    private var contextManager: IWKJSContextManager? = null
    private val engine = MainJSEngine.getInstance()
    /**
     * Keyed by bridge name, so adding a bridge with an existing name replaces the earlier one.
     */
    private val bridges = ConcurrentHashMap<String, IWKVoidBridge>()

    /**
     * Accumulates every environment pair passed to setEnv, so later loads still see earlier
     * values.
     */
    private val wkParams by lazy { HashMap<String, String>() }

    // 按 AB 实验选择 JSContext 的管理方式，其余情况交给共享的引擎执行
    private fun loadScript(script: String): JSObject = if (ABTest.fetchVariant(context) == 1) {
        val manager = WKLifecycleCore.getOrCreate(context, "jsContext_WKJSContextManager") {
            WKJSContextManager(it)
        }
        val scriptName = EncryptUtils.md5(script) + ".js"
        val jsContext = manager.getJSContext()
        this.contextManager = manager
        jsContext.executeObjectScript(script, scriptName)
    } else if (ABTest.fetchVariant(context) == 2) {
        val manager = WKLifecycleCore.getOrCreate(context, "jsContext_WKJSContextManagerV2") {
            WKJSContextManagerV2(it)
        }
        val scriptName = EncryptUtils.md5(script) + ".js"
        val jsContext = manager.getJSContext()
        this.contextManager = manager
        jsContext.executeObjectScript(script, scriptName)
    } else {
        engine.executeObjectScript(script)
    }

    override fun registerFunc(descriptor: IVoidFuncDescriptor) {
        // With main already loaded the descriptor runs on the JS thread at once. Otherwise
        // runOnEngine first loads main on that thread, and a load failure goes to
        // descriptor.onError.
        main?.let {
            MainJSEngine.runOnJSThread {
                runVoidFunc(descriptor, it)
            }
        } ?: runOnEngine({
            descriptor.execute(it)
        }, {
            descriptor.onError(it)
        })
    }

    override fun addBridge(wkBridge: IWKVoidBridge) {
        bridges[wkBridge.getName()] = wkBridge
    }

    override fun bindValue(keyPath: String, value: Any?) {
        // Null values are dropped, so a key path cannot be cleared through this method.
        value ?: return
        main?.apply {
            post {
                updateDataValue(this, keyPath, value)
            }
        }
    }

    override fun callFunction(logic: String, initialData: HashMap<String, Any?>?) {
        // Only stores the script and data; nothing runs until loadMain is reached through
        // getWrapper or registerFunc.
        this.logic = logic
        this.initialData = initialData
    }

    override fun setGlobals(map: HashMap<String, Any?>) {
        main?.apply {
            post {
                replaceData(this, map)
            }
        }
    }

    override fun setEnv(params: Map<String, String>?) {
        params ?: return
        // The merged values are copied onto an existing "wk" object at once; if main is not loaded
        // yet, initMain applies them later.
        wkParams.putAll(params)
        safeRun {
            main?.getObject("wk")?.let {
                wkParams.forEach { (key, value) ->
                    it.set(key, value)
                }
            }
        }
    }

    override fun isReady() = main?.isReleased() ?: true

    override fun getWrapper(): WKJSObject = loadMain()

    override fun getBridges(): Map<String, IWKVoidBridge> = bridges

    /**
     * Throws if main has not been loaded. If the script defines beforeCreate, it runs that hook
     * and returns a copy of "data", or an empty map when there is none. Without the hook it
     * returns an empty map.
     */
    override fun getGlobals(): HashMap<String, Any?> {
        return (
                main
                    ?: throw RuntimeException("beforeCreate 无法执行！main 对象还没有初始化")
                ).run {
            if (hasFunction("beforeCreate")) {
                executeVoidFunction("beforeCreate", null)
                HashMap<String, Any?>(getMap("data") ?: hashMapOf())
            } else {
                hashMapOf()
            }
        }
    }

    override fun init() {
        main?.apply {
            post {
                callOnCreated(this, this@MainJSRuntime)
            }
        }
    }

    override fun pause() {
        main?.apply {
            post {
                callDidAppear(this)
            }
        }
    }

    override fun resume() {
        main?.apply {
            post {
                callDidDisappear(this)
            }
        }
    }

    override fun release() {
        main?.apply {
            post {
                callOnUpdated(this, this@MainJSRuntime)
            }
        }
    }

    override fun reset() {
        main?.apply {
            post {
                callOnDestroyed(this)
            }
        }
    }

    override fun close() {
        // Only variant 2 releases anything here; other variants return without touching bridges or
        // the context.
        if (ABTest.fetchVariant(context) != 2) {
            return
        }
        main?.apply {
            post {
                releaseBridges(this@MainJSRuntime, this)
            }
        }
    }

    private fun loadMain(): WKJSObject {
        val logic = this.logic
        val initialData = this.initialData
        // An existing main is reused, and a blank or null logic with no main leads to the
        // RuntimeException below. initMain runs on every call, even with a reused main, so "wk" is
        // rebuilt and "data" is reset to the stored initialData each time.
        val wrapper = try {
            (main ?: if (logic.isNullOrBlank()) null else WKJSObject(loadScript(logic)))?.apply {
                //注入JSBridge
                initMain(this, initialData)
            }.also { this.main = it }
        } catch (e: Throwable) {
            e.printStackTrace()
            // Clearing main after a failure lets the next call try to load the script again.
            this.main = null
            throw e
        }
        return wrapper ?: throw RuntimeException("load logic 失败！main == null")
    }

    private fun initMain(main: WKJSObject, map: HashMap<String, Any?>?) {
        // Builds the "wk" object in the same JS context as main, so the script can call each
        // bridge as wk.<bridgeName>(...).
        val wk = WKJSObject(main.jsContext)
        bridges.forEach { (key, value) ->
            wk.registerFunction(key) { thisObject, args ->
                safeRun {
                    // A call that arrives after the context is released is only logged and
                    // skipped.
                    if (main.isReleased()) {
                        logDebugAlias("JSContext 已经被释放!")
                        return@safeRun
                    }
                    logDebugAlias("[${Thread.currentThread().name}] $key invoke...")
                    value.invoke(MainJsObject(main), thisObject, args)
                }
            }
        }
        wkParams.forEach { (key, value) ->
            wk.setString(key, value)
        }
        main.setObject("wk", wk)
        // A null map is passed through to setMap unchanged.
        main.setMap("data", map)
    }

    private fun runOnEngine(
        onAvailable: ((main: WKJSObject) -> Unit)?,
        onError: ((Throwable) -> Unit)?
    ) {
        // Keeps both loading and the callback on the JS thread, the same thread registerFunc uses
        // when main already exists.
        MainJSEngine.runOnJSThread {
            runWithMain(onAvailable, onError)
        }
    }

    private fun runWithMain(
        onAvailable: ((main: WKJSObject) -> Unit)?,
        onError: ((Throwable) -> Unit)?
    ) {
        try {
            val wrapper = getWrapper()
            onAvailable?.invoke(wrapper)
        } catch (e: Throwable) {
            e.printStackTrace()
            onError?.invoke(e)
        }
    }

    companion object {
        //在JS Engine线程中运行
        private inline fun runVoidFunc(
            descriptor: IVoidFuncDescriptor,
            it: WKJSObject
        ) {
            try {
                descriptor.execute(it)
            } catch (e: Throwable) {
                e.printStackTrace()
                descriptor.onError(e)
            }
        }

        private fun callDidAppear(it: WKJSObject) {
            safeRun {
                if (it.hasFunction("didAppear")) {
                    it.executeVoidFunction("didAppear", null)
                }
            }
        }

        /**
         * Each bridge's onCreate runs only when the script defines onCreated, and always before
         * the script hook.
         */
        private fun callOnCreated(it: WKJSObject, runtime: MainJSRuntime) {
            safeRun {
                if (it.hasFunction("onCreated")) {
                    runtime.bridges.forEach {
                        it.value.onCreate()
                    }
                    it.executeVoidFunction("onCreated", null)
                }
            }
        }

        private fun updateDataValue(
            it: WKJSObject,
            keyPath: String,
            value: Any
        ) {
            safeRun {
                it.getObject("data")?.apply {
                    // Sets a value at keyPath inside the script's existing "data" object instead
                    // of replacing the whole object, which replaceData does.
                    val jsValue = getJsObject() as JSValue
                    JSHelper.setValueByPath(jsValue, keyPath, value)
                }
            }
        }

        private fun callDidDisappear(it: WKJSObject) {
            safeRun {
                if (it.hasFunction("didDisappear")) {
                    it.executeVoidFunction("didDisappear", null)
                }
            }
        }

        /**
         * Same pattern as callOnCreated: each bridge's onShow runs first, and only when the script
         * defines onUpdated.
         */
        private fun callOnUpdated(it: WKJSObject, runtime: MainJSRuntime) {
            safeRun {
                if (it.hasFunction("onUpdated")) {
                    runtime.bridges.forEach {
                        it.value.onShow()
                    }
                    it.executeVoidFunction("onUpdated", null)
                }
            }
        }

        private fun replaceData(it: WKJSObject, map: HashMap<String, Any?>) {
            safeRun {
                it.setMap("data", map)
            }
        }

        private fun callOnDestroyed(it: WKJSObject) {
            safeRun {
                if (it.hasFunction("onDestroyed")) {
                    it.executeVoidFunction("onDestroyed", null)
                }
            }
        }

        /**
         * Calls onHide on every bridge, then gives main's JS context back to the manager stored by
         * loadScript. An exception is printed and not rethrown, so a failing bridge also stops the
         * context release.
         */
        private fun releaseBridges(
            runtime: MainJSRuntime,
            it: WKJSObject
        ) {
            try {
                runtime.bridges.forEach {
                    it.value.onHide()
                }
                runtime.contextManager?.releaseContext(it.jsContext)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
