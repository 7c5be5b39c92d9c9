package com.cytavel.alipayauth.model.entity

/**
 * The map that the Alipay SDK's authV2 returns: resultStatus ("9000" when the flow completed),
 * memo, and result, a "&"-joined list whose result_code is "200" and auth_code set when the user
 * granted the auth.
 */
class AliAuthResultModel(rawResult: Map<String, String>?) {
    val resultStatus: String = rawResult?.get("resultStatus") ?: ""
    val memo: String = rawResult?.get("memo") ?: ""
    val result: String = rawResult?.get("result") ?: ""
    val resultCode: String? = field("result_code")
    val authCode: String? = field("auth_code")

    private fun field(name: String): String? = result.split("&")
        .map { it.split("=", limit = 2) }
        .firstOrNull { it.size == 2 && it[0] == name }?.get(1)

    /** The flow completed and the user granted the auth. */
    val isSuccess: Boolean get() = resultStatus == "9000" && resultCode == "200"
}
