package com.cytavel.atlas.application.task

import android.os.Bundle

/**
 * When omitted, bundle defaults to null and isNeedLogin to false.
 */
data class HelloShortcutInfo(
        var userShortLabel: String,
        var iconResId: Int,
        var schemePath: String,
        var bundle: Bundle? = null,
        var isNeedLogin: Boolean = false
)
