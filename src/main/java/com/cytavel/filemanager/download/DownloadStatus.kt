package com.cytavel.filemanager.download

/**
 * States of a file download; statusCode is what DownloadInfo stores and the local broadcast carries.
 */
enum class DownloadStatus(val statusCode: Int) {
    StatusPrepare(0),
    StatusLoading(1),
    StatusPause(2),
    StatusComplete(3),
    StatusFail(4)
}
