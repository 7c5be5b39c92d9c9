/*
 * Tells whether an Intent was opened through a scheme link by reading its is_from_scheme flag,
 * defaulting to false.
 */
package com.cytavel.support.router.utils

import android.content.Intent

/**
 * <p>描述: Scheme跳转工具类 </p>
 *
 */
class HelloSchemeUtils {

    companion object {

        @JvmStatic
        fun isFromScheme(intent: Intent): Boolean {
            return intent.getBooleanExtra("is_from_scheme", false)
        }
    }
}
