package com.cytavel.hiubt.utils

import android.content.Context
import com.cytavel.deviceinfo.oaid.OAIDInfo

/** Device values that the event log's callers report beside their events. */
object DeviceInfoUtil {

    /** The mobile operator, as [NetworkUtil.getProvidersName] reads it. */
    @JvmStatic
    fun getCarrier(context: Context?): String = NetworkUtil.getProvidersName(context)

    /** The OAID that the device-info module holds. */
    @JvmStatic
    fun getOaidInfo(): OAIDInfo = com.cytavel.deviceinfo.DeviceInfoUtil.oaidInfo
}
