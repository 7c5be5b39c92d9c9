package com.cytavel.okdownload.core.file

import com.liulishuo.okdownload.core.file.ProcessFileStrategy

/**
 * The file strategy that the app's downloader is built with: the OkDownload library's own
 * (creating, completing and discarding each task's output file, with its file lock).
 */
class CustomProcessFileStrategy : ProcessFileStrategy()
