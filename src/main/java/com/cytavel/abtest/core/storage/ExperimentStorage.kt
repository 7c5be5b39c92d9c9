/*
 * Persists Experiment objects and their config versions in one JSON file in the app's files
 * directory, keyed by experimentId, through JsonParser. Construction reads the app version,
 * deletes the file if the environment stored in shared preferences differs from env, and loads the
 * two maps from it. saveExperiments merges a new batch and drops experiments whose endAppVersion
 * the current app version has passed according to VersionCompareUtil; removeBySplitKeyType drops
 * experiments of one split key type. Both then pack the two maps into dataSnapshot and replace the
 * file through a temporary copy, and every method that reads or changes the maps except
 * hasLocalData is synchronized on the instance.
 */
package com.cytavel.abtest.core.storage

import android.content.Context
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.abtest.core.utils.AbTestUtils
import com.cytavel.abtest.core.utils.VersionCompareUtil
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlin.text.Charsets

class ExperimentStorage(private val context: Context, private val env: String) {

    /**
     * Maps experimentId to Experiment; replaced wholesale only by loadData.
     */
    private var experiments = ConcurrentHashMap<String, Experiment>()
    /**
     * Maps experimentId to that experiment's configVersion and has its entry removed whenever an
     * experiment is removed.
     */
    private var configVersions = ConcurrentHashMap<String, String>()
    /**
     * Reused container handed to JsonParser, holding experiments under DATA_MAP_KEY and
     * configVersions under CONFIG_VERSION_MAP_KEY, the same keys loadData reads back.
     */
    private var dataSnapshot = ConcurrentHashMap<String, Any>()
    private var appVersion = ""

    private fun readFile(file: File): String? {
        var result: String?
        try {
            // Gives "" when the path is not a regular file and null on an I/O error; other
            // exceptions reach the catch in loadData.
            result = if (file.isFile) {
                //打开文件的输入流
                val buffer = FileInputStream(file).use { fis ->
                    ByteArray(fis.available()).also { fis.read(it) }
                }
                String(buffer, Charsets.UTF_8)
            } else {
                ""
            }
        } catch (exp: IOException) {
            result = null
        }
        return result
    }

    @Synchronized
    private fun writeData(map: ConcurrentHashMap<String, Any>): Boolean {
        var flag = false
        // Any exception is swallowed here and shows only as a false return value.
        try {
            val tmpFile = tmpFile()
            if (tmpFile.exists()) {
                tmpFile.delete()
            }
            // The JSON is written completely to the temporary file before the data file is deleted
            // and replaced by the rename.
            val json = JsonParser.toJsonString(map)
            //保存到临时文件中
            FileOutputStream(tmpFile).use { fos ->
                fos.write(json.toByteArray(Charsets.UTF_8))
            }
            val dataFile = dataFile()
            if (dataFile.exists()) {
                dataFile.delete()
            }
            tmpFile.renameTo(dataFile)
            flag = true
        } catch (exp: Exception) {
        }
        return flag
    }

    private fun tmpFile(): File {
        return File(context.filesDir, "$FILE_NAME.tmp")
    }

    private fun dataFile(): File {
        return File(context.filesDir, FILE_NAME)
    }

    @Synchronized
    private fun checkLocalFile() {
        val dataFile = dataFile()
        // An absent value reads as "" and differs from any non-empty env, so the first run with
        // such an env deletes an existing file.
        val lastEnv = context.getSharedPreferences("cytaVelAbtestSP", Context.MODE_PRIVATE).getString("env", "")
        if (lastEnv != env) {
            if (dataFile.exists()) {
                dataFile.delete()
            }
            val editor = context.getSharedPreferences("cytaVelAbtestSP", Context.MODE_PRIVATE).edit()
            editor.putString("env", env)
            editor.apply()
        }
        // There is no try here, so a failing createNewFile throws out of the constructor.
        if (!dataFile.exists()) {
            dataFile.createNewFile()
        }
    }

