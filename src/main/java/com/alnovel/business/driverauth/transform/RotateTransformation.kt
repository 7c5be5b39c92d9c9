/*
 * Glide transformation that rotates each loaded bitmap by the angle given at construction.
 */
package com.alnovel.business.driverauth.transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

/**
 * 图片旋转
 */
class RotateTransformation(context: Context, private var rotationAngle: Float) : BitmapTransformation(context) {

    override fun getId(): String {
        // The angle is part of the cache id, so each angle is cached separately; 90f gives
        // "rotate90.0".
        return "rotate" + rotationAngle
    }

    override fun transform(pool: BitmapPool?, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val m = Matrix()
        m.postRotate(rotationAngle)
        // The result holds the whole source in its rotated bounds, so a 100x50 image turned 90
        // degrees comes out 50x100. The requested outWidth and outHeight play no part.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.width, toTransform.height, m, true)
    }

}
