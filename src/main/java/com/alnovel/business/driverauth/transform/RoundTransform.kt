/*
 * Glide transformation that redraws a bitmap at its own size with rounded corners. transform
 * passes straight to roundBitmap, which takes an ARGB_8888 target from the pool when one fits or
 * else creates one. It then paints the source into a rounded rectangle on that target. getId keys
 * the cache on the class name and radius.
 */
package com.alnovel.business.driverauth.transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

/**
 * 圆角矩形显示
 */
class RoundTransform(context: Context, val radius: Int) : BitmapTransformation(context) {


    override fun transform(pool: BitmapPool?, toTransform: Bitmap?, outWidth: Int, outHeight: Int): Bitmap? {
        return roundBitmap(pool, toTransform)
    }

    /**
     * 圆角矩形
     */
    private fun roundBitmap(pool: BitmapPool?, bmp: Bitmap?): Bitmap? {
        // A null source gives a null result and draws nothing.
        if (bmp == null)
            return null

        // The pool may be null or may hold no bitmap of this size and config; either way a new
        // bitmap is created below.
        var result: Bitmap? =
                pool?.get(bmp.width, bmp.height, Bitmap.Config.ARGB_8888)
        if (result == null) {
            result = Bitmap.createBitmap(bmp.width, bmp.height,
                    Bitmap.Config.ARGB_8888)
        }

        val canvas = result?.let { Canvas(it) }
        val paint = Paint()
        // The shader fills the shape with the source pixels at their own positions. The rectangle
        // matches the source size, so CLAMP never comes into play.
        paint.shader = BitmapShader(bmp, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP)
        paint.isAntiAlias = true
        val rect = RectF(0f, 0f, bmp.width.toFloat(), bmp.height.toFloat())
        // The same radius serves both corner axes, and only pixels inside the rounded shape are
        // drawn.
        canvas?.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
        return result
    }

    override fun getId(): String {
        // A radius of 8 gives the class name followed by "8".
        return javaClass.name + Math.round(radius.toDouble()).toString()
    }

}
