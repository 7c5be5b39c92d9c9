package com.cytavel.user.service.services.alipayauth.model

/** The business a real-name certification is asked for; str is the scope the server is sent. */
enum class CertScope(val str: String) {
    /** Hitch (ride-sharing). */
    SFC("SFC")
}
