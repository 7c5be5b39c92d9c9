/*
 * Declares a single top-level string constant, the Chinese word for loading.
 */
@file:JvmName("EBikeModelRequestOnViewKt")

package com.cytavel.ebike.vvm.modelcontrol

const val loadingText = "加载中"
