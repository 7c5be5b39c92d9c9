/*
 * Hands out QuickJS contexts based on the host Context. Non-Activity hosts share the global engine
 * context. An Activity reuses one context cached under its hashCode. releaseContext does nothing,
 * and cached contexts are closed only by releaseAll, which clears the map even if a close throws.
 * The visibility and focus callbacks are empty.
 */
package com.cytavel.magiccube.share

import android.app.Activity
import android.content.Context
import com.cytavel.magiccube.v2.ext.logDebug
import com.cytavel.magiccube.v2.js.MainJSEngine
import com.quickjs.JSContext
import java.util.concurrent.ConcurrentHashMap

class WKJSContextManager(private val context: Context) : ILifecycleData, IWKJSContextManager {

    /**
     * Keyed by the Activity's hashCode string, so repeated calls from one Activity get the same
     * JSContext.
     */
    private val jsContextMap: ConcurrentHashMap<String, JSContext> = ConcurrentHashMap()

    override fun releaseContext(jsContext: JSContext) {
        //无需手动释放，页面退出后自动释放全部
    }

    override fun getJSContext(): JSContext {
        return if (context !is Activity) {
            logDebug("使用全局 JSContext：${MainJSEngine.getInstance().jsContext.hashCode()}")
            MainJSEngine.getInstance().jsContext
        } else {
            synchronized(jsContextMap) {
                val startTime = System.currentTimeMillis()
                // A hit returns the cached context. On a hit, the put that follows rewrites the
                // same value.
                var jsContext: JSContext? = jsContextMap[context.hashCode().toString()]
                if (jsContext == null) {
                    jsContext = MainJSEngine.getNewJSContext()
                }
                jsContextMap[context.hashCode().toString()] = jsContext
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
                // This runs even after a failed close, so the map ends up empty and later Activity
                // calls create fresh contexts.
                jsContextMap.clear()
            }
        }
    }

    companion object {
        const val TAG = "jsContext_WKJSContextManager"
    }
}
