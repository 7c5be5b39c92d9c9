package com.cytavel.userbundle.business.setting.storage

import java.util.Locale

/**
 * Sizes as the settings page shows them.
 */
object StorageUtils {

    private const val KB = 1024.0
    private const val MB = KB * 1024
    private const val GB = MB * 1024

    /** Example: 1536 gives "1.50 KB", 3 * 1024 * 1024 gives "3.00 MB"; under 1 KB the bytes are shown ("512 B"). */
    fun formatSize(size: Long): String = when {
        size >= GB -> String.format(Locale.US, "%.2f GB", size / GB)
        size >= MB -> String.format(Locale.US, "%.2f MB", size / MB)
        size >= KB -> String.format(Locale.US, "%.2f KB", size / KB)
        else -> "$size B"
    }
}
