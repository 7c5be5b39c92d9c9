/*
 * Null-tolerant extensions that give blank strings a fallback and detach a view from its ViewGroup
 * parent.
 */
@file:JvmName("TaskExtensionsKt")

package com.cytavel.taskcenter.ext

import android.view.View
import android.view.ViewGroup

fun String?.defaultIfBlank(defaultValue: String?): String {
    return if (this.isNullOrBlank()) defaultValue ?: "" else this
}

fun View?.removeFromParent() {
    (this?.parent as? ViewGroup)?.removeView(this)
}
