package com.cytavel.versionupdate.utils

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import androidx.core.content.FileProvider
import com.cytavel.publicbundle.utils.VersionUtils
import com.cytavel.versionupdate.entity.UpdateError
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import java.io.File

object UpdateUtils {

    @Suppress("DEPRECATION")
    private fun activeNetwork(context: Context) =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo

    @JvmStatic
    @Suppress("DEPRECATION")
    fun checkNetwork(context: Context): Boolean = activeNetwork(context)?.isConnected == true

    @JvmStatic
    @Suppress("DEPRECATION")
    fun isWifi(context: Context): Boolean = activeNetwork(context)?.type == ConnectivityManager.TYPE_WIFI

    /** Tells the app's failure listener. */
    @JvmStatic
    @JvmOverloads
    fun onUpdateError(code: Int, msg: String? = null, updateInfo: UpdateInfo? = null) {
        InitDataHolder.appConfig.onUpdateFailureListener?.onFailure(UpdateError(code, msg, updateInfo))
    }

    @JvmStatic
    fun getAppVersionName(context: Context?): String? = context?.let { VersionUtils.getVersionName(it) }

    /** Hands the package to the system installer. */
    @JvmStatic
    fun installApk(context: Context, file: File) {
        context.startActivity(installIntent(context, file))
    }

    @JvmStatic
    fun installIntent(context: Context, file: File): Intent {
        val uri = FileProvider.getUriForFile(context, context.packageName + ".versionupdate.fileprovider", file)
        return Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
