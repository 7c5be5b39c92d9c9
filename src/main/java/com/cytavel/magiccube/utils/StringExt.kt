package com.cytavel.magiccube.utils

fun CharSequence?.isNotEmptyString(): Boolean = !this.isNullOrEmpty()

@JvmName("isTextNotEmptyString")
fun isNotEmptyString(text: CharSequence?): Boolean = text.isNotEmptyString()

fun CharSequence?.notEmptyAndNotBlank(): Boolean = !this.isNullOrBlank()

fun CharSequence?.isValidText(): Boolean = !this.isNullOrBlank()

fun CharSequence?.isEmptyOrNull(): Boolean = this.isNullOrEmpty()

fun CharSequence?.isEmptyString(): Boolean = this.isNullOrEmpty()

fun CharSequence?.isStringNotNullOrEmpty(): Boolean = !this.isNullOrEmpty()

fun CharSequence?.isValid(): Boolean = !this.isNullOrBlank()

/** The text itself, "" for null. */
fun String?.getString(): String = this ?: ""

fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()

fun isNotEmptyText(text: CharSequence?): Boolean = !text.isNullOrEmpty()

fun isValidString(text: CharSequence?): Boolean = !text.isNullOrBlank()

/** A decimal number such as "-12" or "116.39"; blank text is none. */
fun isNumeric(text: String?): Boolean = !text.isNullOrBlank() && text.trim().toDoubleOrNull() != null

fun CharSequence?.hasValue(): Boolean = !this.isNullOrBlank()