    @Synchronized
    private fun loadData() {
        try {
            val dataFile = dataFile()
            if (!dataFile.exists()) {
                return
            }
            val content = readFile(dataFile)
            if (content != null) {
                val data = JsonParser.fromJsonString(content)
                if (data != null) {
                    // Each cast throws if its key is missing or holds another type; the catch then
                    // keeps what was assigned so far, e.g. experiments loaded but configVersions
                    // still empty, which getConfigVersions later rebuilds.
                    experiments = data[DATA_MAP_KEY] as ConcurrentHashMap<String, Experiment>
                    configVersions = data[CONFIG_VERSION_MAP_KEY] as ConcurrentHashMap<String, String>
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    fun removeBySplitKeyType(splitKeyType: String) {
        try {
            val iterator = experiments.entries.iterator()
            while (iterator.hasNext()) {
                val experiment = iterator.next().value
                // An experiment with a null or empty splitKeyType is never removed, so passing ""
                // removes nothing.
                if (!experiment.splitKeyType.isNullOrEmpty() && experiment.splitKeyType == splitKeyType) {
                    configVersions.remove(experiment.experimentId)
                    iterator.remove()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // The snapshot is refilled and written even when nothing matched.
        dataSnapshot.clear()
        dataSnapshot[DATA_MAP_KEY] = experiments
        dataSnapshot[CONFIG_VERSION_MAP_KEY] = configVersions
        writeData(dataSnapshot)
    }

    @Synchronized
    fun saveExperiments(experimentList: ArrayList<Experiment>) {
        // Every experiment in one batch gets the same localCacheTime.
        val currentTime = System.currentTimeMillis()
        for (experiment in experimentList) {
            experiment.localCacheTime = currentTime
            experiment.fixCacheExpireTime()
            // An incoming experiment replaces any stored one with the same experimentId.
            experiments[experiment.experimentId] = experiment
        }
        try {
            val iterator = experiments.entries.iterator()
            while (iterator.hasNext()) {
                val experiment = iterator.next().value
                // Only experiments with a non-blank endAppVersion are checked here. This covers
                // ones kept from earlier saves. Every experiment kept gets its configVersion recorded.
                if (!experiment.endAppVersion.isNullOrBlank()) {
                    // Removed only when compareVersion returns a positive result for the current
                    // appVersion against endAppVersion; zero or below keeps it.
                    if (VersionCompareUtil.compareVersion(appVersion, experiment.endAppVersion) > 0) {
                        iterator.remove()
                        configVersions.remove(experiment.experimentId)
                        continue
                    }
                }
                configVersions[experiment.experimentId] = experiment.configVersion
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        dataSnapshot.clear()
        dataSnapshot[DATA_MAP_KEY] = experiments
        dataSnapshot[CONFIG_VERSION_MAP_KEY] = configVersions
        writeData(dataSnapshot)
    }

    /**
     * checkLocalFile creates the file during construction, so this is true afterwards unless the
     * file has since been removed.
     */
    fun hasLocalData(): Boolean {
        return dataFile().exists()
    }

    /**
     * Sits after the property declarations because Kotlin runs initializers in source order;
     * placed above them, the "" and empty-map initializers would overwrite what this block loads.
     */
    init {
        appVersion = AbTestUtils.getAppVersion(context)
        checkLocalFile()
        loadData()
    }

    @Synchronized
    fun getExperiments(): Map<String, Experiment> {
        // Returns the live map, so later saves and removals show through it.
        return experiments
    }

    @Synchronized
    fun getConfigVersions(): Map<String, String> {
        // The map is rebuilt from experiments only when empty, as after a partial load; either way
        // the caller gets the live map.
        if (configVersions.isNotEmpty()) {
            return configVersions
        }
        if (experiments.isNotEmpty()) {
            try {
                val iterator = experiments.entries.iterator()
                while (iterator.hasNext()) {
                    val experiment = iterator.next().value
                    configVersions[experiment.experimentId] = experiment.configVersion
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        return configVersions
    }

    companion object {

        /**
         * These keys are shared by the write path and loadData; renaming one stops loadData from
         * finding data already on disk.
         */
        const val DATA_MAP_KEY = "dataMap"
        const val CONFIG_VERSION_MAP_KEY = "configVersionMap"

        // 数据缓存文件名，不能修改
        const val FILE_NAME = "com.cytavel.abtest.new.data"
    }
}
