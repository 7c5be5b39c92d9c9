/*
 * Pairs a download task with its current and total byte offsets and turns them into a progress
 * fraction, where a total of -1 means the size is unknown.
 */
package com.cytavel.filedownload.library_filedownload

import com.liulishuo.okdownload.DownloadTask

data class DownloadProgress constructor(val task: DownloadTask, val currentOffset: Long, val totalOffset: Long) {
    companion object {

        const val EMPTY_PROGRESS: Float = 0F

        private const val UNKNOWN_TOTAL : Long = -1
    }

    val isUnknownTotal: Boolean
        get() = totalOffset == UNKNOWN_TOTAL

    val progress: Float
        get() {
            if (totalOffset == -1L) {
                return EMPTY_PROGRESS
            }
            if (totalOffset == 0L) {
                // An empty file with nothing to download counts as finished
                return if (currentOffset == 0L) 1F else EMPTY_PROGRESS
            }
            // Multiplying by 1.0f forces float division, so 512 of 2048 bytes gives 0.25.
            return 1.0f * currentOffset / totalOffset
        }
}
