package com.cytavel.magiccube.cache

import android.content.Context
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.utils.EncryptUtils
import java.io.File

/**
 * Keeps downloaded card styles on disk, one file per style url, named by the url's md5 (its key).
 */
class StyleCache(private val context: Context) {

    private var cacheDir: File? = null

    /** The folder for the files; null means "magiccube_style" in the app's cache folder. */
    fun setCacheDir(path: String?) {
        cacheDir = if (path.isNullOrBlank()) File(context.cacheDir, "magiccube_style") else File(path)
    }

    fun init() {
        dir().mkdirs()
    }

    private fun dir(): File = cacheDir ?: File(context.cacheDir, "magiccube_style").also { cacheDir = it }

    fun getStyleKey(url: String?): String? = EncryptUtils.md5(url)

    fun readStyleByKey(key: String): String? {
        val file = File(dir(), key)
        return if (file.isFile) file.readText() else null
    }

    fun readStyle(url: String): String? = getStyleKey(url)?.let { readStyleByKey(it) }

    @Synchronized
    fun saveStyleString(url: String, styleString: String?) {
        if (styleString == null) return
        val key = getStyleKey(url) ?: return
        init()
        File(dir(), key).writeText(styleString)
    }

    fun saveStyleModel(styleModel: StyleModel, url: String) {
        saveStyleString(url, styleModel.styleString)
    }

    fun remove(url: String) {
        getStyleKey(url)?.let { File(dir(), it).delete() }
    }

    fun clear() {
        dir().listFiles()?.forEach { it.delete() }
    }
}
