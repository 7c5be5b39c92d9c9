/*
 * Locates and creates voice-message files in a fixed subfolder of the external cache path, checks
 * whether a file exists, and deletes files older than a week. Each method rebuilds that path from
 * HitchFileUtil.getExternalCacheDirPath. On a null or empty path, getVoiceDirectory and
 * getVoiceFile return null and deleteExpiredFiles returns early.
 */
package com.cytavel.hitch.business.im.voice

import android.content.Context
import com.cytavel.hitch.utils.HitchFileUtil
import java.io.File

object HitchVoiceFileHelper {
    const val VOICE_DIR_NAME = "hitch_voice_message"
    const val FILE_EXTENSION = ".m4a"
    /**
     * 获取语音消息文件夹
     *
     * @param context
     * @return 文件夹
     */
    fun getVoiceDirectory(context: Context): File? {
        return HitchFileUtil.getExternalCacheDirPath(context)
            .takeIf { !it.isNullOrEmpty() }
            ?.let { path -> HitchFileUtil.getOrCreateDirectory("$path/$VOICE_DIR_NAME") }
    }

    /**
     * 获取语音文件
     *
     * @param context
     * @param fileName 文件名
     * @return 语音文件
     */
    fun getVoiceFile(context: Context, fileName: String): File? {
        val path = HitchFileUtil.getExternalCacheDirPath(context)
            .takeIf { !it.isNullOrEmpty() } ?: return null
        val voiceDirectory = HitchFileUtil.getOrCreateDirectory("$path/$VOICE_DIR_NAME")
        val file = File(voiceDirectory, fileName)
        // Returns the file only when createFileIfAbsent reports success. Otherwise the caller gets
        // null.
        return if (HitchFileUtil.createFileIfAbsent(file)) file else null
    }

    /**
     * 删除超过一周的语音文件
     *
     * @param context
     */
    fun deleteExpiredFiles(context: Context) {
        val voiceDirectory = HitchFileUtil.getExternalCacheDirPath(context)
            .takeIf { !it.isNullOrEmpty() }
            ?.let { path -> File("$path/$VOICE_DIR_NAME") } ?: return
        if (!voiceDirectory.exists() || !voiceDirectory.isDirectory)  return

        voiceDirectory.listFiles()?.takeIf { it.isNotEmpty() }?.forEach { file ->
            if ((System.currentTimeMillis() - file.lastModified()) / (60 * 60 * 1000) > 24 * 7) {
                HitchFileUtil.deleteRecursively(file)
            }
        }
    }

    /**
     * 判断文件是否存在
     */
    fun hasVoiceFile(context: Context, fileName: String): Boolean {
        // The cache path is not checked here, so a null or empty value is put into the string as
        // it is.
        val path = "${HitchFileUtil.getExternalCacheDirPath(context)}/$VOICE_DIR_NAME/$fileName"
        return File(path).exists()
    }
}
