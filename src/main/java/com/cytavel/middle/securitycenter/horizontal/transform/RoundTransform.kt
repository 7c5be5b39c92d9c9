/*
 * A Glide bitmap transformation that redraws the source into a same-sized ARGB_8888 bitmap with
 * corners rounded by the given radius. transform passes straight to toRoundBitmap. toRoundBitmap
 * takes the target from Glide's pool when a pool is given, or allocates one otherwise, then paints
 * the source through a shader.
 */
package com.cytavel.middle.securitycenter.horizontal.transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

class RoundTransform(context: Context, val radius: Int) : BitmapTransformation(context) {

    /**
     * Returns null for a null source. The result keeps the source's width and height, not outWidth
     * and outHeight, and because the rectangle matches the bitmap exactly, the CLAMP shader maps
     * source pixels one to one.
     */
    private fun toRoundBitmap(pool: BitmapPool?, bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) {
            return null
        }
        val rect = pool?.get(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
                ?: Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = rect?.let { Canvas(it) }
        val paint = Paint().apply {
            shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            isAntiAlias = true
        }
        val rectF = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        canvas?.drawRoundRect(rectF, radius.toFloat(), radius.toFloat(), paint)
        return rect
    }

    override fun getId(): String {
        // The key joins the class name and the radius, so each radius is cached separately; for
        // example, radius 12 gives the class name followed by 12.
        return this.javaClass.name + Math.round(radius.toDouble())
    }

    override fun transform(pool: BitmapPool?, bitmap: Bitmap?, outWidth: Int, outHeight: Int): Bitmap? {
        return toRoundBitmap(pool, bitmap)
    }
}
