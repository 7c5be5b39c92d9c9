package com.cytavel.filedownload.library_filedownload.utils

import android.content.Context

object FileDownLoadUtils {
    /**
     * The app's version name, which a queue config lists among the versions it is for; "" when the
     * package can't be read.
     */
    fun getAppVersion(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }
}
