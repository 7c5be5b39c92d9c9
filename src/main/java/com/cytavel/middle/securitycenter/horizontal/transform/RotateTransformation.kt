/*
 * A Glide bitmap transformation that turns each loaded bitmap by a fixed angle and returns a new
 * bitmap sized to the rotated bounds.
 */
package com.cytavel.middle.securitycenter.horizontal.transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

class RotateTransformation(context: Context, private var rotationAngle: Float) : BitmapTransformation(context) {
    /**
     * The angle is part of the cache key, so each angle is cached apart; for example, 90f gives
     * "rotate90.0".
     */
    override fun getId(): String {
        return "rotate$rotationAngle"
    }

    override fun transform(pool: BitmapPool?, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(rotationAngle)
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.width, toTransform.height, matrix, true)
    }
}
