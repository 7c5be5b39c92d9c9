package com.cytavel.deviceinfo.oaid

/**
 * The device's OAID and the status of the last request for it (0 when the provider gave one).
 * The two maps hold the values that the app reports to its MSA and Umeng receivers.
 */
class OAIDInfo(var code: Int, var oaid: String?) {

    /** The status code, as the OAID traces report it. */
    val oaidCode: Int
        get() = code

    /** When the Umeng OAID was asked for (ms). */
    @JvmField
    var umengRequestStartTime = 0L

    /** The Umeng OAID; setting it fills the Umeng report with it and the time it took. */
    var umengOaid: String? = null
        set(value) {
            field = value
            umengReportParams["oaid"] = value.orEmpty()
            umengReportParams["cost"] = (System.currentTimeMillis() - umengRequestStartTime).toString()
        }

    companion object {
        @JvmField
        val msaReportParams = HashMap<String, String>()

        @JvmField
        val umengReportParams = HashMap<String, String>()
    }
}
