package com.cytavel.hitch.business.home

import android.app.Activity
import android.content.Context
import android.content.Intent

object HitchHomeManager {
    const val TAB_COUNT = 3

    /** The driver home's tab, as the driver pages reopen it. */
    const val TAB_DRIVER = 2

    const val EXTRA_TAB = "tab"
    const val EXTRA_FROM = "from"
    const val EXTRA_MODULE_ID = "moduleId"
    const val EXTRA_STRATEGY_ID = "strategyId"
    const val EXTRA_ORIGINAL_AD_SOURCE = "originalAdSource"

    // 选择的tab类型
    var selectedTab = 0

    /**
     * Opens HitchMainActivityNew on tab, or brings it back to the front on that tab; from and the
     * ad fields travel in the intent for the page's tracking.
     */
    fun openHome(
        context: Context,
        tab: Int = 0,
        from: Int = 0,
        moduleId: String? = null,
        strategyId: String? = null,
        originalAdSource: String? = null
    ) {
        val intent = Intent(context, HitchMainActivityNew::class.java).apply {
            putExtra(EXTRA_TAB, tab)
            putExtra(EXTRA_FROM, from)
            putExtra(EXTRA_MODULE_ID, moduleId)
            putExtra(EXTRA_STRATEGY_ID, strategyId)
            putExtra(EXTRA_ORIGINAL_AD_SOURCE, originalAdSource)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    fun startHome(context: Context, tab: Int) = openHome(context, tab)
}
