/*
 * Reports whether the refactor flag is on by reading a string from private shared preferences;
 * init must run first, and a missing context or value yields false.
 */
package com.cytavel.middle.poi_bundle.utils

import android.content.Context

class TestAbUtil {

    companion object {

        private var appContext: Context? = null

        fun init(context: Context) {
            appContext = context
        }

        fun isRefactorEnabled(): Boolean {
            return appContext?.run {
                getSharedPreferences("mc_ab_test_reader", Context.MODE_PRIVATE)
                    ?.getString("ph.map.poi.refactor", "false")
                    .orEmpty().toBoolean()
            } ?: false
        }
    }
}
