/*
 * Runs at high priority and uses a boolean in the sp_hello_bike_app preferences as a one-shot
 * guard. A new install only sets the flag. An existing install whose flag is unset clears WebView
 * state through Abi64WebViewCompat and then sets the flag. Abi64WebViewCompat empties the
 * WebViewChromiumPrefs preferences and recursively deletes app_webview/GPUCache under the data
 * directory.
 */
package com.cytavel.atlas.application.task

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.annotation.NonNull
import com.cytavel.atlas.utils.UserConfigUtils
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.startup.TaskDispatcher
import com.cytavel.startup.task.Task
import com.cytavel.startup.v2.task.inter.ITaskPriority
import com.cytavel.startup.v2.task.inter.Priority
import java.io.File

/**
 * Clears the WebView GPU cache once and remembers that it has been done.
 */
class RemoveWebViewCacheTask : Task(), ITaskPriority {

    private fun hasDeletedWebViewCache(): Boolean {
        val sp = TaskDispatcher.getApplication()
            .getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
        return sp.getBoolean(HAS_DELETED_WEBVIEW_CACHE, false)
    }

    private fun setDeletedWebViewCache() {
        val sp = TaskDispatcher.getApplication()
            .getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putBoolean(HAS_DELETED_WEBVIEW_CACHE, true)
        editor.apply()
    }

    override fun getPriority(): Priority {
        return Priority.High
    }

    override fun run() {
        // On a new install the flag is recorded and nothing is deleted.
        if (UserConfigUtils.isNewInstall(TaskDispatcher.getApplication())) {
            setDeletedWebViewCache()
            return
        }
        if (hasDeletedWebViewCache()) {
            return
        }
        Abi64WebViewCompat.clearWebViewCache()
        // The flag is set even when clearWebViewCache returned early or logged an exception, so
        // the clear is attempted at most once.
        setDeletedWebViewCache()

    }

    object Abi64WebViewCompat {
        /**
         * Children are deleted depth-first so each directory is already empty when its own delete
         * runs; every result is logged, and a failed delete does not stop the walk.
         */
        fun deleteRecursively(@NonNull fileOrDirectory: File) {
            if (fileOrDirectory.isDirectory) {
                for (child in fileOrDirectory.listFiles()) {
                    deleteRecursively(child)
                }
            }
            val isSuccessDelete = fileOrDirectory.delete()
            log("delete isSuccessDelete: $isSuccessDelete fileName: $fileOrDirectory")
        }


        public fun clearWebViewCache() {
            // Below API 24 this returns without doing anything; Context.dataDir, used below,
            // exists only from API 24.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return
            }
            try {
                val context: Context = TaskDispatcher.getApplication()
                val sharedPreferences: SharedPreferences =
                    context.getSharedPreferences("WebViewChromiumPrefs", Context.MODE_PRIVATE)
                sharedPreferences.edit().clear().apply()
                val cacheFile =
                    File(context.dataDir.toString() + File.separator + "app_webview" + File.separator + "GPUCache")
                deleteRecursively(cacheFile)
            } catch (e: Exception) {
                log(e.message)
            }
        }

        fun log(@NonNull message: String?) {
            Logger.verbose("Abi64WebViewCompat", message)
        }
    }

    companion object {
        private const val HAS_DELETED_WEBVIEW_CACHE = "hasDeletedWebViewCache"
    }
}
