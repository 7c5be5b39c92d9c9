/*
 * A top-level mutable flag, false until set, which isEnabled returns.
 */
package com.cytavel.moped.platform.utils

import android.content.Context

var enabled = false

fun isEnabled(context: Context): Boolean {
    return enabled
}
