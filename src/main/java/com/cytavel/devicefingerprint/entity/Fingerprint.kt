package com.cytavel.devicefingerprint.entity

/** The device's fingerprint, as the secret and gateway requests send it. */
data class Fingerprint(val fingerprint: String)
