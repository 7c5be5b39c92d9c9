/*
 * Derives a bundle's local file name and path from its metadata. It checks whether that file
 * exists, whether its MD5 matches, and whether this app's HRN version meets the bundle's need. It
 * deletes a present file that fails the MD5 check.
 */
package com.cytavel.react.bundle

import com.blankj.utilcode.util.FileUtils
import com.cytavel.react.HRNLogger
import com.cytavel.react.bundle.meta.BundleInfo
import com.cytavel.react.utils.BundleUtils
import java.io.File

/**
 * For example, biz shop, bundle home and version 1.2.0 give shop_home_1.2.0.bundle.
 */
fun BundleInfo.bundleFileName(): String =
    "${bizName}_${bundleName}_$bundleVersion.bundle"

fun BundleInfo.bundleFilePath(): String =
    "${HRNBundleManager.bundlesDir}/${bundleFileName()}"

/**
 * A null receiver counts as no file.
 */
fun BundleInfo?.bundleFileExists(): Boolean =
    this?.run {
        File(bundleFilePath()).exists()
    } ?: false

/**
 * The comparison ignores letter case in both hashes.
 */
fun BundleInfo.isBundleFileValid(): Boolean =
    FileUtils.getFileMD5ToString(bundleFilePath()).uppercase() == md5.uppercase()


fun BundleInfo.isHrnVersionSupported(): Boolean {
    // The HRN version this app runs must be at least the one the bundle needs.
    return BundleUtils.compareVersion(
        com.cytavel.react.bundleVersion,
        hrnVersion
    ) >= 0
}

/**
 * A missing file or one that matches its MD5 is left alone. A failed delete is ignored.
 */
fun BundleInfo.deleteInvalidBundle() {
    if (!bundleFileExists()) return
    if (!isBundleFileValid()) {
        HRNLogger.verboseFromCaller("delete bundle $bizName-$bundleName-$bundleVersion exists=${bundleFileExists()}, valid=${isBundleFileValid()}")
        File(bundleFilePath()).apply {
            try {
                delete()
            } catch (e: Exception) {
                // do nothing
            }
        }
    }
}
