package com.cytavel.thirdpartyalipay.model.entity

/** The result map that the Alipay SDK's payV2 returns: its status, result and memo. */
class PayResult(rawResult: Map<String?, String?>?) {
    val resultStatus: String? = rawResult?.get("resultStatus")
    val result: String? = rawResult?.get("result")
    val memo: String? = rawResult?.get("memo")
}
