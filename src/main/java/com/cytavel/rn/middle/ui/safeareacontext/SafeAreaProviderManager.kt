package com.cytavel.rn.middle.ui.safeareacontext

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.PixelUtil
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.facebook.react.views.view.ReactViewGroup
import kotlin.math.max
import kotlin.math.min

/**
 * The RN safe-area provider (JS name RNCSafeAreaProvider): tells JS, through onInsetsChange, how far
 * the system bars reach into its view (insets) and where the view stands in the window (frame),
 * both in dp; the current page's window metrics are its initialWindowMetrics constant.
 */
class SafeAreaProviderManager(private val context: ReactApplicationContext) :
    ViewGroupManager<SafeAreaProviderManager.SafeAreaProvider>() {

    override fun getName() = "RNCSafeAreaProvider"

    override fun createViewInstance(reactContext: ThemedReactContext) = SafeAreaProvider(reactContext)

    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> =
        mapOf(EVENT_INSETS_CHANGE to MapBuilder.of("registrationName", EVENT_INSETS_CHANGE))

    override fun getExportedViewConstants(): Map<String, Any>? {
        val window = context.currentActivity?.window?.decorView ?: return null
        val insets = window.safeAreaInsets() ?: return null
        return mapOf("initialWindowMetrics" to metrics(insets, window))
    }

    class SafeAreaProvider(context: Context) : ReactViewGroup(context), ViewTreeObserver.OnPreDrawListener {
        private var reported: Map<String, Map<String, Float>>? = null

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            viewTreeObserver.addOnPreDrawListener(this)
        }

        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            viewTreeObserver.removeOnPreDrawListener(this)
        }

        /** Sends the metrics before each frame in which they differ from the last ones sent. */
        override fun onPreDraw(): Boolean {
            val insets = safeAreaInsets() ?: return true
            val metrics = metrics(insets, this)
            if (metrics != reported) {
                reported = metrics
                val event = Arguments.createMap()
                metrics.forEach { (key, values) ->
                    event.putMap(key, Arguments.createMap().apply { values.forEach { (name, dp) -> putDouble(name, dp.toDouble()) } })
                }
                UIManagerHelper.getReactContext(this).getJSModule(RCTEventEmitter::class.java)
                    .receiveEvent(id, EVENT_INSETS_CHANGE, event)
            }
            return true
        }
    }

    companion object {
        const val EVENT_INSETS_CHANGE = "onInsetsChange"

        private fun metrics(insets: Rect, view: View): Map<String, Map<String, Float>> {
            val location = IntArray(2).also { view.getLocationInWindow(it) }
            fun dp(px: Int) = PixelUtil.toDIPFromPixel(px.toFloat())
            return mapOf(
                "insets" to mapOf("top" to dp(insets.top), "right" to dp(insets.right),
                    "bottom" to dp(insets.bottom), "left" to dp(insets.left)),
                "frame" to mapOf("x" to dp(location[0]), "y" to dp(location[1]),
                    "width" to dp(view.width), "height" to dp(view.height))
            )
        }
    }
}

/**
 * The part of each system-window inset (status bar, navigation bar, cut-out) that covers this view,
 * in pixels; null until the view is attached to a window.
 */
@Suppress("DEPRECATION")
internal fun View.safeAreaInsets(): Rect? {
    val windowInsets = rootWindowInsets ?: return null
    val root = rootView
    val location = IntArray(2).also { getLocationInWindow(it) }
    fun overlap(start: Int, size: Int, rootSize: Int, inset: Int) = min(max(start + size - (rootSize - inset), 0), inset)
    return Rect(
        max(windowInsets.systemWindowInsetLeft - location[0], 0),
        max(windowInsets.systemWindowInsetTop - location[1], 0),
        overlap(location[0], width, root.width, windowInsets.systemWindowInsetRight),
        overlap(location[1], height, root.height, windowInsets.systemWindowInsetBottom)
    )
}
