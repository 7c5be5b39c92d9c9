package com.cytavel.platform.accountinfo.autopay.model

import java.io.Serializable

/** The user's Alipay auto-pay state, as user.ali.autopay answers. */
class AutoPayInfo : Serializable
