package com.cytavel.userbundle.business.medal.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.provider.MediaStore

/**
 * Saves the medal share picture to the device's pictures.
 */
object MedalShareBitmapUtils {

    /** Writes bitmap as a PNG into Pictures; onSaved runs only when it was written. */
    fun saveBitmap(context: Context, bitmap: Bitmap, onSaved: () -> Unit) {
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, "medal_${System.currentTimeMillis()}.png")
            put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
        try {
            val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return
            val saved = context.contentResolver.openOutputStream(uri)?.use {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            } ?: false
            if (saved) {
                onSaved()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
