package com.cytavel.library.lego.engine.support.cache

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.utils.LegoTrackHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * A page's last modules (and extensions), kept as JSON in a file per page key, so the page can show
 * them before the network answers. An unreadable file counts as no cache.
 */
class ModuleCacheManager(context: Context, pageKey: String) {

    private val gson = Gson()
    private val dir = File(context.filesDir, "lego_cache")
    private val modulesFile = File(dir, "$pageKey.json")
    private val extensionsFile = File(dir, "${pageKey}_extensions.json")
    private val mainHandler = Handler(Looper.getMainLooper())
    private var executor: ExecutorService? = null

    fun hasCache() = modulesFile.isFile && modulesFile.length() > 0

    fun loadModules(): MutableList<ModuleEntity>? {
        if (!hasCache()) return null
        return try {
            gson.fromJson(modulesFile.readText(), object : TypeToken<MutableList<ModuleEntity>>() {}.type)
        } catch (e: Exception) {
            LegoTrackHelper.reportError("error_module_cache", modulesFile.name, e)
            null
        }
    }

    /** Reads the cache in the background; [callback] runs on the main thread. */
    fun loadModulesAsync(callback: (MutableList<ModuleEntity>?) -> Unit) {
        executor().execute {
            val modules = loadModules()
            mainHandler.post { callback(modules) }
        }
    }

    fun saveModules(modules: List<ModuleEntity>) = write(modulesFile, gson.toJson(modules))

    /** The same as [saveModules], for modules loaded ahead of the page. */
    fun cacheModules(modules: List<ModuleEntity>) = saveModules(modules)

    fun saveExtensions(extensions: Map<String, Any?>) = write(extensionsFile, gson.toJson(extensions))

    fun close() {
        executor?.shutdown()
        executor = null
    }

    private fun write(file: File, json: String) {
        try {
            dir.mkdirs()
            file.writeText(json)
        } catch (e: Exception) {
            LegoTrackHelper.reportError("error_module_cache", file.name, e)
        }
    }

    @Synchronized
    private fun executor(): ExecutorService =
        executor ?: Executors.newSingleThreadExecutor().also { executor = it }
}
