/*
 * Gets native OCR libraries ready for each configured environment and reports one result per
 * environment to a listener. initSo first sets OpenMP environment variables. It then tries
 * checkLocal and then checkCache, which loads a cached copy, for each entry of the env list, and
 * environments found this way report success at once. The rest go to checkNet, which builds one
 * download request per environment, using the source URL for the device's primary ABI, and hands
 * them all to one downloader. Each download callback loads that environment's libraries and
 * reports the outcome. The loader field is set while a batch downloads and is cleared when all
 * callbacks have arrived or on error.
 */
package com.hb.ride.ocr.ocr.so_env

import android.content.Context
import android.os.Build
import android.system.Os

import com.hb.ride.ocr.ocr.so_env.config.HBRideOCRSoEnvBaseConfig
import com.hb.ride.ocr.utils.HBRideLogUtils
import com.cytavel.publicbundle.utils.FileUtils

import java.io.IOException

class HBRideOcrSoManager {
    /**
     * Non-null only while a download batch is running; checkNet starts no new download while it is
     * set, so envs passed in by a second call during that time get no result from it.
     */
    private var ohoSoLoader: HBRideOCRSoDownloader? = null

    // 检查网络配置并且使用loader获取SO包
    private fun checkNet(
        context: Context,
        envList: List<HBRideOCRSoEnvBaseConfig>,
        listener: HBRideOcrSoListener,
    ) {
        try {
            val requestList: MutableList<HBRideOCRSoBean> = ArrayList()
            // Only the first, most preferred ABI picks the URL; a device whose primary ABI is
            // neither arm64-v8a nor armeabi-v7a gets an empty request list.
            val supportAbi = Build.SUPPORTED_ABIS[0]
            if (supportAbi.startsWith("arm64-v8a")) {
                for (envBaseConfig in envList) {
                    val hbRideocrSoBean = HBRideOCRSoBean().apply {
                        envName = envBaseConfig.envName
                        envFolderName = envBaseConfig.soFolderName
                        soList = envBaseConfig.soList
                        sourceUrl = envBaseConfig.arm64V8ASourceUrl
                    }
                    requestList.add(hbRideocrSoBean)
                }
            } else if (supportAbi.startsWith("armeabi-v7a")) {
                for (envBaseConfig in envList) {
                    val hbRideocrSoBean = HBRideOCRSoBean().apply {
                        envName = envBaseConfig.envName
                        envFolderName = envBaseConfig.soFolderName
                        soList = envBaseConfig.soList
                        sourceUrl = envBaseConfig.armeabiV7ASourceUrl
                    }
                    requestList.add(hbRideocrSoBean)
                }
            }

            if (ohoSoLoader == null) {
                HBRideLogUtils.printDebugMsg("so manager:: 开始下载SO")
                ohoSoLoader = HBRideOCRSoDownloader()
                // Counts the callbacks still expected: with two envs it starts at 2, and after the
                // second onResult it reaches 0 and the loader is released so a later call can
                // download again.
                var pendingResults = requestList.size
                ohoSoLoader?.downLoad(
                    context.applicationContext,
                    requestList,
                    object : HBRideOCRSoDownloader.HBRideOCRSoDownloaderCallback {
                        override fun onResult(url: String, isSuccess: Boolean) {
                            // 每一个so下载完成会有回调，这里加载对应的SO
                            pendingResults--
                            if (pendingResults <= 0) {
                                ohoSoLoader = null
                            }
                            var hbRideocrSoBean: HBRideOCRSoBean? = null
                            // Maps the callback URL back to its request; if two envs share a URL
                            // the later one in the list wins, and an unmatched URL is reported
                            // with an empty env name.
                            for (bean in requestList) {
                                if (bean.sourceUrl == url) {
                                    hbRideocrSoBean = bean
                                }
                            }
                            if (hbRideocrSoBean != null) {
                                if (isSuccess) {
                                    HBRideLogUtils.printDebugMsg("so manager:: ${hbRideocrSoBean.envName},SO下载成功，开始loader::$url")
                                    // The load directory is zipFilePath joined directly to
                                    // envFolderName with no separator added, so zipFilePath must
                                    // already end with one.
                                    val isSuccessLoad = HBRideOCRSoUtils.loadSoFile(
                                        hbRideocrSoBean.zipFilePath + hbRideocrSoBean.envFolderName,
                                        hbRideocrSoBean.soList
                                    )
                                    listener.onInitResult(hbRideocrSoBean.envName, isSuccessLoad)
                                } else {
                                    HBRideLogUtils.printDebugMsg("so manager:: ${hbRideocrSoBean.envName},SO下载失败")
                                    listener.onInitResult(hbRideocrSoBean.envName, false)
                                }
                            } else {
                                listener.onInitResult("", false)
                            }
                        }

                        // An error ends the whole batch: the loader is dropped and a single
                        // failure with an empty env name is sent, not one per env.
                        override fun onError(cause: Exception?) {
                            HBRideLogUtils.printDebugMsg("so manager:: SO下载报错，" + cause?.message)
                            ohoSoLoader = null
                            listener.onInitResult("", false)
                        }
                    })
            }
        } catch (e: Exception) {
            // Exceptions while building or starting the batch are only printed, and the listener
            // then gets no result for these envs.
            e.printStackTrace()
        }
    }

