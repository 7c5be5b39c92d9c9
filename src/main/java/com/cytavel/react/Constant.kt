/*
 * Internal constants shared by the package: the logger tag, the bundle version and the basic
 * bundle file name.
 */
package com.cytavel.react

internal const val loggerTag = "HRNLogger"

internal const val bundleVersion = "1.1.0"
internal const val basicBundleName = "hrn_basic_1.0.0.bundle" // 产物名称
