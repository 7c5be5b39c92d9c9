package com.cytavel.filemanager.download.constant

/**
 * Keys for extras; the sender and the reader must use these same strings.
 */
object FileDownloadConstant {

    /**
     * 队列 Extra : 当前没手启动下载的队列
     */
    const val DOWNLOAD_QUEUE_EXTRA = "EXTRA_DOWNLOAD_QUEUE"

    /**
     * 停止下载后 Extra : 后续下载继续还是暂停
     */
    const val CONTINUE_DOWNLOAD_EXTRA = "EXTRA_CONTINUE_DOWNLOAD"

    /**
     * 下载文件 Extra : 当前下载的文件信息
     */
    const val DOWNLOAD_FILE_EXTRA = "EXTRA_DOWNLOAD_FILE"

}
