/*
 * Measures and clears WebView data kept under the app's data directory, looking in three fixed
 * WebView folder names. Both methods build the same folder paths and act only on the
 * subdirectories one level down, so files lying directly inside a WebView folder are neither
 * counted nor deleted. Below API 28 both methods do nothing.
 */
package com.cytavel.userbundle.business.setting.storage

import android.content.Context
import android.os.Build
import com.blankj.utilcode.util.FileUtils
import java.io.File

class WebViewCacheHelper {
    /**
     * Each entry is appended directly to the data directory path, so it must start with a slash.
     */
    private val webViewDirSuffixes = listOf(
        "/app_webview", 
        "/app_hws_webview", 
        "/app_u4_webview"
    )

    fun calculateCacheSize(context: Context): Long {
        // Return 0 below Android 9 (API 28)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0L
        }

        // context.dataDir needs API 28, which is why the version check above must come first.
        val dataDir = context.dataDir.absolutePath
        val webViewDirs = webViewDirSuffixes
            .map { File(dataDir + it) }
            .filter { it.exists() && it.isDirectory }

        var totalSize = 0L
        for (dir in webViewDirs) {
            // Sum the sizes of the subdirectories
            dir.listFiles()?.filter { it.isDirectory }?.forEach { subDir ->
                totalSize += FileUtils.getLength(subDir)
            }
        }
        return totalSize
    }

    fun delete(context: Context) {
        // Skip deletion below Android 9 (API 28)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return
        }

        val dataDir = context.dataDir.absolutePath
        val webViewDirs = webViewDirSuffixes
            .map { File(dataDir + it) }

        for (dir in webViewDirs) {
            // There is no exists filter here; listFiles gives null for a missing folder and the
            // safe call skips it.
            dir.listFiles()?.filter { it.isDirectory }?.forEach { subDir ->
                // Delete each subdirectory
                FileUtils.delete(subDir)
            }
        }
    }
}
