package com.alnovel.business.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream

/**
 * Decodes image bytes, sampled down by powers of two while both sides stay at least the target
 * size. Null when the bytes are no image.
 */
fun ByteArray.decodeBitmap(targetWidth: Int, targetHeight: Int): Bitmap? {
    val options = BitmapFactory.Options()
    options.inJustDecodeBounds = true
    BitmapFactory.decodeByteArray(this, 0, size, options)
    if (options.outWidth <= 0 || options.outHeight <= 0) {
        return null
    }
    var sampleSize = 1
    while (options.outWidth / (sampleSize * 2) >= targetWidth && options.outHeight / (sampleSize * 2) >= targetHeight) {
        sampleSize *= 2
    }
    options.inJustDecodeBounds = false
    options.inSampleSize = sampleSize
    return BitmapFactory.decodeByteArray(this, 0, size, options)
}

/**
 * Writes the bitmap as a JPEG to path, making its folder if needed; false when writing fails.
 */
fun Bitmap.saveBitmap(path: String): Boolean {
    return try {
        val file = File(path)
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { compress(Bitmap.CompressFormat.JPEG, 100, it) }
    } catch (e: Exception) {
        false
    }
}
