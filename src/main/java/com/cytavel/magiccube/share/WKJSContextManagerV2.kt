/*
 * Hands out QuickJS contexts much like the first manager. The difference is that an Activity gets
 * a new context on every call, and each one is tracked under its own hashCode so it can be closed
 * individually. releaseContext skips released contexts and the global engine context, and closes
 * others only if they are still in the map. releaseAll closes whatever remains and always clears
 * the map.
 */
package com.cytavel.magiccube.share

import android.app.Activity
import android.content.Context
import com.cytavel.magiccube.v2.ext.logDebug
import com.cytavel.magiccube.v2.js.MainJSEngine
import com.quickjs.JSContext
import java.util.concurrent.ConcurrentHashMap

class WKJSContextManagerV2(private val context: Context) : ILifecycleData, IWKJSContextManager {

    /**
     * Keyed by each JSContext's own hashCode string, not the host's, so one Activity may own
     * several entries.
     */
    private val jsContextMap: ConcurrentHashMap<String, JSContext> = ConcurrentHashMap()

    override fun releaseContext(jsContext: JSContext) {
        if (jsContext.isReleased) return
        if (jsContext === MainJSEngine.getInstance().jsContext) {
            logDebug("全局 JSContext 不需要释放！${MainJSEngine.getInstance().jsContext.hashCode()}")
        } else {
            logDebug("局部释放：${jsContext.hashCode()}")
            // Uses the same key as creation. A context not created here, or already removed,
            // yields null and is not closed.
            val remove = jsContextMap.remove(jsContext.hashCode().toString())
            remove?.close()
        }
    }

    override fun getJSContext(): JSContext {
        return if (context !is Activity) {
            logDebug("使用全局 JSContext：${MainJSEngine.getInstance().jsContext.hashCode()}")
            MainJSEngine.getInstance().jsContext
        } else {
            synchronized(jsContextMap) {
                val startTime = System.currentTimeMillis()
                // There is no lookup here. Two calls from one Activity yield two distinct
                // contexts, and both stay in the map until released.
                val jsContext = MainJSEngine.getNewJSContext()
                jsContextMap[jsContext.hashCode().toString()] = jsContext
                logDebug("创建 JSContext: ${jsContext.hashCode()} duration: ${System.currentTimeMillis() - startTime}")
                jsContext
            }
        }
    }

    override fun onVisibilityChanged(visible: Boolean) {

    }

    override fun onFocusChanged(hasFocus: Boolean) {
    }

    override fun releaseAll() {
        synchronized(jsContextMap) {
            try {
                for (entry in jsContextMap.entries) {
                    entry.value.close()
                    logDebug("页面关闭释放 JSContext：：${entry.value.hashCode()}")
                }
                logDebug("页面关闭有 ${jsContextMap.size} 个 JSContext 被释放！")
            } catch (e: Throwable) {
                e.printStackTrace()
            } finally {
                // Clears the map even when a close throws.
                jsContextMap.clear()
            }
        }
    }

    companion object {
        const val TAG = "jsContext_WKJSContextManagerV2"
    }
}
