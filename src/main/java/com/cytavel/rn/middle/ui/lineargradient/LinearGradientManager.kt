package com.cytavel.rn.middle.ui.lineargradient

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Shader
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.views.view.ReactViewGroup

/**
 * The RN linear-gradient component (JS name BVLinearGradient): a view that paints its colours as a
 * linear gradient from startPoint to endPoint (fractions of its size) behind its children.
 */
class LinearGradientManager : ViewGroupManager<LinearGradientManager.GradientView>() {

    override fun getName() = "BVLinearGradient"

    override fun createViewInstance(reactContext: ThemedReactContext) = GradientView(reactContext)

    @ReactProp(name = "colors")
    fun setColors(view: GradientView, colors: ReadableArray?) {
        view.colors = colors?.let { IntArray(it.size()) { i -> it.getInt(i) } }
        view.invalidate()
    }

    @ReactProp(name = "locations")
    fun setLocations(view: GradientView, locations: ReadableArray?) {
        view.locations = locations?.let { FloatArray(it.size()) { i -> it.getDouble(i).toFloat() } }
        view.invalidate()
    }

    @ReactProp(name = "startPoint")
    fun setStartPoint(view: GradientView, point: ReadableMap?) {
        view.start = point.toPoint(0.5f, 0f)
        view.invalidate()
    }

    @ReactProp(name = "endPoint")
    fun setEndPoint(view: GradientView, point: ReadableMap?) {
        view.end = point.toPoint(0.5f, 1f)
        view.invalidate()
    }

    private fun ReadableMap?.toPoint(x: Float, y: Float) =
        if (this == null) PointF(x, y) else PointF(getDouble("x").toFloat(), getDouble("y").toFloat())

    class GradientView(context: Context) : ReactViewGroup(context) {
        var colors: IntArray? = null
        var locations: FloatArray? = null
        var start = PointF(0.5f, 0f)
        var end = PointF(0.5f, 1f)
        private val paint = Paint()

        override fun dispatchDraw(canvas: Canvas) {
            // A gradient needs two colours; locations apply only when there is one per colour.
            val colors = colors?.takeIf { it.size >= 2 && width > 0 && height > 0 }
            if (colors != null) {
                paint.shader = LinearGradient(start.x * width, start.y * height, end.x * width, end.y * height,
                    colors, locations?.takeIf { it.size == colors.size }, Shader.TileMode.CLAMP)
                canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
            }
            super.dispatchDraw(canvas)
        }
    }
}
