package com.cytavel.vehicle.ui.magicbanner.helper

import android.graphics.Bitmap
import com.bumptech.glideMock.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glideMock.load.resource.bitmap.BitmapTransformation
import com.bumptech.glideMock.load.resource.bitmap.TransformationUtils
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Glide transformation that rounds each corner of an image by its own radius, in pixels.
 */
class RoundCorner(
    private val leftTop: Float,
    private val rightTop: Float,
    private val leftBottom: Float,
    private val rightBottom: Float
) : BitmapTransformation() {

    constructor(radius: Int) : this(radius.toFloat(), radius.toFloat(), radius.toFloat(), radius.toFloat())

    constructor(leftTop: Int, rightTop: Int, leftBottom: Int, rightBottom: Int) :
        this(leftTop.toFloat(), rightTop.toFloat(), leftBottom.toFloat(), rightBottom.toFloat())

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.roundedCorners(pool, toTransform, leftTop, rightTop, rightBottom, leftBottom)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Charsets.UTF_8))
        messageDigest.update(
            ByteBuffer.allocate(16).putFloat(leftTop).putFloat(rightTop).putFloat(leftBottom).putFloat(rightBottom).array()
        )
    }

    override fun equals(other: Any?): Boolean = other is RoundCorner && other.leftTop == leftTop &&
        other.rightTop == rightTop && other.leftBottom == leftBottom && other.rightBottom == rightBottom

    override fun hashCode(): Int = listOf(ID, leftTop, rightTop, leftBottom, rightBottom).hashCode()

    private companion object {
        const val ID = "com.cytavel.vehicle.ui.magicbanner.helper.RoundCorner"
    }
}
