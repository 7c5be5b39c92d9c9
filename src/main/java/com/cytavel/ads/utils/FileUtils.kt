/*
 * Resolves and renames files in the app's external storage, using the application context held by
 * AdsUtil.
 */
package com.cytavel.ads.utils

import com.cytavel.ads.ext.logd
import com.cytavel.ads.seeting.Setting
import java.io.File

object FileUtils {

    @JvmStatic
    fun getFilePath(type: String): String? {
        // Returns null when getExternalFilesDir yields no directory, for example when external
        // storage is unavailable.
        var appDir =
            AdsUtil.app.getExternalFilesDir(type)?.path ?: return null //获取应用外部文件目录路径
        // A trailing separator lets callers append a file name directly, e.g. ".../files/video"
        // becomes ".../files/video/".
        if (!appDir.endsWith(File.separator)) {
            appDir += File.separator
        }
        return appDir
    }

    fun getAbsoluteFileName(fileName:String, path:String? = Setting.PATH):String?{
        val fd = File(path, fileName)
        // Returns null for a missing file, so a non-null result is an existing file's absolute
        // path.
        return if(fd.exists()){
            fd.absolutePath
        }else{
            null
        }
    }

    fun renameFile(file : String, toFile : String) : Boolean{
        val toBeRenamed = File(file)
        // Directories are rejected as well as missing paths.
        if (!toBeRenamed.exists() || toBeRenamed.isDirectory) {
            logd("File does not exist: $file")
            return false
        }

        val newFile = File(toFile)
        // Returns false when the platform rename fails, for example across file systems or when
        // the target cannot be written.
        return toBeRenamed.renameTo(newFile)
    }


}
