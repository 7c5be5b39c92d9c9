/*
 * Builds the download queue from a JSON task configuration and keeps it in a singleton that the
 * download code reads. refreshQueue first tries the configuration from DownloadTaskConfigCenter,
 * accepts it only if it lists the running app version or "all", and otherwise parses a built-in
 * default. It then refills the shared queue in place, ranks items by list position, and copies the
 * retry, concurrency and serial settings out to their holders. findByUrl and getItemsByGroup only
 * read the queue, so they see nothing until refreshQueue has run.
 */
package com.cytavel.filedownload.library_filedownload.queue

import android.content.Context
import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.filedownload.library_filedownload.common.DownloadTaskConfigCenter
import com.cytavel.filedownload.library_filedownload.utils.FileDownLoadUtils

/**
 * A singleton, so taskConfigValue, downloadQueue and the retry fields are one copy shared by every
 * caller in the process.
 */
object DownloadQueueConfigManager {

    //下载队列
    var taskConfigValue: DownloadTaskBean? = null
    /**
     * Callers get this same list instance back from refreshQueue, and it is cleared and refilled
     * in place, so a held reference shows the newest contents after each refresh.
     */
    val downloadQueue = arrayListOf<DownloadTaskBean.DownloadTaskItem>()

    /**
     * Fallbacks used when the parsed configuration gives no retry count or interval; the interval
     * is in milliseconds.
     */
    private const val DEFAULT_RETRY_COUNT = 5
    private const val DEFAULT_RETRY_TIME = 5000L
    /**
     * Overwritten on every refreshQueue call, so code reading these should read them after the
     * refresh it depends on.
     */
    var retryTime: Long = DEFAULT_RETRY_TIME
    var retryCount: Int = DEFAULT_RETRY_COUNT

    /**
     * The lazy value is computed on first access and then kept for the object's lifetime, so the
     * later setSerialMode call inside refreshQueue does not change what this property returns.
     */
    val isSerialMode: Boolean by lazy { DownloadTaskConfigCenter.isSerialMode() }

    /**
     * Returns the stored configuration only when it parses and applies to the running app version;
     * null tells refreshQueue to use the built-in default.
     */
    private fun loadConfig(context: Context): DownloadTaskBean? {
        try {
            val json = DownloadTaskConfigCenter.getQueueJson()
            // A blank value or a bare "{}" is treated as no configuration, so nothing is parsed.
            if (!TextUtils.isEmpty(json) && json != "{}") {
                val taskBean = GsonUtils.fromJson<DownloadTaskBean>(json, DownloadTaskBean::class.java)
                // Gson can yield null for some inputs; that case is treated like a missing
                // configuration.
                taskBean ?: return null
                //验证配置是适用于当前app的, 若不适用则清空轨道
                val appVersion = FileDownLoadUtils.getAppVersion(context)
                // The version field is a comma list, for example "2.1.0,2.2.0", matched exactly
                // against the current version; split does not trim, so "2.1.0, 2.2.0" would only
                // match " 2.2.0". A missing field gives an empty list, which matches nothing.
                val validAppVersionList = taskBean.getAppVersion()?.split(",") ?: arrayListOf()
                // Either an exact version or the literal "all" keeps the configuration; otherwise
                // the stored queue is cleared so the same mismatching JSON is not read again.
                if (!validAppVersionList.contains(appVersion) && !validAppVersionList.contains("all")) {
                    DownloadTaskConfigCenter.clearQueue()
                    return null
                }
                return taskBean
            }
        } catch (e: Exception) {
            // Parsing and version errors end up here and fall through to return null, so
            // refreshQueue switches to the default rather than failing.
            e.printStackTrace()
        }
        return null
    }

