/*
 * Paints a tab's header background onto a View, either as an image loaded with Glide or as a
 * left-to-right two-color gradient. The entry point is into(). It uses the gradient when there is
 * no image URL. Otherwise it loads the image at once if the view already has a size, or waits for
 * a layout pass that gives one. A failed or empty image load falls back to the gradient, and a
 * missing or unparseable color falls back to white.
 */
package com.cytavel.viewkit.atom.container.model

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewTreeObserver

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget

/**
 * 功能：首页容器对应 tab 显示配置
 */
data class HomeContainerTabConfig(
    val bgImage: String? = null,
    val headLeftColor: String? = null,
    val headRightColor: String? = null,
    val containerKey: String? = null
) {
    /**
     * Takes Int colors, keeps only the RGB bits and drops alpha, so 0x80FF8800 becomes "#FF8800".
     * The right color comes before the left in this parameter list, so callers must pass them in
     * that order. containerKey stays null.
     */
    constructor(
        bgImage: String?,
        headRightColor: Int?,
        headLeftColor: Int?
    ) : this(
        bgImage,
        headLeftColor?.let { String.format("#%06X", (0xFFFFFF and (it))) },
        headRightColor?.let { String.format("#%06X", (0xFFFFFF and (it))) }
    )

    /**
     * Replaces any existing background. If both colors are missing or invalid, the result is a
     * plain white fill.
     */
    private fun applyGradientBackground(view: View) {
        val finalLeftColor = parseColor(headLeftColor, Color.WHITE)
        val finalRightColor = parseColor(headRightColor, Color.WHITE)
        view.background = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(finalLeftColor, finalRightColor)
        )
    }

    /**
     * The override uses the view's current pixel size, so callers must make sure both dimensions
     * are positive; into() checks this before calling.
     */
    private fun loadBackgroundImage(view: View) {
        Glide.with(view.context)
            .load(bgImage)
            .asBitmap()
            .override(view.width, view.height)
            .centerCrop()
            .into(object : SimpleTarget<Bitmap>() {
                override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                    applyGradientBackground(view)
                }

                override fun onResourceReady(
                    resource: Bitmap?,
                    glideAnimation: GlideAnimation<in Bitmap>?
                ) {
                    // A null bitmap is treated like a failed load.
                    if (resource != null) {
                        val drawable = BitmapDrawable(view.context.resources, resource)
                        drawable.setTargetDensity(view.context.resources.displayMetrics)
                        view.background = drawable
                    } else {
                        applyGradientBackground(view)
                    }
                }
            })
    }

    /**
     * Returns defaultColor for null, empty or rejected input: "#FF8800" parses, but "FF8800"
     * without the '#' throws and yields the default.
     */
    private fun parseColor(colorString: String?, defaultColor: Int): Int {
        var finalColor = defaultColor
        try {
            if (!colorString.isNullOrEmpty()) {
                finalColor = Color.parseColor(colorString)
            }
        } catch (exception: IllegalArgumentException) {
            // 颜色解析错误
        }
        return finalColor
    }

    /**
     * A null view is ignored silently.
     */
    fun into(view: View?) {
        if (view == null) {
            return
        }
        if (bgImage.isNullOrEmpty()) {
            applyGradientBackground(view)
        } else {
            // Before layout the size is zero, so loading waits for a layout pass that gives a size.
            if (view.width > 0 && view.height > 0) {
                loadBackgroundImage(view)
            } else {
                // 等待布局完成拿到尺寸后再加载背景图
                view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The listener can fire while the size is still zero, so it stays
                        // registered until both sides are positive. It then removes itself, so the
                        // image loads only once.
                        if (view.width <= 0 || view.height <= 0) {
                            return
                        }
                        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        loadBackgroundImage(view)
                    }
                })
            }
        }
    }
}
