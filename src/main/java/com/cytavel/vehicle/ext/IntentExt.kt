/*
 * Provides null-tolerant readers for Intent extras. Each reader returns the stored value, or a
 * default or null when the Intent itself is null or, for object extras, when the key is absent.
 */
package com.cytavel.vehicle.ext

import android.content.Intent
import android.os.Bundle

/**
 * For primitive types the default is also passed to Intent, so it covers a missing key; the elvis
 * operator only takes effect when the Intent is null.
 */
fun Intent?.getBooleanExtraOrDefault(name: String, defaultValue: Boolean) =
    this?.getBooleanExtra(name, defaultValue) ?: defaultValue

/**
 * A null Intent and a missing Bundle both give defaultValue.
 */
fun Intent?.getBundleExtraOrDefault(name: String, defaultValue: Bundle) =
    this?.getBundleExtra(name) ?: defaultValue

fun Intent?.getBundleExtraOrNull(name: String) = this?.getBundleExtra(name)

fun Intent?.getByteExtraOrDefault(name: String, defaultValue: Byte) =
    this?.getByteExtra(name, defaultValue) ?: defaultValue

fun Intent?.getCharExtraOrDefault(name: String, defaultValue: Char) =
    this?.getCharExtra(name, defaultValue) ?: defaultValue

fun Intent?.getDoubleExtraOrDefault(name: String, defaultValue: Double) =
    this?.getDoubleExtra(name, defaultValue) ?: defaultValue

fun Intent?.getFloatExtraOrDefault(name: String, defaultValue: Float) =
    this?.getFloatExtra(name, defaultValue) ?: defaultValue

fun Intent?.getIntExtraOrDefault(name: String, defaultValue: Int) =
    this?.getIntExtra(name, defaultValue) ?: defaultValue

fun Intent?.getLongExtraOrDefault(name: String, defaultValue: Long) =
    this?.getLongExtra(name, defaultValue) ?: defaultValue

/**
 * The safe cast returns null instead of throwing when the stored object is not a T; T is reified,
 * which is why the function has to be inline.
 */
inline fun <reified T> Intent?.getSerializableExtraOrNull(name: String): T? =
    this?.getSerializableExtra(name) as? T

fun Intent?.getShortExtraOrDefault(name: String, defaultValue: Short) =
    this?.getShortExtra(name, defaultValue) ?: defaultValue

/**
 * Unlike the primitive readers, the default here comes only from the elvis operator, so it covers
 * a null Intent and a missing key alike.
 */
fun Intent?.getStringExtraOrDefault(name: String, defaultValue: String) =
    this?.getStringExtra(name) ?: defaultValue

fun Intent?.getStringExtraOrNull(name: String) = this?.getStringExtra(name)

/**
 * Gives the same result as getStringExtraOrNull.
 */
fun Intent?.getString(name: String): String? = this?.getStringExtra(name)

/**
 * A null Intent or a missing string gives defaultValue.
 */
fun Intent?.getString(name: String, defaultValue: String): String = this?.getStringExtra(name) ?: defaultValue
