package com.cytavel.userbundle.business.login.model.entity

/** Whether the WeChat login may go on without an SMS code. */
class CheckWeChatSMSResult {
    var verificationResult: Boolean = false
}
