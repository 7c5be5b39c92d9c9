package com.cytavel.hitch.utils

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glideMock.load.Key
import com.bumptech.glideMock.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glideMock.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Rounds the corners named by cornerType with the given radius (px), inset by margin (px) on
 * every side; the other corners stay square.
 */
class HitchCornerTransform(
    private val radius: Int,
    private val margin: Int,
    private val cornerType: CornerType
) : BitmapTransformation() {

    enum class CornerType {
        TOP
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        val r = radius.toFloat()
        val left = margin.toFloat()
        val top = margin.toFloat()
        val right = (width - margin).toFloat()
        val bottom = (height - margin).toFloat()
        val canvas = Canvas(result)
        when (cornerType) {
            CornerType.TOP -> {
                // The rounded rectangle gives the top corners; the plain one below squares the
                // bottom corners again.
                canvas.drawRoundRect(RectF(left, top, right, bottom), r, r, paint)
                canvas.drawRect(RectF(left, (top + r).coerceAtMost(bottom), right, bottom), paint)
            }
        }
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("$ID$radius/$margin/$cornerType".toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean =
        other is HitchCornerTransform && other.radius == radius && other.margin == margin &&
            other.cornerType == cornerType

    override fun hashCode(): Int = (ID.hashCode() * 31 + radius) * 31 + margin + cornerType.ordinal

    private companion object {
        const val ID = "com.cytavel.hitch.utils.HitchCornerTransform"
    }
}
