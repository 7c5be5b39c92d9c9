/*
 * Center-crops a bitmap to a square whose side is the smaller of the requested width and height.
 * transform records that side in the size field. equals, hashCode, toString and the disk cache key
 * all read that field, so two instances compare equal only once they have cropped to the same
 * size.
 */
package com.cytavel.imageloader.transform

import android.graphics.Bitmap

import com.bumptech.glideMock.load.Key
import com.bumptech.glideMock.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glideMock.load.resource.bitmap.BitmapTransformation
import com.bumptech.glideMock.load.resource.bitmap.TransformationUtils

import java.security.MessageDigest

class CropSquareTransformation : BitmapTransformation() {

    /**
     * Stays 0 until transform first runs and then holds the side of the latest crop.
     */
    private var size = 0

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // For a 300 by 200 target the side is 200, and centerCrop returns a 200 by 200 bitmap
        // taken from the middle of the source.
        val size = outWidth.coerceAtMost(outHeight)
        this.size = size
        return TransformationUtils.centerCrop(pool, toTransform, size, size)
    }


    override fun equals(other: Any?): Boolean {
        return other is CropSquareTransformation && other.size == size
    }

    override fun hashCode(): Int {
        // Fixed base hash of this transformation
        return -789843280 + size * 10
    }

    override fun toString(): String {
        return "CropSquareTransformation(size=$size)"
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key is the prefixed ID, a dot and the version, followed by the side, for example ID
        // + "200".
        messageDigest.update((ID + size).toByteArray(Key.CHARSET))
    }

    companion object {
        private const val version = 1
        private const val cacheKeyPrefix = "jp.wasabeef.glide.transformations.CropSquareTransformation"
        private const val ID = cacheKeyPrefix + "." + version
    }
}
