/*
 * Top-level accessor returning AppUtils.application, so callers may receive null.
 */
package com.cytavel.common.util

import android.app.Application

fun getApplication(): Application? {
    return AppUtils.application
}
