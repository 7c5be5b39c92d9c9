package com.cytavel.magiccube.utils

fun CharSequence?.isNotEmptyString(): Boolean = !this.isNullOrEmpty()

@JvmName("isTextNotEmptyString")
fun isNotEmptyString(text: CharSequence?): Boolean = text.isNotEmptyString()

fun CharSequence?.notEmptyAndNotBlank(): Boolean = !this.isNullOrBlank()

fun CharSequence?.isValidText(): Boolean = !this.isNullOrBlank()
