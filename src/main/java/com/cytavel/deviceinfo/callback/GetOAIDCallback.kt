package com.cytavel.deviceinfo.callback

/** Told, on the main thread, the OAID that DeviceInfoUtil.loadOaid found. */
fun interface GetOAIDCallback {
    fun onGetOAID(oaid: String?)
}
