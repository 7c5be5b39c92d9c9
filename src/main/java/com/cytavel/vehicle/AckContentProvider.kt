/*
 * Handles inserts from other processes as commands, routed by URI path: "/ack" reports a message
 * acknowledgement on a shared coroutine scope, and "/ubt" sends a tracking event to HiUBT. That
 * event carries the inserted values plus the music volume and the foreground state. onCreate
 * initialises Utils with the Application context before insert reads the volume or foreground
 * state through it. Query, update, delete and getType do nothing.
 */
package com.cytavel.vehicle

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.media.AudioManager
import android.net.Uri
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.VolumeUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.vehicle.pull.VehicleMsgAckRepo
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class AckContentProvider : ContentProvider() {
    companion object {
        /**
         * One scope is shared by every instance of the provider, so insert returns before the
         * launched acknowledgement report finishes.
         */
        private val mMainScope by lazy {
            MainScope()
        }
    }

    override fun onCreate(): Boolean {
        // Utils is initialised only when the context is an Application, and onCreate reports
        // success either way.
        val application = context as? Application
        application?.let { Utils.init(it) }
        return true
    }

    /**
     * Routing uses only uri.path, so the query string never changes the branch, and unknown paths
     * do nothing. The given uri is returned unchanged in every case, and the outer catch swallows
     * any exception.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        try {
            when (uri.path) {
                "/ack" -> {
                    // With no values or no msgId, nothing is reported.
                    values?.getAsString("msgId")?.let {
                        mMainScope.launch {
                            VehicleMsgAckRepo.reportMsgAck(it, 5)
                        }
                    }
                }

                "/ubt" -> {
                    val pointId = uri.getQueryParameter("pointId")
                    val categoryId = uri.getQueryParameter("categoryId")
                    // Both query parameters must be present and non-empty, or the call returns
                    // before tracking anything.
                    if (categoryId.isNullOrEmpty() || pointId.isNullOrEmpty()) {
                        return uri
                    }
                    val params = hashMapOf<String, String>()
                    // When values is null, params stays empty and neither voiceLevel nor
                    // backgroundStatus is added, but the event is still tracked.
                    values?.apply {
                        keySet().forEach {
                            val value = getAsString(it)
                            // Keys whose value reads as null are left out of params.
                            value?.let { v ->
                                params[it] = v
                            }
                        }
                        // The inner catch keeps a failure here from blocking the event, and the
                        // two keys set below overwrite any caller values with the same names.
                        try {
                            // 处理音量
                            val current = VolumeUtils.getVolume(AudioManager.STREAM_MUSIC)
                            val max = VolumeUtils.getMaxVolume(AudioManager.STREAM_MUSIC)
                            // The max check avoids dividing by zero. For example, current 7 and
                            // max 15 give 7/15*100 = 46.67, which truncates to "46".
                            if (max > 0) {
                                params["voiceLevel"] =
                                    (((current * 1.0f / max) * 100).toInt()).toString()
                            }

                            // 处理前后台
                            params["backgroundStatus"] = if (AppUtils.isAppForeground()) "1" else "2"
                        } catch (e: Exception) {
                        }
                    }
                    HiUBT.getInstance().trackEvent(pointId, categoryId, params)
                }
            }
        } catch (e: Exception) {

        }

        return uri
    }

    /**
     * Only insert does any work here; this returns no cursor.
     */
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }
}
