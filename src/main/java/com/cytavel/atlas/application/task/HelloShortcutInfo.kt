package com.cytavel.atlas.application.task

import android.os.Bundle

/**
 * When omitted, extra defaults to null and needLogin to false.
 */
data class HelloShortcutInfo(
        var name: String,
        var icon: Int,
        var link: String,
        var extra: Bundle? = null,
        var needLogin: Boolean = false
)
