/*
 * Stand-in for the MSA (Mobile Security Alliance) OAID SDK, which is not served and is a service of
 * the device maker's system: no provider answers here, so every request reports no OAID.
 */
package com.cytavel.deviceinfo.oaid

import android.content.Context

object MiitHelper {

    @JvmStatic
    fun getOaid(context: Context, listener: OAIDListener) {
        listener.onOaid(null)
    }
}
