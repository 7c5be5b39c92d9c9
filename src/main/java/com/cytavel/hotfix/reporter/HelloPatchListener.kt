/*
 * Adds a fast-crash limit on top of Tinker's default patch check. After logging the incoming
 * file's size, it runs the base check. Only when that check passes does it read the count stored
 * under patchKey in the tinker_share_config preferences, and a count of 5 or more turns the OK
 * result into -23. Any other base result is returned unchanged.
 */
package com.cytavel.hotfix.reporter

import android.content.Context
import android.content.SharedPreferences
import com.tencent.tinker.lib.listener.DefaultPatchListener
import com.tencent.tinker.loader.shareutil.ShareConstants
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil
import com.tencent.tinker.loader.shareutil.ShareTinkerLog
import java.io.File

/**
 * 热修检查监听器
 */
class HelloPatchListener(context: Context) : DefaultPatchListener(context) {
    override fun patchCheck(path: String?, patchKey: String?): Int {
        ShareTinkerLog.i(
            "Tinker.HelloPatchListener",
            "receive a patch file: %s, file size:%d",
            path,
            SharePatchFileUtil.getFileOrDirectorySize(File(path))
        )

        // A missing preference entry counts as 0, so a patch key that has never been counted
        // passes.
        var returnCode = super.patchCheck(path, patchKey)

        return if (returnCode == ShareConstants.ERROR_PATCH_OK) {
            val sp: SharedPreferences? =
                context.getSharedPreferences(
                    "tinker_share_config",
                    Context.MODE_PRIVATE or Context.MODE_MULTI_PROCESS
                )
            val fastCrashCount: Int = sp?.run {
                getInt(patchKey, 0)
            } ?: 0
            // 该补丁的快速崩溃次数已达上限时拒绝此补丁
            if (fastCrashCount >= 5) {
                returnCode = -23
            }
            returnCode
        } else {
            returnCode
        }
    }
}
