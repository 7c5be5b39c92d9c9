/*
 * Re-encodes an image file as JPEG, lowering quality by 5 on each pass. It stops when the bytes
 * fit within maxSize kilobytes or quality is no longer above zero.
 */
package com.hb.ride.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.io.File

object ImageCompressionUtil {
    /**
     * 压缩图片到指定大小
     * @param filePath 图片文件路径
     * @param maxSize 最大大小（单位：KB），设为null则不限制文件大小
     * @param initialQuality 初始质量，范围0-100（越大质量越好），设为null则从100开始
     * @return 压缩后的字节数组，失败返回null
     */
    fun compressImage(filePath: String, maxSize: Int?, initialQuality: Int?): ByteArray? {
        // A file that cannot be decoded yields null instead of throwing.
        val bitmap = BitmapFactory.decodeFile(File(filePath).absolutePath) ?: return null

        val byteArrayOutputStream = ByteArrayOutputStream()
        var quality = initialQuality ?: 100
        var ret: ByteArray

        // 循环压缩，直到符合体积要求或质量降到最低
        do {
            byteArrayOutputStream.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream)
            ret = byteArrayOutputStream.toByteArray()
            // Starting at 100 with maxSize 50, the loop tries 100, 95, 90 and so on. It stops
            // after the pass at 5 even if the result is still over 51200 bytes. A null maxSize
            // stops after one pass.
            quality -= 5  // 每次减少5质量
        } while (maxSize?.let { ret.size > it * 1024 } == true && quality > 0)

        // This frees the decoded pixels. The returned array is a copy made by toByteArray, so it
        // stays valid.
        bitmap.recycle()

        return ret
    }
}
