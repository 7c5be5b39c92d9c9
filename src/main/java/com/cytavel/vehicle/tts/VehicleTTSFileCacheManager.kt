/*
 * Keeps text-to-speech audio files on local storage and finds them for a text or file name. Two
 * zipped sets of audio are unpacked into cache-directory folders: one from the app assets and one
 * downloaded from a configured URL. A third store is a disk LRU cache of single clips written by
 * save. preformed starts both unpacks, and each one swaps in its folder under lock. After a
 * successful swap it sends a content-URI change, and the observer that refreshDiskCache registers
 * then rebuilds the file-name maps that find and findByName search.
 */
package com.cytavel.vehicle.tts

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.annotation.WorkerThread
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.disklrucache.DiskLruCache
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.publicbundle.sp.SPHandle
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.zip.ZipInputStream
import kotlin.io.use
import kotlin.math.pow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import okhttp3.Request
import okio.buffer
import okio.sink
import okio.source

/**
 * Hashes the string's default-charset bytes with MD5 and returns lowercase hex with each byte
 * padded to two digits (0x0a becomes "0a"), so a result is 32 characters long. Returns an empty
 * string if anything throws.
 */
internal fun String.md5(): String {
    return try {
        val builder = StringBuilder()
        val md5bytes: ByteArray = MessageDigest.getInstance("MD5").digest(toByteArray())
        for (b in md5bytes) {
            val one = Integer.toHexString(b.toInt() and 0xff)
            if (one.length < 2) {
                builder.append("0")
            }
            builder.append(one)
        }
        builder.toString()
    } catch (e: Throwable) {
        ""
    }
}

/**
 *  @description 线上语音音频资源缓存管理类
 */
object VehicleTTSFileCacheManager {

    /**
     * Folder names under context.cacheDir; the _tmp suffix of ASSETS_DIR and NETWORK_DIR names the
     * staging folder used while unpacking.
     */
    private const val DIR = "tts_res"
    private const val ASSETS_DIR = "tts_audio_res"
    private const val NETWORK_DIR = "tts_network_audio_res"
    private const val IO_BUFFER_SIZE = 2048
    /**
     * Byte limit of the disk LRU cache: 1024 * 1024 * 15 = 15,728,640 bytes.
     */
    private const val MAX_SIZE = 1024 * 1024 * 15L
    /** 最大重试次数*/
    private const val RETRY_ACCESS_TOKEN_MAX_NUM = 3
    /** 重试 token Msg.what*/
    private const val RETRY_ACCESS_TOKEN_MSG_WHAT = 0x666

    /** 线程处理 handler*/
    private val mHandler by lazy {
        // Bound to the main looper, so delayed retry messages are queued there whatever thread
        // checkAndRefreshToken runs on.
        TtsRetryHandler(Looper.getMainLooper())
    }

    /**
     * Outcome of checkDownloadAndUnzipTTSAudioRes; code is the number passed to Ubt.ubt when the
     * direct fallback download fails.
     */
    enum class DownloadResult(val code: Int) {
        SUCCESS(0),
        SKIPPED(1),
        NETWORK_ERROR(2),
        HTTP_ERROR(3),
        BODY_NULL(4),
        UNZIP_FAILED(5),
        RENAME_FAILED(6),
        OTHER_FAILED(7)
    }

    /**
     * Schedules the network download as unique work, so a new request with the same name replaces
     * any pending one.
     */
    private fun enqueueDownloadWork(context: Context, resUrl: String) {
        try {
            // Runs only once the device is connected, backs off exponentially from 30 seconds, and
            // hands the URL to the worker under the key "url".
            WorkManager.getInstance(context).enqueueUniqueWork(
                NETWORK_DIR + "_download",
                ExistingWorkPolicy.REPLACE,
                OneTimeWorkRequest.Builder(TTSAudioResDownloadWorker::class.java)
                    .setConstraints(
                        Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()
                    )
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
                    .setInputData(Data.Builder().putString("url", resUrl).build())
                    .build()
            )
        } catch (e: Throwable) {
            // If WorkManager cannot be reached or enqueuing throws, the download runs directly on
            // the IO dispatcher with no network constraint or retry.
            Dispatchers.IO.asExecutor().execute {
                val ret = checkDownloadAndUnzipTTSAudioRes(context, resUrl)
                // SUCCESS and SKIPPED report nothing. Every failure reports the same event name,
                // and only the numeric code tells the failures apart.
                val event = when (ret) {
                    DownloadResult.SUCCESS,
                    DownloadResult.SKIPPED -> return@execute

                    DownloadResult.NETWORK_ERROR -> "vehicle_tts_network_fail"
                    DownloadResult.HTTP_ERROR -> "vehicle_tts_network_fail"
                    DownloadResult.BODY_NULL -> "vehicle_tts_network_fail"
                    DownloadResult.UNZIP_FAILED -> "vehicle_tts_network_fail"
                    DownloadResult.RENAME_FAILED -> "vehicle_tts_network_fail"
                    DownloadResult.OTHER_FAILED -> "vehicle_tts_network_fail"
                }
                Ubt.ubt(event, ret.code.toString())
            }
        }
    }

