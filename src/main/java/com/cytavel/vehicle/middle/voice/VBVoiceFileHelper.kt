/*
 * Maps voice object names to files in one directory under the cache path from VBFileUtil. It
 * creates that directory and files on demand, checks whether a file exists and deletes files older
 * than a week. Each name is flattened by turning every slash into an underscore, so an object path
 * such as a/b.mp3 is stored as a_b.mp3 in a flat folder.
 */
package com.cytavel.vehicle.middle.voice

import android.content.Context
import com.cytavel.vehicle.middle.voice.util.VBFileUtil
import java.io.File

/**
 * 文件帮助类
 */
object VBVoiceFileHelper {

    //保存文件夹名称
    const val DIR_NAME = "vehicle_voice_broadcast"

    /**
     * 检查当前文件是否存在
     */
    fun checkVoiceFile(context: Context, fileName: String): Boolean {
        val key = fileName.replace("/", "_")
        val filePath = "${VBFileUtil.getCachePath(context)}/$DIR_NAME/$key"
        return File(filePath).exists()
    }

    /**
     * 清理一周前的缓存
     */
    fun clearCache(context: Context) {
        val path = VBFileUtil.getCachePath(context)
        if (path.isNullOrEmpty()) {
            return
        }
        val cacheDir = File("$path/$DIR_NAME")
        if (cacheDir.exists() && cacheDir.isDirectory) {
            val files = cacheDir.listFiles()
            if (files.isNullOrEmpty()) {
                return
            }
            files.forEach {
                // Age is counted in whole hours, so a file is removed only after more than 168
                // full hours; 169 hours qualifies, while 168 hours and 59 minutes does not.
                if ((System.currentTimeMillis() - it.lastModified()) / (60 * 60 * 1000L) > 24 * 7) {
                    VBFileUtil.deleteFile(it)
                }
            }
        }

    }

    /**
     * 获取当前播报文件
     */
    fun getVoiceFile(context: Context, fileName: String): File? {
        val key = fileName.replace("/", "_")

        val path = VBFileUtil.getCachePath(context)
        if (path.isNullOrEmpty()) {
            return null
        }
        val dir =
            VBFileUtil.createDirectory("$path/$DIR_NAME")

        val file = File(dir, key)
        // The file is returned only when VBFileUtil.createFile reports success; otherwise the
        // caller gets null.
        return if (VBFileUtil.createFile(file)) {
            file
        } else {
            null
        }
    }

    /**
     * 获取缓存目录的文件夹
     * @param context Context
     * @return File?
     */
    fun getVoiceFileDir(context: Context): File? {
        val path = VBFileUtil.getCachePath(context)
        if (path.isNullOrEmpty()) {
            return null
        }
        return VBFileUtil.createDirectory("$path/$DIR_NAME")
    }

}
