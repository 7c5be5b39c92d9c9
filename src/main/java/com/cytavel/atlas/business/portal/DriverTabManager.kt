/*
 * Keeps a driver-tab status counter in the "sp_driver_tab_ab" preference file and works out tab
 * visibility from it. getTabStatus loads the stored int and caches it in tabStatus, and
 * incrementTabStatus relies on that cache before writing back. A separate in-memory enabled flag
 * and a router-based login check sit alongside.
 */
package com.cytavel.atlas.business.portal

import android.content.Context
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter

object DriverTabManager {
    /**
     * 输出安卓所有版本都支持
     */
    fun isDriverTabSupported(context: Context): Boolean {
        // Ignores the context and returns true on every device.
        return true
    }

    /**
     * Returns 0 when nothing is stored, and refreshes the cached field as a side effect.
     */
    fun getTabStatus(context: Context): Int {
        val tabStatus = getSpHandle(context).getInt(KEY_TAB_STATUS, DRIVER_TAB_STATUS_0)
        this.tabStatus = tabStatus
        return tabStatus
    }

    fun isTabVisible(context: Context): Boolean {
        val tabStatus = getTabStatus(context)
        // Starting from an empty store, three increments give 3, which is visible, and a fourth
        // gives 4, which is still visible.
        if (tabStatus == DRIVER_TAB_STATUS_3 || tabStatus == DRIVER_TAB_STATUS_4) {
            return true
        }
        return false
    }

    /**
     * Reads the stored value first and builds on it. There is no upper bound, and from 5 on the
     * tab is hidden again.
     */
    fun incrementTabStatus(context: Context) {
        // Called only for its side effect, so the increment starts from the persisted value and
        // not from a stale cache.
        getTabStatus(context)
        saveTabStatus(context, ++tabStatus)
    }

    /**
     * Held only in memory, so it resets to true on each process start.
     */
    private var tabEnabled = true

    fun setTabEnabled(enabled: Boolean) {
        tabEnabled = enabled
    }

    fun isTabEnabled(): Boolean {
        return tabEnabled
    }

    const val DRIVER_TAB_STATUS_1 = 1
    const val DRIVER_TAB_STATUS_3 = 3
    const val DRIVER_TAB_STATUS_0 = 0
    const val DRIVER_TAB_STATUS_2 = 2

    private const val KEY_TAB_STATUS = "key_driver_tab_status"

    private var tabStatus = 0

    private fun saveTabStatus(context: Context, status: Int) {
        getSpHandle(context).putInt(KEY_TAB_STATUS, status)
    }

    private const val KEY_TAB_GREY = "key_driver_tab_ab_grey"
    const val DRIVER_TAB_STATUS_4 = 4

    fun isLoggedIn(): Boolean {
        // Returns false when no account service is registered.
        return HelloRouter.getService(IAccountService::class.java)?.isLogin ?: false
    }

    private fun getSpHandle(context: Context): SPHandle {
        return SPHandle.newInstance(context, "sp_driver_tab_ab")
    }

    private const val SP_FILE_NAME = "sp_driver_tab_ab"
}
