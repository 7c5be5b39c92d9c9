/*
 * Manages the files and stored state of a downloaded UC web kernel library. The download path is
 * the plugins_lib directory of the environment service's application context plus a file name that
 * includes the version. clearDownInfo resets the downloader state and deletes that directory.
 * saveDownInfo records the path and version under a preferences key. haveInstalled checks the
 * unpacked layout under the h5container directory.
 */
package com.cytavel.bifrost.uc

import android.annotation.SuppressLint
import android.content.Context
import com.alibaba.ariver.kernel.common.RVProxy
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService
import com.alipay.android.phone.mobilesdk.storage.sp.SharedPreferencesManager
import com.alipay.mobile.nebulaucsdk.UcSdkConstants
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.Utils
import com.mpaas.uc.dynamic.mriver.download.KernelDownloader
import java.io.File

object UCInstallUtils {
    private const val MPAAS_PLUGIN_LIB_DIR = "plugins_lib"
    private const val MPAAS_INSTALL_PATH = "h5container"
    private const val MPAAS_LOCAL_UPDATE_PATH_KEY = "h5_kernelLocalUpdatePath"

    /**
     * Because the name includes UC_VERSION, a new SDK version looks for a different file and does
     * not reuse an older download.
     */
    private val downSoPath = "libWebViewCore_" + UcSdkConstants.UC_VERSION + "_7z_" + "uc.so"

    private val ucDownDirPath: String
        get() = RVProxy.get(RVEnvironmentService::class.java).applicationContext.getDir(
            MPAAS_PLUGIN_LIB_DIR,
            0
        ).path

    fun clearDownInfo() {
        // Any Throwable from either step is caught and ignored, so this call never throws.
        try {
            KernelDownloader.clearDownloadState()
            FileUtils.delete(ucDownDirPath)
        } catch (e: Throwable) {
        }
    }

    val ucDownFilePath: String
        get() {
            return  ucDownDirPath + "/" + downSoPath
        }

    fun haveInstalled(): Boolean {
        val dir = Utils.getApp().getDir(MPAAS_INSTALL_PATH, Context.MODE_PRIVATE)

        // 安装目录/uc/web版本号/so/lib/libwebviewuc.so
        val dirPath = File(
            File(File(dir, "uc"), UcSdkConstants.UC_VERSION),
            "/so"
        )

        val soDir = File(dirPath, "/lib")
        val soPath = File(soDir, "libwebviewuc.so")
        // Both the so directory and the library file must exist, so an so directory without
        // libwebviewuc.so counts as not installed.
        return dirPath.exists() && soPath.exists()
    }

    @SuppressLint("ApplySharedPref")
    fun saveDownInfo() {
        SharedPreferencesManager.getInstance(
            RVProxy.get(RVEnvironmentService::class.java).applicationContext, MPAAS_LOCAL_UPDATE_PATH_KEY
        ).run {
            // The stored path is rebuilt from the current context directory and the versioned file
            // name, so it matches what ucDownFilePath returns.
            putString("path", ucDownFilePath)
            putString("version", UcSdkConstants.UC_VERSION)
            commit()
        }
    }
}
