/*
 * Declares a set of downloadable dynamic packages, both native libraries and asset bundles, in one
 * DynamicConfig and hands it to DynamicLoad.preparePackage. Each package is built from a name, a
 * version, a download URL and a list of included entries. buildSoPackage produces library packages
 * and buildAssetsPackage produces asset packages. Per-package options include signature checking,
 * a gray config, pre-download with a priority, a custom install path and immediate library
 * loading. The task reports High priority through ITaskPriority.
 */
package com.cytavel.atlas.application.task.asyn

import com.cytavel.dynamic.DynamicLoad
import com.cytavel.dynamic.data.DynamicConfig
import com.cytavel.dynamic.data.DynamicPackage
import com.cytavel.startup.task.Task
import com.cytavel.startup.v2.task.inter.ITaskPriority
import com.cytavel.startup.v2.task.inter.Priority
import java.io.File

/**
 * 用来对dynamic集中初始化说明
 */
class SoLoaderTask : Task(), ITaskPriority {
    override fun run() {
        val config = DynamicConfig.build()

        // The downloader type is set on the config first, and each addPackage returns the config
        // so the chain continues. Three asset packages are pre-downloaded, with priorities 8, 7
        // and 1. Signature checks apply to the two library packages. The TTS assets install under
        // filesDir plus "asr_my". The OCR libraries are set to load immediately.
        config.setDownloaderType(downloaderType())
            .addPackage(
                DynamicPackage.Builder(
                    "filament", "1.20.0",
                    "https://resource.dynamic.example/filament_1.20.0_signed.dp",
                    DynamicPackage.buildIncludes(
                        listOf(
                            "filament-jni", "gltfio-jni", "filament-utils-jni"
                        )
                    )
                )
                    .needCheckSign()
                    .setGrayConfig(filamentGrayConfig())
                    .buildSoPackage()
            )
            // ====== 穿山甲广告插件 ======
            .addPackage(
                DynamicPackage.Builder(
                    "ads_csj_plugin",
                    "6.0.1.4",
                    "https://resource.dynamic.example/ads_csj_plugin_6.0.1.4_signed.dp",
                    DynamicPackage.buildIncludes(listOf("408037528"))
                )
                    .setPreDownload()
                    .setDownloadPriority(8)
                    .setGrayConfig(csjGrayConfig())
                    .buildAssetsPackage()
            )
            // ====== 广点通广告插件 ======
            .addPackage(
                DynamicPackage.Builder(
                    "ads_gdt_plugin",
                    "4.610.1480",
                    "https://resource.dynamic.example/ads_gdt_plugin_4.610.1480_signed.dp",
                    DynamicPackage.buildIncludes(listOf("gdt_plugin/gdtadv2.jar"))
                )
                    .setPreDownload()
                    .setDownloadPriority(7)
                    .setGrayConfig(gdtGrayConfig())
                    .buildAssetsPackage()
            )
            .addPackage(
                DynamicPackage.Builder(
                    "gaode_tts", "9.8.1",
                    "https://resource.dynamic.example/gaode_tts_v2_9.8.1.dp",
                    DynamicPackage.buildIncludes(
                        listOf(
                            "tts/voices/xiaoyun",
                            "tts/voices/voicefont.bin",
                            "tts/languagedata_embedded.bin",
                            "tts/parameter.cfg",
                            "cei.json",
                            "nui.json",
                        )
                    )
                )

                    // 设置安装路径
                    .setInstallPath(mContext.filesDir.absolutePath + File.separator + "asr_my")
                    .setPreDownload()
                    .setDownloadPriority(1)
                    .buildAssetsPackage()
            )
            .addPackage(
                DynamicPackage.Builder(
                    "oho_opencv_ocr", "1.0.6",
                    "https://resource.dynamic.example/oho_opencv_ocr_1.0.6_signed.dp",
                    DynamicPackage.buildIncludes(
                        listOf(
                            "opencv_java4",
                            "BlurDetermine",
                            "hbImageProcessor",
                        )
                    )
                ).needCheckSign()
                    .setLoadLibraryImmediately()
                    .buildSoPackage()
            )
        // preparePackage receives the config only after every package has been added, so it sees
        // the full list in one call.
        DynamicLoad.preparePackage(config)
    }

    /**
     * High priority applies when the task runs under the v2 scheduler's ITaskPriority ordering.
     */
    override fun getPriority() = Priority.High
}
