/*
 * Places patch files under the app cache directory in patch/files, naming each one from a suffix.
 * getPatchFile and getTmpPatchFile also create the parent directories and delete any existing
 * file, so the caller starts with an empty path. If the delete fails they log a warning and still
 * return the path. getPatchPath only computes the path and does not touch the disk.
 */
package com.cytavel.hotfix.utils

import android.content.Context
import com.tencent.tinker.loader.shareutil.ShareTinkerLog
import java.io.File

private const val logTag = "HelloFileUtil"

/**
 * 补丁文件名称可以配置，通过 nameSuffix 做区分
 */
fun getPatchFile(
    context: Context,
    nameSuffix: String = "helloHotFix"
): File {
    return getPatchPath(context, nameSuffix).ensureParentDir().apply {
        if (exists() && !delete()) {
            ShareTinkerLog.w(logTag, "补丁文件删除失败: $absolutePath")
        }
    }
}

const val patchDirName = "patch"

fun getTmpPatchFile(
    context: Context,
    nameSuffix: String = "helloHotFix"
): File {
    return File(
        context.cacheDir,
        "$patchDirName/files/tmp/$nameSuffix.hbp_tmp"
    ).ensureParentDir().apply {
        if (exists() && !delete()) {
            ShareTinkerLog.w(logTag, "补丁临时文件删除失败: $absolutePath")
        }
    }
}

fun getPatchPath(
    context: Context,
    nameSuffix: String = "helloHotFix"
): File {
    return File(
        context.cacheDir,
        "$patchDirName/files/$nameSuffix.hbp"
    )
}

/**
 * The result of mkdirs is ignored. The receiver is returned so calls can be chained.
 */
fun File.ensureParentDir(): File {
    if (this.parentFile != null && !this.parentFile.exists()) {
        this.parentFile.mkdirs()
    }
    return this
}
