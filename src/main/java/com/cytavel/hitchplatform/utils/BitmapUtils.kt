/*
 * Helpers for drawing onto a bitmap in place and decoding image bytes with a centred crop.
 */
package com.cytavel.hitchplatform.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas

/**
 * Draws on the receiver itself through a new Canvas and returns the same bitmap for chaining, so
 * the bitmap must be mutable.
 */
fun Bitmap.drawOn(block: Canvas.() -> Unit): Bitmap {
    block(Canvas(this))
    return this
}


/**
 * 将图片裁剪成指定尺寸
 *
 * @param data        原始图片数据
 * @param destWidth   指定宽度
 * @param destHeight  指定高度
 * @return 裁剪后的图片
 */
fun decodeCropped(data: ByteArray, destWidth: Int, destHeight: Int): Bitmap? {
    // 创建图片原图
    var bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
    if (bitmap == null) return bitmap
    // 获取原图的宽高
    val srcWidth = bitmap.width
    val srcHeight = bitmap.height
    // 开始裁剪
    if (destWidth != 0 && destHeight != 0) {
        // 如果指定的大小大于原图，则直接显示原图，不做处理
        if (destWidth < srcWidth || destHeight < srcHeight) {
            // 计算出裁剪后的矩形范围
            var x = (srcWidth - destWidth) / 2
            // Example: a 400x300 source with a 200x400 target gives x = 100 and y = -50, so the
            // height falls back to 300 and the result is the 200x300 middle strip.
            var y = (srcHeight - destHeight) / 2
            var cropWidth = destWidth
            var cropHeight = destHeight
            // 如果矩形宽度大于原图，则以原图宽度为准
            if (x < 0) {
                cropWidth = srcWidth
                x = 0
            }
            // 如果矩形高度大于原图，则以原图高度为准
            if (y < 0) {
                cropHeight = srcHeight
                y = 0
            }
            // 裁剪原图
            bitmap = Bitmap.createBitmap(bitmap, x, y, cropWidth, cropHeight)
        }
    }
    return bitmap
}