    /**
     * Parses a fixed JSON string with a serial mode flag, a retry count of 3, a retry time of 5000
     * and an ordered task list in which related items share a group value and some carry an
     * isABI64 flag or file placement fields; it is used only when loadConfig returns null.
     */
    private fun defaultConfig(): DownloadTaskBean {
        //默认配置
        val defaultConfig ="{\n" +
                "    \"retryCount\":3,\n" +
                "    \"retryTime\":5000,\n" +
                "    \"serialMode\":true,\n" +
                "    \"downloadTaskList\":[\n" +
                "        {\n" +
                "            \"url\":\"https://cdn.files.example/v8a_libWebViewCore_3.22.2.72.240709175818_7z_uc.so\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"url\":\"https://cdn.files.example/v7a_libWebViewCore_3.22.2.72.240709175818_7z_uc.so\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"url\":\"https://cdn.files.example/mpaas_video_player-master-0.0.1.apk\",\n" +
                "            \"group\":\"mpaas_video_player\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"url\":\"https://cdn.files.example/mpaas_video_player-armeabi-v7a-0.0.1.apk\",\n" +
                "            \"group\":\"mpaas_video_player\",\n" +
                "            \"isABI64\":false\n" +
                "        },\n" +
                "        {\n" +
                "            \"url\":\"https://cdn.files.example/mpaas_video_player-arm64-v8a-0.0.1.apk\",\n" +
                "            \"group\":\"mpaas_video_player\",\n" +
                "            \"isABI64\":true\n" +
                "        },\n" +
                "        {\n" +
                "            \"url\":\"https://cdn.files.example/ads_gdt_plugin_4.610.1480_signed.dp\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"url\":\"https://cdn.files.example/ads_csj_plugin_6.0.1.4_signed.dp\"\n" +
                "        },\n" +
                "\n" +
                "        {\n" +
                "            \"url\":\"https://cdn.files.example/huawei_scanplus-master.apk\",\n" +
                "            \"group\":\"huawei_scanplus\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"url\":\"https://cdn.files.example/huawei_scanplus-armeabi-v7a.apk\",\n" +
                "            \"group\":\"huawei_scanplus\",\n" +
                "            \"isABI64\":false\n" +
                "        },\n" +
                "        {\n" +
                "            \"url\":\"https://cdn.files.example/huawei_scanplus-arm64-v8a.apk\",\n" +
                "            \"group\":\"huawei_scanplus\",\n" +
                "            \"isABI64\":true\n" +
                "        },\n" +
                "        {\n" +
                "            \"url\":\"https://cdn.files.example/oho_opencv_ocr_1.0.6_signed.dp\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"url\":\"https://cdn.files.example/gaode_tts_v2_9.8.1.dp\"\n" +
                "        },\n" +
                "\n" +
                "        {\n" +
                "            \"url\":\"https://cdn.files.example/bytedcert-master-1.0.5.apk\",\n" +
                "            \"group\":\"bytedcert\"\n" +
                "        },{\n" +
                "            \"url\":\"https://cdn.files.example/bytedcert-armeabi-v7a-1.0.0.apk\",\n" +
                "            \"group\":\"bytedcert\",\n" +
                "            \"isABI64\":false\n" +
                "        },{\n" +
                "            \"url\":\"https://cdn.files.example/bytedcert-arm64-v8a-1.0.0.apk\",\n" +
                "            \"group\":\"bytedcert\",\n" +
                "            \"isABI64\":true\n" +
                "        }\n" +
                "        ,\n" +
                "\n" +
                "        {\n" +
                "            \"assetName\":\"aliyun_face-master-1.0.3.apk\",\n" +
                "            \"url\":\"https://cdn.files.example/aliyun_face-master-1.0.3.apk\",\n" +
                "            \"group\":\"aliyun_face\",\n" +
                "            \"md5\":\"fe6a3f42c4b7cef0ea697f75216c6378\",\n" +
                "            \"parentDir\":\"qigsaw\",\n" +
                "            \"filePath\":\"cytavel/aliyun_face/1.0.1@1\",\n" +
                "            \"name\":\"aliyun_face-master.apk\"\n" +
                "        },{\n" +
                "            \"url\":\"https://cdn.files.example/aliyun_face-armeabi-v7a-1.0.3.apk\",\n" +
                "            \"group\":\"aliyun_face\",\n" +
                "            \"isABI64\":false\n" +
                "        },{\n" +
                "            \"assetName\":\"aliyun_face-arm64-v8a-1.0.3.apk\",\n" +
                "            \"url\":\"https://cdn.files.example/aliyun_face-arm64-v8a-1.0.3.apk\",\n" +
                "            \"group\":\"aliyun_face\",\n" +
                "            \"isABI64\":true,\n" +
                "            \"md5\":\"fcbdd392f69b1157c5d1c004ff3e970d\",\n" +
                "            \"parentDir\":\"qigsaw\",\n" +
                "            \"filePath\":\"cytavel/aliyun_face/1.0.1@1\",\n" +
                "            \"name\":\"aliyun_face-arm64-v8a.apk\"\n" +
                "        }\n" +
                "        ,\n" +
                "\n" +
                "        {\n" +
                "            \"assetName\":\"jdunionsdk-master-0.0.3.apk\",\n" +
                "            \"url\":\"https://cdn.files.example/jdunionsdk-master-0.0.3.apk\",\n" +
                "            \"md5\":\"051024d18d38373ecf93db18d054569c\",\n" +
                "            \"parentDir\":\"qigsaw\",\n" +
                "            \"filePath\":\"cytavel/jdunionsdk/1.0.0@1\",\n" +
                "            \"name\":\"jdunionsdk-master.apk\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"assetName\":\"jdunionsdk-arm64-v8a-0.0.1.apk\",\n" +
                "            \"url\":\"https://cdn.files.example/jdunionsdk-arm64-v8a-0.0.1.apk\",\n" +
                "            \"md5\":\"4e8580634a4d383179e70633055f85d8\",\n" +
                "            \"parentDir\":\"qigsaw\",\n" +
                "            \"filePath\":\"cytavel/jdunionsdk/1.0.0@1\",\n" +
                "            \"name\":\"jdunionsdk-arm64-v8a.apk\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"assetName\":\"duoduojinbao-master-0.0.1.apk\",\n" +
                "            \"url\":\"https://cdn.files.example/duoduojinbao-master-0.0.1.apk\",\n" +
                "            \"md5\":\"9fb2c52210b90f336bec635e4bfa9acf\",\n" +
                "            \"parentDir\":\"qigsaw\",\n" +
                "            \"filePath\":\"cytavel/duoduojinbao/1.0.0@1\",\n" +
                "            \"name\":\"duoduojinbao-master.apk\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"assetName\":\"duoduojinbao-arm64-v8a-0.0.1.apk\",\n" +
                "            \"url\":\"https://cdn.files.example/duoduojinbao-arm64-v8a-0.0.1.apk\",\n" +
                "            \"md5\":\"daf351cbab64cf0f6805958eeb7308b5\",\n" +
                "            \"parentDir\":\"qigsaw\",\n" +
                "            \"filePath\":\"cytavel/duoduojinbao/1.0.0@1\",\n" +
                "            \"name\":\"duoduojinbao-arm64-v8a.apk\"\n" +
                "        }\n" +
                "    ]\n" +
                "}"

        // The string is a constant, so the result is the same task list on every call, built as
        // new objects each time.
        return GsonUtils.fromJson<DownloadTaskBean>(defaultConfig, DownloadTaskBean::class.java)
    }

