package com.cytavel.deviceinfo.oaid

/**
 * The device's OAID and the status of the last request for it (0 when the provider gave one).
 * The two maps hold the values that the app reports to its MSA and Umeng receivers.
 */
class OAIDInfo(var code: Int, var oaid: String?) {

    companion object {
        @JvmField
        val msaReportParams = HashMap<String, String>()

        @JvmField
        val umengReportParams = HashMap<String, String>()
    }
}