    /**
     * Opened lazily on first use. Yields null if the application context, the folder or the open
     * call fails, and every user checks for that null.
     */
    private val mDiskLruCache by lazy {
        try {
            val cxt: Context? = try {
                Utils.getApp()
            } catch (e: Throwable) {
                null
            }
            cxt?.let {
                // The folder name ends in 1 in the main process and 0 in any other, so the two
                // kinds of process keep separate LRU journals.
                val cacheDir = File(it.cacheDir, "tts_res_${
                    if (VehicleMultiProcessUtils.isMainProcess(it)) 1 else 0
                }").apply {
                    if (!exists()) mkdirs()
                }
                if (cacheDir.exists()) {
                    // App version 1 and one value per entry, so index 0 is the only file slot of
                    // an entry.
                    return@lazy DiskLruCache.open(cacheDir, 1, 1, MAX_SIZE)
                }
            }
        } catch (e: Throwable) {
        }
        null
    }

    /**
     * The first read scans the folders and registers the change observer. Later refreshes update
     * lastDiskCache, which lookups prefer over this value.
     */
    private val mDiskCache by lazy {
        refreshDiskCache(null)
    }

    private val mObserverRegistered by lazy {
        AtomicBoolean(false)
    }

    /**
     * Latest result of refreshDiskCache. It is volatile so a scan done on an IO thread is seen by
     * lookups on other threads.
     */
    @Volatile
    private var lastDiskCache: List<Map<String, File>>? = null

    /**
     * 读取流生成 MD5
     */
    private fun md5(iStream: InputStream): String {
        // Reads the stream to its end, updating the digest in 2048-byte chunks, and gives the hex
        // digest in the same format as String.md5. Returns an empty string on any error.
        try {
            val buffer = ByteArray(IO_BUFFER_SIZE)
            val digest = MessageDigest.getInstance("MD5")
            var len = iStream.read(buffer)
            while (len > 0) {
                digest.update(buffer, 0, len)
                len = iStream.read(buffer)
            }
            val sb = StringBuilder()
            for (b in digest.digest()) {
                val hex = Integer.toHexString(0xFF and b.toInt())
                if (hex.length < 2) {
                    sb.append("0")
                }
                sb.append(hex)
            }
            return sb.toString()
        } catch (e: Throwable) {
            return ""
        }
    }

    private fun networkVoiceResSync(context: Context) {
        val resUrl = try {
            // The URL comes from the "tts_audio_res_url" key of the "hitch" module config. A
            // missing key, a failed lookup or an empty value schedules nothing.
            ConfigCenterManager.Companion.getInstance().getModuleConfig("hitch").getString("tts_audio_res_url", null)
        } catch (e: Throwable) {
            null
        }
        if (resUrl?.isNotEmpty() == true) {
            enqueueDownloadWork(context, resUrl)
        }
    }

    private fun notifyTtsResUpdate(context: Context) {
        try {
            // This URI is the one refreshDiskCache observes. Because the notification goes through
            // the content resolver, observers in other processes of the app receive it too.
            context.contentResolver.notifyChange(
                Uri.Builder()
                    .scheme("content")
                    .authority("${context.packageName}.tts.provider")
                    .appendPath("tts_res_updated")
                    .build(),
                null
            )
        } catch (e: Throwable) {
        }
    }

    /**
     * 刷新本地语音文件缓存
     */
    @WorkerThread
    private fun refreshDiskCache(context: Context?): List<Map<String, File>>? = try {
        // The inner runCatching lets a failed observer registration still leave cacheDir usable
        // for the scan, while the outer one returns null if no context is available.
        runCatching {
            val ctx = context ?: Utils.getApp()
            runCatching {
                // compareAndSet makes registration happen at most once per process, even though
                // this method runs again on every change notification.
                if (mObserverRegistered.compareAndSet(false, true)) {
                    ctx.contentResolver.registerContentObserver(
                        Uri.Builder()
                            .scheme("content")
                            .authority("${ctx.packageName}.tts.provider")
                            .appendPath("tts_res_updated")
                            .build(),
                        false,
                        object : ContentObserver(Handler(Looper.getMainLooper())) {
                            override fun onChange(selfChange: Boolean) {
                                Dispatchers.IO.asExecutor().execute {
                                    // Only refreshes once an earlier scan has stored a result.
                                    if (lastDiskCache != null) {
                                        refreshDiskCache(ctx)
                                    }
                                }
                            }
                        }
                    )
                }
            }
            ctx.cacheDir
        }.getOrNull()?.let { cacheDir ->
            lock {
                // The network folder is listed before the asset folder, and lookups return the
                // first existing file, so network audio wins when both folders hold the same name.
                val all = listOf(NETWORK_DIR, ASSETS_DIR)
                val result = all.map { dirName ->
                    mutableMapOf<String, File>().apply {
                        FileUtils.listFilesInDir(File(cacheDir, dirName)).forEach { file ->
                            this[file.name] = file
                        }
                    }.toMap()
                }
                lastDiskCache = result
                return@lock result
            }
        }
    } catch (e: Throwable) {
        null
    }

    /**
     * 解压 Zip
     */
    private fun unZip(zipIStream: ZipInputStream, destDir: File): Boolean = try {
        // Clears the destination first, so files from an earlier failed unpack cannot mix with the
        // new ones.
        FileUtils.delete(destDir)
        // The trailing separator stops a sibling such as tts_res_tmpX from passing the prefix
        // check meant for tts_res_tmp.
        val destDirCanonicalPath = destDir.canonicalPath + File.separator
        zipIStream.use {
            while (true) {
                // nextEntry returns null after the last entry, which ends the loop with true. Any
                // failed entry returns false at once and leaves a partial folder for the caller to
                // delete.
                val zipEntry = it.nextEntry ?: break
                val destFile =
                    File(destDir.absolutePath + File.separator + zipEntry.name)
                val destFileCanonicalPath = destFile.canonicalPath
                // 防止压缩包内的路径跳出目标目录
                if (!destFileCanonicalPath.startsWith(destDirCanonicalPath)) {
                    return@use false
                }
                if (zipEntry.isDirectory) {
                    if (!FileUtils.createOrExistsDir(destFile)) {
                        return@use false
                    }
                } else {
                    if (!FileUtils.createOrExistsFile(destFile)) {
                        return@use false
                    }
                    // Reads from the shared stream, which holds only the current entry's bytes
                    // until nextEntry is called.
                    if (!unzipChildFile(zipIStream, destFile)) {
                        return@use false
                    }
                }
            }
            true
        }
    } catch (e: Throwable) {
        false
    }

    /**
     * 解压 assets 文件夹下的语音压缩文件
     * 版本不一致重新解压
     */
    @WorkerThread
    private fun unzipAssetsTTSAudioRes(context: Context) {
        try {
            lock {
                val tmpDirName = "${ASSETS_DIR}_tmp"
                // The asset zip is hashed in full and its MD5 compared with the one stored after
                // the last swap. The work is redone when the hashes differ or the folder is gone.
                val audioMD5 = context.assets.open("${ASSETS_DIR}.zip").use {
                    md5(it)
                }
                val cacheDir = context.cacheDir
                val lastAudioMD5 = SPHandle.getInstance(context).getString("last_assets_tts_audio_md5", "")
                val unzip = audioMD5 != lastAudioMD5 || !File(
                    cacheDir, ASSETS_DIR
                ).exists()
                if (unzip) {
                    // Opened a second time because hashing consumed the first stream.
                    val iStream = context.assets.open("${ASSETS_DIR}.zip")
                    val unzipSuccess = unZip(
                        ZipInputStream(iStream), File(cacheDir, tmpDirName)
                    )
                    if (unzipSuccess) {
                        val oldDir = File(cacheDir, ASSETS_DIR)
                        // The old folder must be deleted, or already absent, before the staging
                        // folder can take its name. If the rename fails, the staging folder is
                        // removed.
                        val rename = (!oldDir.exists() || FileUtils.delete(oldDir)) && FileUtils.rename(
                            File(cacheDir, tmpDirName), ASSETS_DIR
                        )
                        if (rename) {
                            // Stored only after a successful swap, so a failure leaves the old MD5
                            // and the next call tries again.
                            SPHandle.getInstance(context).putString("last_assets_tts_audio_md5", audioMD5)
                            notifyTtsResUpdate(context)
                        } else {
                            FileUtils.delete(File(cacheDir, tmpDirName))
                        }
                    } else {
                        FileUtils.delete(File(cacheDir, tmpDirName))
                    }
                }
            }
        } catch (e: Throwable) {
        }
    }

    private fun unzipChildFile(zipIs: ZipInputStream, destFile: File): Boolean {
        // Returns false if the destination file cannot be opened for writing.
        val sink = try {
            destFile.sink().buffer()
        } catch (e: Throwable) {
            null
        } ?: return false

        return kotlin.runCatching {
            val buffer = ByteArray(IO_BUFFER_SIZE)
            sink.use {
                // ZipInputStream.read returns -1 at the end of the current entry, not of the whole
                // archive, so exactly one entry's bytes are copied.
                var cnt = zipIs.read(buffer)
                while (cnt != -1) {
                    sink.write(buffer, 0, cnt)
                    cnt = zipIs.read(buffer)
                }
                sink.flush()
            }
        }.isSuccess
    }

    fun checkAndRefreshToken(retryNum: Int = 0) {
        // Cancels any queued retry before checking, so only the newest retry chain stays active.
        mHandler.removeMessages(RETRY_ACCESS_TOKEN_MSG_WHAT)
        Dispatchers.IO.asExecutor().execute {
            val hasRefreshToken = VehicleMultiProcessUtils.checkRefreshBaiduAccessToken()
            // 未刷新成功时按指数退避延迟重试
            if (!hasRefreshToken && retryNum < RETRY_ACCESS_TOKEN_MAX_NUM) {
                // With the limit of 3, failed checks at retryNum 0, 1 and 2 queue a retry after
                // 1000, 2000 and 4000 ms carrying retryNum + 1. A failure at retryNum 3 queues
                // nothing.
                mHandler.removeMessages(RETRY_ACCESS_TOKEN_MSG_WHAT)
                mHandler.sendMessageDelayed(Message.obtain().apply {
                    what = RETRY_ACCESS_TOKEN_MSG_WHAT
                    obj = retryNum + 1
                }, (1000 * 2.0.pow(retryNum * 1.0)).toLong())
            }
        }
    }

    /**
     * 下载并解压网络语音压缩包到内部存储
     */
    @WorkerThread
    fun checkDownloadAndUnzipTTSAudioRes(context: Context, resUrl: String): DownloadResult { return try {
        // 创建唯一key
        val key = "k${resUrl.hashCode()}"
        val tmpDirName = "${NETWORK_DIR}_tmp"
        // The key is "k" plus the URL's hashCode, so a changed URL counts as a new version. The
        // same URL is skipped unless its folder has been deleted.
        val lastKey = SPHandle.getInstance(context).getString("last_network_tts_audio_key", "")
        val newVersion = key != lastKey || !File(context.cacheDir, NETWORK_DIR).exists()
        if (!newVersion) {
            return DownloadResult.SKIPPED
        }
        // Runs synchronously on the calling thread. Any exception from the call itself becomes
        // NETWORK_ERROR.
        val response = try {
            NetworkUtils.okHttpClient.newCall(
                Request.Builder().url(resUrl).get().build()
            ).execute()
        } catch (e: Throwable) {
            return DownloadResult.NETWORK_ERROR
        }

        // Closed here because this path returns before the use block below.
        if (!response.isSuccessful) {
            response.close()
            return DownloadResult.HTTP_ERROR
        }

        // Both the body read and the folder swap happen inside the cross-process lock, so they
        // cannot overlap the asset unpack or another download.
        response.use { lock {
            val zipStream = response.body()?.byteStream() ?: return@lock DownloadResult.BODY_NULL
            ZipInputStream(zipStream).use { zipIn ->
                val unzipSuccess = unZip(zipIn, File(context.cacheDir, tmpDirName))
                if (unzipSuccess) {
                    val oldDir = File(context.cacheDir, NETWORK_DIR)
                    // Same swap as for assets: delete the old folder, then rename staging. The key
                    // is stored only after the rename succeeds, so a failed swap is retried next
                    // time.
                    val rename = (!oldDir.exists() || FileUtils.delete(oldDir)) && FileUtils.rename(
                        File(context.cacheDir, tmpDirName), NETWORK_DIR
                    )
                    if (rename) {
                        SPHandle.getInstance(context).putString("last_network_tts_audio_key", key)
                        notifyTtsResUpdate(context)
                        DownloadResult.SUCCESS
                    } else {
                        FileUtils.delete(File(context.cacheDir, tmpDirName))
                        DownloadResult.RENAME_FAILED
                    }
                } else {
                    FileUtils.delete(File(context.cacheDir, tmpDirName))
                    DownloadResult.UNZIP_FAILED
                }
            }
        } }
    } catch (e: Throwable) {
        DownloadResult.OTHER_FAILED
    } }

    /**
     * 获取语音文件
     */
    @WorkerThread
    fun find(text: String, index: Int = 0): File? = try {
        // Unpacked folder files are keyed by file name, so a file matches only when its name
        // equals the text's MD5 hex.
        val hash = text.md5()
        (lastDiskCache ?: mDiskCache)?.forEach {
            val value: File? = it[hash]?.takeIf { file -> file.exists() }
            if (value != null) {
                Ubt.ubt("vehicle_tts_hit_cache", "0")
                return value
            }
        }
        // Falls back to the LRU cache entry for the same hash. That lookup reports hit code 1,
        // while the folder maps report 0.
        mDiskLruCache?.get(hash)?.getFile(index)?.apply {
            Ubt.ubt("vehicle_tts_hit_cache", "1")
        }
    } catch (e: Throwable) {
        null
    }

    @WorkerThread
    fun findByName(fileName: String): File? {
        // Logs a play event on every call, even when nothing is found.
        Ubt.ubt("vehicle_tts_play", "3")
        (lastDiskCache ?: mDiskCache)?.forEach {
            val value: File? = it[fileName]?.takeIf { file -> file.exists() }
            if (value != null) {
                Ubt.ubt("vehicle_tts_hit_cache", "2")
                return value
            }
        }
        return null
    }

    /**
     *文件锁，保证同时只有一个进程在做这件事
     */
    @Throws(IOException::class)
    fun <T> lock(block: () -> T): T {
        // synchronized guards threads of this process, and the FileChannel lock on cacheDir/lock
        // guards other processes. Both are released even if block throws.
        var result: T? = null
        val cacheDir = try {
            Utils.getApp().cacheDir
        } catch (e: Throwable) {
            null
        }
        // Without an application context the block still runs, but with no lock.
        if (cacheDir != null) {
            val lockFile = File(cacheDir, "lock")
            lockFile.parentFile?.let {
                if (!it.exists()) {
                    if (it.mkdirs() && !lockFile.exists()) {
                        lockFile.createNewFile()
                    }
                } else if (!lockFile.exists()) {
                    lockFile.createNewFile()
                }
            }
            // Opening an output stream creates the lock file if the checks above did not.
            result = synchronized(this) { lockFile.outputStream().use { fos ->
                fos.channel.use { channel ->
                    val fileLock = channel.lock()
                    try {
                        block()
                    } finally {
                        fileLock.release()
                    }
                }
            } }
        }
        // Also reached when no cache directory was found, so block runs here once without locking.
        if (result == null) {
            result = block()
        }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    /**
     * 预处理
     */
    fun preformed(context: Context?) {
        // Falls back to the application context when none is passed. Does nothing if neither is
        // available.
        val cxt = try {
            context ?: Utils.getApp()
        } catch (e: Throwable) {
            null
        }
        cxt?.let {
            // The asset unpack runs on the IO dispatcher. The config read and work scheduling run
            // on the caller's thread.
            Dispatchers.IO.asExecutor().execute {
                unzipAssetsTTSAudioRes(cxt)
            }
            networkVoiceResSync(cxt)
        }
    }

    /**
     * 新写入一个语音
     */
    @WorkerThread
    fun save(text: String, iStream: InputStream, index: Int = 0): File? = try {
        // Uses the same MD5 key as find, so a clip saved for a text is found by that text.
        val hash = text.md5()
        mDiskLruCache?.let {
            // edit returns null while the entry is already being edited, and save then returns
            // null.
            it.edit(hash)?.let { editor -> try {
                editor.getFile(index)?.let { saveFile ->
                    saveFile.sink().buffer().use { sink ->
                        iStream.source().buffer().use { source ->
                            sink.writeAll(source)
                            sink.flush()
                        }
                    }
                    editor.commit()
                    return saveFile
                }
            } finally {
                // Runs even on the early return. It leaves a committed entry alone and releases
                // the editor if writing threw or getFile gave null.
                editor.abortUnlessCommitted()
            } }

        }
        null
    } catch (e: Throwable) {
        null
    }

}