    /**
     * 读取下发的配置, 并解析, 保存下发的下载队列
     */
    fun refreshQueue(context: Context): ArrayList<DownloadTaskBean.DownloadTaskItem> {
        // Throwable is caught here, wider than the Exception caught in loadConfig, so an error
        // from defaultConfig is also handled.
        try {
            taskConfigValue = loadConfig(context)
            if (taskConfigValue == null) {
               taskConfigValue =  defaultConfig()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // On failure the previous queue is returned untouched and the retry, concurrency and
            // serial settings below are not updated.
            return downloadQueue
        }

        // If the configuration has no task list, this block is skipped and the queue keeps its
        // earlier items, while the settings below are still applied.
        taskConfigValue?.getDownloadTaskList()?.let { taskList->
            downloadQueue.apply {
                // Clearing first keeps items from an earlier configuration from being mixed with
                // the new ones.
                clear()
                //增加 优先级字段
                val size = taskList.size
                // Earlier entries get higher numbers: with 3 tasks, indexes 0, 1, 2 get priorities
                // 3, 2, 1, so the first listed task ranks highest.
                taskList.forEachIndexed { index, item ->
                    item.priority = size - index
                }
                // The queue holds the same item objects that were just given priorities, not
                // copies.
                addAll(taskList)
            }
        }
        //重置轨道并发量
        DownloadTaskQueueController.concurrency = downloadQueue.size
        //每轮备份 重试次数和间隔
        retryCount = taskConfigValue?.getRetryCount()?: DEFAULT_RETRY_COUNT
        // A missing value falls back to the constant; for example, a configuration without
        // retryTime gives 5000.
        retryTime = taskConfigValue?.getRetryTime()?: DEFAULT_RETRY_TIME
        // Written back to DownloadTaskConfigCenter, where the lazy isSerialMode reads it the first
        // time it is accessed.
        DownloadTaskConfigCenter.setSerialMode(taskConfigValue?.getSerialMode()?: true)
        return downloadQueue
    }

    /**
     * Linear search that returns the first item whose url equals the argument exactly, or null
     * when none matches or the queue is empty.
     */
    fun findByUrl(url: String): DownloadTaskBean.DownloadTaskItem? {
        if (downloadQueue.isEmpty()) {
            return null
        }
        // With duplicate URLs, only the earliest, highest priority entry is found.
        downloadQueue.forEach{
            if (it.url == url) {
                return it
            }
        }
        return null
    }

    /**
     * Returns a new list holding the items whose group equals the argument, in queue order; adding
     * or removing on it does not change downloadQueue, though the items are shared.
     */
    fun getItemsByGroup(group: String): MutableList<DownloadTaskBean.DownloadTaskItem> {
        val itemList = mutableListOf<DownloadTaskBean.DownloadTaskItem>()
        if (downloadQueue.isEmpty()) {
            return itemList
        }
        // Items with no group never match a non-null group string, so an ungrouped task is not
        // returned here.
        downloadQueue.filter{ it.group == group }.apply {
            itemList.addAll(this)
        }
        return itemList
    }

    /**
     * A public constant, readable from outside the object.
     */
    const val DEFAULT_ZERO = 0
    /**
     * Returns the built-in interval, not the value set by the latest refresh; read retryTime for
     * that.
     */
    fun getDefaultRetryTime(): Long{
        return DEFAULT_RETRY_TIME
    }
    /**
     * Like getDefaultRetryTime, this ignores the loaded configuration and always returns 5.
     */
    fun getDefaultRetryCount(): Int{
        return DEFAULT_RETRY_COUNT
    }
}
