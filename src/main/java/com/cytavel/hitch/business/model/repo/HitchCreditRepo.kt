/*
 * Serves the user's credit home data, preferring a JSON copy in the app cache directory over a
 * network request. getCreditResult checks the fetch time kept in shared preferences, then reads
 * and parses the cached file; if that gives nothing, it calls the credit service and caches any
 * successful response. The file is read under the read side and written under the write side of
 * one shared lock. The stored time is refreshed only after the file write succeeds.
 */
package com.cytavel.hitch.business.model.repo

import android.content.Context
import android.text.TextUtils
import com.blankj.utilcode.util.FileIOUtils
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.model.HitchNetClient
import com.cytavel.hitch.business.model.userpage.model.api.CreditHRequest
import com.cytavel.hitch.business.model.userpage.model.entity.CreditHome
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.callback.ApiCallback
import com.cytavel.publicbundle.utils.JsonUtils
import java.io.File
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object HitchCreditRepo {

    /**
     * Guards the cache file so that a read never overlaps a write made through this object.
     */
    private val RW_LOCK = ReentrantReadWriteLock()

    private const val CREDIT_INFO = "credit_info_new.json"

    suspend fun getCreditResult(context: Context?, level: Int = 0, callback: ApiCallback? = null): HiResponse<CreditHome> {
        val curTime = System.currentTimeMillis()
        // Because of abs, a stored time that lies ahead of the clock also counts: a time 1000 ms
        // in the future gives a difference of 1000, so the cache is used.
        val diffTime = abs(curTime - HitchSPConfig.instance.getDefaultSpHandle().getLong("key_last_get_credit_time"))
        // The cached file is only used within one day of the last successful fetch
        if (diffTime <= 86400000L) {
            if (context != null) {
                val file =
                    File(context.cacheDir.absolutePath + File.separator + CREDIT_INFO)
                if (file.exists()) {
                    val creditInfo = withContext(Dispatchers.IO) {
                        val str = RW_LOCK.read {
                            return@read FileIOUtils.readFile2String(file)
                        }
                        // An empty file, or one whose JSON fails to parse, yields null, so the
                        // code falls through to the network request instead of throwing.
                        if (str == null || TextUtils.isEmpty(str)) {
                            null
                        } else {
                            try {
                                JsonUtils.fromJson(str, CreditHome::class.java)
                            } catch (e: Exception) {
                                null
                            }
                        }
                    }
                    if (creditInfo != null) {
                        // Code 0 makes the cached result look like a server reply, and callback is
                        // not invoked on this path.
                        return HiResponse<CreditHome>().apply {
                            code = 0
                            data = creditInfo
                        }
                    }
                }
            }
        }
        // Reached when the cache is older than a day, context is null, or the file is missing or
        // unreadable; a failed response is returned as is and not cached.
        val response = getCreditHomeInfo(level, callback)
        if (response.isSuccess) {
            cacheCreditInfo(context, response)
        }
        return response
    }

    private suspend fun getCreditHomeInfo(level: Int = 0, callback: ApiCallback? = null): HiResponse<CreditHome> {
        // Only the creation of the call runs on Default; await then delivers the result, with
        // callback passed along.
        val call = withContext(Dispatchers.Default) {
            HitchNetClient.creditService.getCreditResult(
                CreditHRequest().apply {
                    this.appLevel = level
                }
            )
        }
        return call.await(callback)
    }

    private suspend fun cacheCreditInfo(context: Context?, creditInfo: HiResponse<CreditHome>) {
        if (context == null) {
            return
        }
        val saved = withContext(Dispatchers.IO) {
            RW_LOCK.write {
                try {
                    val str = JsonUtils.toJson(creditInfo.data)
                    // A null JSON string counts as a failed save, so the stored fetch time is left
                    // unchanged.
                    if (str == null) {
                        return@write false
                    }
                    return@write FileIOUtils.writeFileFromString(File(context.cacheDir.absolutePath + File.separator + CREDIT_INFO), str)
                } catch (e: Exception) {
                    return@write false
                }

            }
        }
        if (saved) {
            HitchSPConfig.instance.getDefaultSpHandle().putLong("key_last_get_credit_time", System.currentTimeMillis())
        }
    }
}
