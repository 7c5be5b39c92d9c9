/*
 * Keeps a list of AbExceptionInfo records in memory and mirrors it to a JSON file in the app's
 * files directory, using ExceptionInfoJsonParser for the format. On construction it first deletes
 * the file if the environment name stored in shared preferences differs from env, then loads
 * whatever the file holds into the cache. Each add or clearCache changes the list and rewrites the
 * whole file, writing a temporary file first and then renaming it over the data file. The loading,
 * writing and public methods are synchronized on the instance, and failures are tracked to HiUBT
 * rather than thrown.
 */
package com.cytavel.abtest.core.storage

import android.content.Context
import com.cytavel.abtest.core.bean.AbExceptionInfo
import com.cytavel.abtest.core.utils.AbTestApplication
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.CustomUbtEvent
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlin.text.Charsets

/**
 * 实验异常信息，三方存储保存
 */
class ExceptionInfoStorage(private val env: String) {

    /**
     * 内存临时缓存
     */
    private var cache: MutableList<AbExceptionInfo> = mutableListOf()

    /**
     * Replaced wholesale by loadData, and afterwards only changed in place by add and clearCache.
     */
    init {
        /**
         * 初始化
         */
        checkLocalFile()
        // Runs after checkLocalFile so that a file left from another environment is already gone
        // and never loaded into the cache.
        loadData()
    }

    /**
     * 读取三方存储的缓存文件 string
     */
    private fun readFile(file: File): String? {
        // Stays "" when the path is not a regular file, and becomes null only on an I/O error,
        // which loadData answers by keeping the current cache.
        var result : String? = ""
        try {
            if (file.isFile) {
                //打开文件的输入流
                val buffer = FileInputStream(file).use { fis ->
                    ByteArray(fis.available()).also { fis.read(it) }
                }
                result = String(buffer, Charsets.UTF_8)
            }
        } catch (exp: FileNotFoundException) {
            HiUBT.getInstance().track(CustomUbtEvent("readFile: ${exp.message}", "ab_exception_info"))
            result = null
        } catch (exp: IOException) {
            HiUBT.getInstance().track(CustomUbtEvent("readIO: ${exp.message}", "ab_exception_info"))
            result = null
        }
        return result
    }

    /**
     * 写数据到三方存储的缓存文件
     */
    @Synchronized
    private fun writeData(list:List<AbExceptionInfo>) : Boolean {
        var flag: Boolean
        try {
            // The full JSON lands in the temporary file before the data file is deleted, so the
            // old content is only removed once the new content has been written.
            val tmpFile = tmpFile()
            if (tmpFile.exists()){
                tmpFile.delete()
            }
            val json = ExceptionInfoJsonParser.toJson(list)
            //保存到临时文件中
            FileOutputStream(tmpFile).use { fos ->
                fos.write(json.toByteArray(Charsets.UTF_8))
            }
            val dataFile = dataFile()
            if (dataFile.exists()){
                dataFile.delete()
            }
            tmpFile.renameTo(dataFile)
            flag = true
        }catch (exp:Exception) {
            HiUBT.getInstance().track(CustomUbtEvent("writeData: ${exp.message}", "ab_exception_info"))
            flag = false
        }
        return flag
    }

    /**
     * 临时文件
     */
    private fun tmpFile(): File {
        return File(AbTestApplication.getApplication().applicationContext?.filesDir, "$FILE_NAME.tmp")
    }

    /**
     * 存储文件
     */
    private fun dataFile(): File {
        return File(AbTestApplication.getApplication().applicationContext?.filesDir, FILE_NAME)
    }

    /**
     * 是否需要验证file和SP
     * 如果切换了环境，就需要删除缓存
     */
    @Synchronized
    private fun checkLocalFile() {
        try {
            // 获取文件
            val dataFile = dataFile()
            // 获得环境
            val lastEnv = AbTestApplication.getApplication().applicationContext?.getSharedPreferences("cytaVelAbtestExceptionSP", Context.MODE_PRIVATE)?.getString("env", "") ?: ""
            // 环境不一致就清空缓存，清楚数据
            if (lastEnv != env) {
                // Reached when the stored env differs, e.g. stored "test" and env "prod": the old
                // file is deleted and "prod" is saved; a missing preference reads as "", so this
                // also runs on first use with any non-empty env.
                if (dataFile.exists()) {
                    dataFile.delete()
                }
                // The preference file cytaVelAbtestExceptionSP is separate from the
                // cytaVelAbtestSP file ExperimentStorage uses, so each store notices an
                // environment change on its own.
                val editor = AbTestApplication.getApplication().applicationContext?.getSharedPreferences("cytaVelAbtestExceptionSP", Context.MODE_PRIVATE)?.edit()
                editor?.putString("env", env)
                editor?.apply()
            }
            // Leaves an empty data file, which readFile returns as "" and fromJson turns into an
            // empty list.
            if (!dataFile.exists()) {
                dataFile.createNewFile()
            }
        } catch (e: Exception) {
            HiUBT.getInstance().track(CustomUbtEvent("checkLocalFile: ${e.message}", "ab_exception_info"))
        }
    }

    /**
     * 加载本地持久化数据到内存中
     */
    @Synchronized
    private fun loadData() {
        try {
            val dataFile = dataFile()
            if (!dataFile.exists()) {
                return
            }
            val content = readFile(dataFile)
            if (content != null) {
                val data = ExceptionInfoJsonParser.fromJson(content)
                // The parsed list becomes the cache; a null read leaves the previous, initially
                // empty, list in place.
                cache = data
            }
        } catch (e: Exception) {
            HiUBT.getInstance().track(CustomUbtEvent("readData: ${e.message}", "ab_exception_info"))
            e.printStackTrace()
        }
    }


    @Synchronized
    fun getCache(): List<AbExceptionInfo> {
        // Returns the live cache list itself, so later add or clearCache calls are visible through
        // it.
        return cache
    }

    @Synchronized
    fun add(experimentInfo: AbExceptionInfo) {
        // The record goes into memory before the write, so it stays in the cache even if writing
        // fails.
        try {
            // 添加到缓存
            cache.add(experimentInfo)
            // 写到本地
            writeData(cache)
        } catch (e: Exception) {
            HiUBT.getInstance().track(CustomUbtEvent("updateData: ${e.message}", "ab_exception_info"))
        }
    }

    @Synchronized
    fun clearCache(){
        try {
            cache.clear()
            // With an empty list toJson gives "", so the data file is rewritten as an empty file.
            writeData(cache)
        } catch (e: Exception) {
            HiUBT.getInstance().track(CustomUbtEvent("clearCache: ${e.message}", "ab_exception_info"))
            e.printStackTrace()
        }
    }


    /**
     * Both the data file and its ".tmp" sibling are named from FILE_NAME.
     */
    companion object{
        // 数据缓存文件名，不能修改
        const val FILE_NAME = "com.cytavel.abtest.new.exception.info"
    }
}