    /**
     * Looks for every file in env.soList under the root path plus soFolderName. With onlyCheck it
     * only reports whether they are present; otherwise it also loads them and returns true only if
     * loading works. Any exception yields false.
     */
    fun checkCache(
        context: Context,
        env: HBRideOCRSoEnvBaseConfig,
        onlyCheck: Boolean
    ): Boolean {
        var isSuccessLocal = false
        try {
            val rootPath: String = HBRideOCRSoEnvConfigManager.getSoFileRootPath(context)
            val envFileName: String = env.soFolderName
            val soList: Array<String> = env.soList
            val envFilePath: String = rootPath + envFileName
            val isFileCacheExist = HBRideOCRSoUtils.checkCache(envFilePath, soList)
            if (onlyCheck) {
                //如果只要检查是否缓存的值并且缓存中存在，则存在；否则不存在
                isSuccessLocal = isFileCacheExist
            } else {//如果要检查缓存并加载
                //如果缓存中存在
                if (isFileCacheExist) {
                    // 尝试loader缓存
                    isSuccessLocal = HBRideOCRSoUtils.loadSoFile(rootPath + envFileName, soList)
                    if (!isSuccessLocal) {//如果缓存失败
                        // Errors in this step are printed and never change the false result.
                        try {
                            // 删除失败的缓存
                            FileUtils.c(envFilePath)
                        } catch (e: IOException) {
                            e.printStackTrace()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isSuccessLocal
    }

    // 不使用内置包，总是返回false
    fun checkLocal(
        @Suppress("UNUSED_PARAMETER") context: Context,
        @Suppress("UNUSED_PARAMETER")
        env: HBRideOCRSoEnvBaseConfig
    ): Boolean {
        return false
    }

    /**
     * The listener may be called several times: cache hits report before this returns, and
     * downloaded envs report later from the download callbacks.
     */
    fun initSo(context: Context, listener: HBRideOcrSoListener) {
        try {
            // Set before any library is loaded here so the OpenMP runtime can read them at
            // start-up: allow duplicate runtime copies and use four threads. A failure is printed
            // and start-up goes on.
            Os.setenv("KMP_DUPLICATE_LIB_OK", "true", true)
            Os.setenv("OMP_NUM_THREADS", "4", true)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val allEnvList = HBRideOCRSoEnvConfigManager.requestEnvList
        val envUrlList: MutableList<HBRideOCRSoEnvBaseConfig> = ArrayList()

        // 判断SO包是 使用外部，内部还是需要下载
        for (oc in allEnvList) {
            // 本地是否有包
            if (checkLocal(context, oc)) {
                HBRideLogUtils.printDebugMsg("${oc.envName}load成功, Load方式:内置包")
                listener.onInitResult(oc.envName, true)
                continue
            }
            // 本地是否有缓存
            if (checkCache(context, oc, false)) {
                HBRideLogUtils.printDebugMsg("${oc.envName}load成功, Load方式:本地缓存")
                listener.onInitResult(oc.envName, true)
                continue
            }
            // 都没有,添加到线上列表
            envUrlList.add(oc)
        }
        if (!envUrlList.isEmpty()) {
            // The wrapper only forwards each result to the caller's listener.
            checkNet(context, envUrlList, object : HBRideOcrSoListener {
                override fun onInitResult(envName: String, isSuccess: Boolean) {
                    listener.onInitResult(envName, isSuccess)
                }
            })
        }
    }
}
