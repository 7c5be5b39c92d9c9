package com.cytavel.deviceinfo.oaid

/** Told the OAID the provider returned (null or empty when there is none). */
fun interface OAIDListener {
    fun onOaid(oaid: String?)
}
