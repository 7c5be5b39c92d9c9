/*
 * Stores module configs and cached experiment results in a Room database and serves them
 * synchronously on the caller's thread. createDatabase must run first, because every other method
 * reads the lateinit database field. Module updates are applied asynchronously in one transaction,
 * after which needsRefresh is raised and the listener is told. A cached result stays valid only
 * while its stored md5 matches the md5 of the current config text.
 */
package com.cytavel.configcenterclient.repository.db

import android.content.Context

import androidx.room.Room

import com.cytavel.configcenterclient.ConfigCenterUtils
import com.cytavel.configcenterclient.ConfigLogger
import com.cytavel.configcenterclient.CoroutineSupport
import com.cytavel.configcenterclient.abtest.db.TweakCache
import com.cytavel.configcenterclient.contains
import com.cytavel.configcenterclient.core.ModuleItem
import com.cytavel.configcenterclient.repository.ConfigRepository

import kotlinx.coroutines.launch

internal class DbConfigRepository(private val context: Context) : ConfigRepository {

    /**
     * Unset until createDatabase runs, and any earlier access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var configCenterDatabase : ConfigCenterDatabase

    /**
     * Written from the update coroutine on both success and failure, so readers on other threads
     * see the change.
     */
    @Volatile
    var needsRefresh = false

    override fun getConfigValue(moduleCode: String, configCode: String): String? {
        return configCenterDatabase.configItemDao().queryValue(moduleCode, configCode)
    }

    /**
     * Returns a cached result only when its stored md5 equals the md5 of configText. For example,
     * if the text changed after saveCache, the two md5s differ, the stale row is deleted inside
     * the same transaction and null is returned, the same as a miss.
     */
    override fun getCachedResult(moduleCode: String, configCode: String, configText: String): String? {
        var ans : String? = null
        configCenterDatabase.runInTransaction {
            val result = configCenterDatabase.tweakCacheDao().find(moduleCode, configCode)
            if (result?.md5 == ConfigCenterUtils.md5(configText)) {
                if (ConfigLogger.isDebug())
                ConfigLogger.log(tag,"发现 模块:${moduleCode} - 配置:${configCode} 的计算缓存 =》直接返回实验结果${result?.result}")
                ans = result?.result
            } else if (result != null) {
                ConfigLogger.log(tag, "缓存失效，删除缓存结果")
                configCenterDatabase.tweakCacheDao().delete(moduleCode, configCode)
            }
        }
        if (ans == null && ConfigLogger.isDebug()) {
            ConfigLogger.log(tag, "未发现 模块:${moduleCode} - 配置:${configCode} 的计算缓存 =》开始实时计算实验条件")
        }
        return ans
    }

    override fun getModuleConfigs(moduleCode: String): Map<String, String> {
        val map = HashMap<String, String>()
        configCenterDatabase.configItemDao().queryByModule(moduleCode).forEach {
            map[it.keyCode] = it.keyValue
        }
        return map
    }

    override fun createDatabase() {
        val start = System.currentTimeMillis()
        configCenterDatabase = Room.databaseBuilder(
            context.applicationContext,
            ConfigCenterDatabase::class.java,
            "configCenter.db"
        ).allowMainThreadQueries().build()
        val end = System.currentTimeMillis()
        if (ConfigLogger.isDebug())
        ConfigLogger.log(tag," create configCenter database wasted ${(end - start)} million seconds")
    }

    /**
     * The lock covers only launching the coroutine and is released before the transaction runs.
     */
    @Synchronized
    override fun updateModule(moduleInfo: ModuleItem, updateListener: ConfigRepository.UpdateListener?) {
        val data = moduleInfo.data
        CoroutineSupport.scope().launch {
            try {
                configCenterDatabase.runInTransaction {
                    // 多配置一起处理
                    val configItemDao = configCenterDatabase.configItemDao()
                    val moduleItemDao = configCenterDatabase.moduleItemDao()
                    data?.forEach { singleConfigItem ->
                        singleConfigItem.moduleCode = moduleInfo.moduleCode
                        val keyType = singleConfigItem.keyType
                        // Runs once per config item, so a null or empty data list writes no module
                        // row yet still reports success.
                        moduleItemDao.insert(moduleInfo)
                        when (singleConfigItem.actionCode) {
                            "insert", "update" -> {
                                ConfigLogger.log(tag, "keyType = $keyType => $singleConfigItem")
                                configItemDao.insert(singleConfigItem)
                            }
                            "delete" -> {
                                configItemDao.delete(singleConfigItem)
                            }
                            else -> if (ConfigLogger.isDebug()) ConfigLogger.d(tag, "")
                        }
                    }
                    // Called inside the transaction, so an exception from the listener rolls back
                    // the writes and also leads to onFailure.
                    updateListener?.onSuccess()
                    needsRefresh = true
                }
            } catch (e: Exception) {
                ConfigLogger.d(tag, "update module${moduleInfo.moduleCode} failed ")
                e.printStackTrace()
                needsRefresh = true
                updateListener?.onFailure()
            }
        }
    }

    override fun saveCache(moduleCode: String, configCode: String, md5: String, tweakResult: String): Boolean {
        val tweakDao = configCenterDatabase.tweakCacheDao()
        // The insert returns the new row id, so a positive value means the row was written.
        return tweakDao.insert(TweakCache(moduleCode, configCode, tweakResult, md5)) > 0
    }

    override fun clearAll() {
        configCenterDatabase.clearAllTables()
    }

    override fun removeConfig(moduleCode: String, configCode: String): Boolean {
        // Only checks existence through the contains extension on the DAO, and no row is removed.
        return configCenterDatabase.configItemDao().contains(moduleCode, configCode)
    }

    fun getModuleItems() : List<ModuleItem> {
        return configCenterDatabase.moduleItemDao().getAll()
    }

    companion object {
        private val tag = "DbConfigRepository"
    }
}
