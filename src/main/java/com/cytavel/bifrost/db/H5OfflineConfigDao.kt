/*
 * Stores offline H5 configs in a database table keyed by url and keeps the rows not marked deleted
 * in an in-memory map. saveOrUpdate parses a JSON string holding a "configs" array, then inserts
 * or updates rows by url in one transaction. preload rebuilds the map from the database. query
 * reads the map first, falls back to the database and caches any hit. saveOrUpdate and cleanup
 * never touch the map, so it changes only through preload and query.
 */
package com.cytavel.bifrost.db

import android.content.Context
import android.text.TextUtils
import com.alibaba.j256.ormlite.dao.Dao
import com.alibaba.j256.ormlite.support.DatabaseConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.sql.Savepoint

class H5OfflineConfigDao (context: Context) {

    private var dbOpenHelper = H5OfflineDBOpenHelper(context)
    

    /**
     * Url-keyed copies of rows not marked deleted; entries are removed only by preload's clear.
     */
    private val cache = LinkedHashMap<String, H5OfflineConfigModel>()

    /**
     * Returns null for null or empty input, or when there is no "configs" array; otherwise returns
     * a list that may be empty. Missing string fields become "" and missing booleans become false.
     */
    private fun parseJson(urlConfigs: String?): List<H5OfflineConfigModel>? {
        var configs: ArrayList<H5OfflineConfigModel>? = null
        if (TextUtils.isEmpty(urlConfigs)) {
            return null
        }
        configs = ArrayList<H5OfflineConfigModel>()
        try {
            val json = JSONObject(urlConfigs)
            // For example {"other":1} yields null, so saveOrUpdate returns without touching the
            // database.
            val jsonArray = json.optJSONArray("configs") ?: return null
            val size = jsonArray.length()
            if (size > 0) {
                for (i in 0 until size) {
                    // Array items that are not objects, such as a bare number, are skipped.
                    val config = jsonArray.optJSONObject(i) ?: continue
                    val url = config.optString("url")
                    val appId = config.optString("appId")
                    val path = config.optString("path")
                    val isDeleted = config.optBoolean("isDeleted")
                    val isOnline = config.optBoolean("isOnline")

                    val tempOfflineConfig = H5OfflineConfigModel().apply {
                        this.url = url
                        this.appId = appId
                        this.path = path
                        this.isDeleted = isDeleted
                        this.isOnline = isOnline
                    }
                    configs!!.add(tempOfflineConfig)

                }
            }
        } catch (e: Exception) {
            // Malformed JSON such as "{" ends up here and returns the list built so far, which is
            // often empty.
            e.printStackTrace()
        }
        return configs

    }


    suspend fun cleanup() {
        withContext(Dispatchers.IO) {
            val deleteBuilder = dbOpenHelper.getDao(H5OfflineConfigModel::class.java).deleteBuilder()
            // A delete builder with no where clause removes every row, including soft-deleted
            // ones.
            deleteBuilder.delete()//删除所有
        }
    }


    /**
     * 从数据库预加载数据
     */
    suspend fun preload() = withContext(Dispatchers.IO) {
        // Clearing first drops urls whose rows have been marked deleted since the last load.
        cache.clear()//先清空

        val dao = dbOpenHelper.getDao(H5OfflineConfigModel::class.java)
        val configConditions: List<H5OfflineConfigModel> =
            dao.queryBuilder().where().eq("isDeleted", false).query()
        //预加载到内存中
        for (config in configConditions) {
            // If two rows share a url, the later one wins.
            cache[config.url] = H5OfflineConfigModel().apply {
                this.appId = config.appId
                this.path = config.path
                this.url = config.url
                this.isDeleted = config.isDeleted
                this.isOnline = config.isOnline
            }
        }
    }


    /**
     * Runs on the caller's thread. Misses are not cached, so an unknown url queries the database
     * on every call.
     */
    fun query(url: String?): H5OfflineConfigModel? {
        //优先从内存中取
        if (cache.containsKey(url)) {
            return cache[url]
        }
        var config: H5OfflineConfigModel? = null
        try {
            val dao = dbOpenHelper.getDao(H5OfflineConfigModel::class.java)
            // A row flagged isDeleted is treated as missing and returns null.
            config = dao.queryBuilder().where().eq("url", url).and().eq("isDeleted", false).queryForFirst()

           if (config != null )//预加载到内存中
                cache[config.url] = config;
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return config
    }

    /**
     * Reads straight from the database, bypassing the cache, and includes soft-deleted rows;
     * returns null if the read fails.
     */
    suspend fun queryAll(): List<H5OfflineConfigModel>? = withContext(Dispatchers.IO) {
        var configs: List<H5OfflineConfigModel>? = null
        try {
            configs =  dbOpenHelper.getDao(H5OfflineConfigModel::class.java).queryForAll()//从数据库获取
        } catch (e: Exception) {
            e.printStackTrace()
        }
        configs
    }

    suspend fun saveOrUpdate(urlConfigs: String?): Unit = withContext(Dispatchers.IO) {
        val list = parseJson(urlConfigs) ?: return@withContext
        val dao: Dao<H5OfflineConfigModel, Any>? = try {
            dbOpenHelper.getDao(H5OfflineConfigModel::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        dao?.apply {
            var connection: DatabaseConnection? = null
            var savepoint: Savepoint? = null
            try {
                connection = this.startThreadConnection()
                // All rows share one savepoint: if the third of five entries throws, the first two
                // are rolled back as well.
                savepoint = connection.setSavePoint(null)

                for (next in list) {
                    // The lookup ignores isDeleted, so a soft-deleted row is updated in place, and
                    // can be revived, rather than duplicated.
                    var offlineConfig = this.queryBuilder().where().eq("url", next.url).queryForFirst()
                    if (offlineConfig == null) {
                        offlineConfig = H5OfflineConfigModel().apply {
                            this.url = next.url
                            this.appId = next.appId
                            this.path = next.path
                            this.isDeleted = next.isDeleted
                            this.isOnline = next.isOnline
                        }
                        this.create(offlineConfig)
                    } else {
                        offlineConfig.apply {
                            this.appId = next.appId
                            this.path = next.path
                            this.isDeleted = next.isDeleted
                            this.isOnline = next.isOnline
                        }
                        this.update(offlineConfig)
                    }
                }
                connection?.commit(savepoint)
            } catch (e: Exception) {
                e.printStackTrace()
                try {
                    connection?.rollback(savepoint)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            } finally {
                try {
                    // Runs after both commit and rollback, so the thread connection is always
                    // released.
                    connection?.let { this.endThreadConnection(it) }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }

    }

}
