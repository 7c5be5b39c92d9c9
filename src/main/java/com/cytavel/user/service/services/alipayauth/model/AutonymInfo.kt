package com.cytavel.user.service.services.alipayauth.model

/** The outcome of a real-name certification: certStatus 1 is certified. */
data class AutonymInfo(val certStatus: Int)
