/*
 * Single entry point for the hotfix feature. start must be called once, before anything else: it
 * stores the Config, resolves the device id and marks the object as started. fetchPatch refuses to
 * work until then. Both start the patch services only outside Google channels and only from the
 * foreground main process. The native library helpers load libraries through Tinker.
 */
package com.cytavel.hotfix.core

import android.content.Context

import com.cytavel.hotfix.entity.PatchInfo
import com.cytavel.hotfix.service.HelloFetchPatchService
import com.cytavel.hotfix.utils.HelloBaseApkVerUtils
import com.cytavel.hotfix.utils.ProcessUtil
import com.cytavel.hotfix.utils.TinkerManager
import com.tencent.tinker.lib.library.TinkerLoadLibrary
import com.tencent.tinker.lib.tinker.Tinker
import com.tencent.tinker.loader.TinkerRuntimeException
import com.tencent.tinker.loader.shareutil.ShareTinkerLog

object HelloHotFix {

    private const val TAG = "Tinker.HelloHotFix"

    lateinit var config: Config

    var isStarted: Boolean = false

    fun start(context: Context, config: Config) {
        ShareTinkerLog.i("tinker", "HelloHotFix - startBooting")
        // A repeated call returns here, so the Config from the first call stays in use.
        if (isStarted) {
            ShareTinkerLog.w(TAG, "hotfix已初始化, 请勿重复调用")
            return
        }
        this.config = config
        config.initUuid(context)
        // Set before the channel check, so a Google channel build counts as started even though no
        // service is launched.
        isStarted = true
        if (!config.props.isGoogleChannel()) {
            if (ProcessUtil.isMainProcess(context) && ProcessUtil.isAppForeground(context)) {
                // The base version is saved only when it differs from the stored one.
                if (HelloBaseApkVerUtils.isBaseVersionChanged(context)) {
                    HelloBaseApkVerUtils.saveBaseVersion(context)
                }
                HelloFetchPatchService.startBootingService(context)
            }
        }
    }

    fun fetchPatch(context: Context, patchInfo: PatchInfo) {
        // This guard also keeps the lateinit config from being read before start has assigned it.
        if (!isStarted) {
            ShareTinkerLog.w(TAG, "hotfix未初始化")
            return
        }
        if (!config.props.isGoogleChannel()) {
            if (ProcessUtil.isMainProcess(context) && ProcessUtil.isAppForeground(context)) {
                HelloFetchPatchService.startLoadPatchService(context, patchInfo)
            }
        }
    }

    /**
     * Loads a library through TinkerLoadLibrary.
     *
     * @param context   the context
     * @param libSubDir passed on to TinkerLoadLibrary
     */
    fun loadTinkerLibrary(context: Context, libSubDir: String) {
        TinkerLoadLibrary.installNavitveLibraryABI(context, libSubDir)

    }

    fun loadTinkerLibraryUnchecked(context: Context, libSubDir: String) {
        // Uses the application delegate that HelloApplicationLike registered with TinkerManager.
        TinkerLoadLibrary.installNativeLibraryABIWithoutTinkerInstalled(TinkerManager.getApplicationLike(), libSubDir)
    }

    /**
     * if tinker is loaded, tries the patched library from lib/arm64-v8a first, otherwise uses System.loadLibrary()
     *
     * @param context      the context
     * @param libraryName  the name of the library, notice System.loadLibrary(libName), the name should be libName
     */
    fun loadNativeLibrary(context: Context?, libraryName: String?) {
        // A null or empty name, or a null context, throws TinkerRuntimeException.
        if (libraryName == null || libraryName.isEmpty() || context == null) {
            throw TinkerRuntimeException("libName or context is null!")
        }
        if (Tinker.with(context).isTinkerLoaded()) {
            // Only the arm64-v8a path is tried. For example, the name "foo" looks under
            // "lib/arm64-v8a". If that returns false, or Tinker isn't loaded,
            // System.loadLibrary("foo") runs instead.
            val result = TinkerLoadLibrary.loadLibraryFromTinker(context, "lib/" + "arm64-v8a", libraryName)
            if (result) {
                return
            }
        }
        System.loadLibrary(libraryName)
    }
}
