/*
 * Creates directories and files on demand and writes bitmaps to disk as JPEG. Failure is reported
 * by returning null or by logging, except in ensureFile, which lets IOException through.
 */
package com.cytavel.hitchplatform.utils

import android.graphics.Bitmap
import com.cytavel.publicbundle.logger.Logger
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

fun ensureDir(baseDir: File, name: String): File? {
    val subDir = File(baseDir, name)

    if (subDir.exists()) {
        return if (subDir.isDirectory) {
            subDir
        } else null
    }

    // mkdir creates only this one level, so baseDir must already exist.
    return if (subDir.mkdir()) {
        subDir
    } else null
}


fun saveBitmap(bitmap: Bitmap, filePath: String) {
    var out: FileOutputStream? = null
    try {
        out = FileOutputStream(File(filePath))
        // A failure to open the file is an IOException too, so it is only logged.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        out.flush()
    } catch (e: IOException) {
        Logger.e("BitmapUtils", "IOException : " + e.message)
    } finally {
        out?.close()
    }
}

/*
    确保存在文件
 */
@Throws(IOException::class)
fun ensureFile(dir: File, name: String): File? {
    val file = File(dir, name)

    if (dir.exists() || dir.mkdirs()) {
        // createNewFile returns false when the file already exists, so an existing file also
        // yields null.
        return if (file.createNewFile()) {
            file
        } else null
    }

    return null
}
