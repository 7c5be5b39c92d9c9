package com.cytavel.startupprotect.utils

/** True for a non-blank string. */
fun String?.isValidString(): Boolean = !this.isNullOrBlank()

/** True when a config-center value is present (not null and not blank). */
fun String?.isConfigValueSet(): Boolean = !this.isNullOrBlank()

fun String?.isNotNullOrBlank(): Boolean = !this.isNullOrBlank()
