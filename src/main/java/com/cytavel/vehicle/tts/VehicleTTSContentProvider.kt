/*
 * Serves TTS support data to other processes through a content provider. query dispatches on the
 * URI path and returns a one-row cursor. The row holds the user guid, the Baidu access token or a
 * refresh result, the dynamic TTS load status, or a cached voice file path. insert turns URI
 * parameters and values into a tracking event. The token and its absolute expiry time are kept in
 * SPHandle preferences. checkBaiduAccessToken reads them and falls back to
 * refreshBaiduAccessToken, which blocks the caller while a main-scope coroutine fetches a new
 * token.
 */
package com.cytavel.vehicle.tts

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.dynamic.so.DynamicSo
import com.cytavel.dynamic.statemachine.IStateListener
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.vehicle.tts.repo.VehicleBaiduTTSTokenRequest
import com.cytavel.vehicle.tts.repo.VehicleTTSRepo
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class VehicleTTSContentProvider : ContentProvider() {

    companion object {
        /**
         * One day in milliseconds is 24 * 60 * 60 * 1000 = 86,400,000, so the three-day margin in
         * checkBaiduAccessToken is 259,200,000 ms.
         */
        private const val DAY = 24 * 60 * 60 * 1000L
        @Volatile
        private var mTTSDynamicReady: AtomicBoolean? = null
        private val mMainScope: CoroutineScope by lazy {
            MainScope()
        }
    }

    // The stored token is reused while it stays valid for more than three days, otherwise it is refreshed.
    @Synchronized
    @WorkerThread
    private fun checkBaiduAccessToken(): Boolean {
        // The expiry is stored in absolute ms. Example: an expiry 2 days ahead leaves 172,800,000
        // ms, which is below 259,200,000, so a refresh runs. A missing expiry reads as 0, and an
        // empty token also forces a refresh.
        return if (!TextUtils.isEmpty(SPHandle.getInstance(context).getString("baidu_access_token", "")) && DAY * 3 < SPHandle.getInstance(context).getLong("baidu_access_token_expires_in", 0L) - System.currentTimeMillis())
            true else refreshBaiduAccessToken()
    }

    /**
     * Both token methods lock the provider instance, so concurrent queries refresh one at a time,
     * and the check calls this while already holding that lock. The caller must stay off the main
     * thread, because the fetch runs on the main dispatcher and the latch would hold it back until
     * the 10 s wait ran out.
     */
    @Synchronized
    @WorkerThread
    private fun refreshBaiduAccessToken():Boolean{
        var status = false
        val cDLatch = CountDownLatch(1)
        mMainScope.launch {
            val resp = VehicleTTSRepo.baiduAccessToken(VehicleBaiduTTSTokenRequest())
            if (resp.isSuccess) {

                // access_token	string	用这个access_token调用API接口
                // expires_in	int	Access Token的过期时间,单位是秒
                val map = resp.data as? HashMap<*, *>
                val accessToken = map?.get("access_token")?.toString()
                // expires_in is in seconds and may arrive as Int or Long; any other type gives 0,
                // which rejects the response. Example: 2,592,000 s is stored as now +
                // 2,592,000,000 ms.
                val expiresIn: Long = (map?.get("expires_in") as? Int)?.toLong() ?: (map?.get("expires_in") as? Long) ?: 0L
                if (!TextUtils.isEmpty(accessToken) && 0L < expiresIn) {
                    SPHandle.getInstance(context).putString("baidu_access_token", accessToken)
                    SPHandle.getInstance(context).putLong("baidu_access_token_expires_in", System.currentTimeMillis() + expiresIn * 1000L)

                    status = true
                }
            } else {
                Ubt.ubt {
                    refreshBaiduAccessTokenFailedEvent(resp)
                }
            }
            // Reached on both success and failure, and it releases the waiting caller; if the
            // block throws before this line, the caller waits the full 10 s.
            cDLatch.countDown()
        }
        // On timeout the method returns status as it stands, which is normally false.
        cDLatch.await(10, TimeUnit.SECONDS)
        return status
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // Without pointId or source no event is sent, and the URI is always returned unchanged.
        val pointId: String = uri.getQueryParameter("pointId") ?: return uri
        val source = uri.getQueryParameter("source") ?: return uri
        Ubt.ubt {
            BasePointUbtEvent(pointId,"hitch").apply {
                putBusinessInfo("source", source)
                val keys = values?.keySet()
                // When values is null, keys is null and the comparison with false fails, so no top
                // activity is added.
                if ("vehicle_tts_play" == pointId && keys?.contains("top_activity") == false) {
                    try {
                        ActivityUtils.getTopActivity()?.javaClass?.name?.let {
                            putBusinessInfo("top_activity", it)
                        }
                    } catch (e: Exception) {
                    }
                }
                // Every key in values is copied as a string, and null values are sent as empty
                // strings.
                keys?.forEach {
                    putBusinessInfo(it, values?.get(it)?.toString() ?: "")
                }
            }
        }
        return uri
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        // Any other path returns null.
        return when (uri.path) {
            "/user_guid" -> {
                MatrixCursor(arrayOf("user_guid"), 1).apply {
                    addRow(arrayOf(DBAccessor.getInstance().getUserDBAccessor().userGuid ?: ""))
                }
            }
            "/baidu/tts/access_token" -> {
                // The check result is ignored here, so after a failed refresh the row holds
                // whatever token is stored, or an empty string.
                checkBaiduAccessToken()
                MatrixCursor(arrayOf("access_token"), 1).apply {
                    addRow(arrayOf(SPHandle.getInstance(context).getString("baidu_access_token", "")))
                }
            }
            "/baidu/tts/access_token/check_refresh" -> {
                // Rows on these two paths hold 1 for true and 0 for false. This path keeps a token
                // that has more than three days left, while the refresh path below always fetches
                // a new one.
                val result = checkBaiduAccessToken()
                MatrixCursor(arrayOf("result"), 1).apply {
                    addRow(arrayOf(if (result) 1 else 0))
                }
            }
            "/baidu/tts/access_token/refresh" -> {
                val result = refreshBaiduAccessToken()
                MatrixCursor(arrayOf("result"), 1).apply {
                    addRow(arrayOf(if (result) 1 else 0))
                }
            }
            "/dynamic/tts/status" -> {
                // The listener sets the cached flag before it releases the latch, so the read
                // below sees the load result. The wait has no timeout.
                if (null == mTTSDynamicReady) {
                    val mCountDownLatch = CountDownLatch(1)
                    DynamicSo.a().f("gaode_tts", object : IStateListener {
                        override fun onLoadResult(success: Boolean): Boolean {
                            mTTSDynamicReady =
                                if (success) AtomicBoolean(
                                    try {
                                        DynamicSo.a().c("gaode_tts")
                                    } catch (e: Exception) {
                                        false
                                    }
                                ) else AtomicBoolean(false)
                            mCountDownLatch.countDown()
                            return false
                        }
                    })
                    mCountDownLatch.await()
                }
                MatrixCursor(arrayOf("result"), 1).apply {
                    addRow(arrayOf(if (mTTSDynamicReady?.get() == true) 1 else 0))
                }
            }
            "/find_tts_file" -> {
                MatrixCursor(arrayOf("voiceFilePath"), 1).apply {
                    // The file name comes from selectionArgs[0], or an empty string when it is
                    // absent. A row is always added, and it holds null when no file matches.
                    VehicleTTSFileCacheManager.findByName(selectionArgs?.getOrNull(0) ?:"")?.absolutePath.let {
                        addRow(arrayOf(it))
                    }
                }
            }
            else -> null
        }
    }

    override fun onCreate(): Boolean {
        (context?.applicationContext as? Application)?.let { Utils.init(it) }
        return true;
    }

    /**
     * Delete, getType and update are not supported: they report no rows changed and no type.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun getType(uri: Uri): String? = null

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int = 0
}
