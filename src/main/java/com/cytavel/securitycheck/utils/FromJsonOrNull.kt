/*
 * Thin pass-through to JsonUtils.fromJson for parsing JSON into a given class.
 */
package com.cytavel.securitycheck.utils

import com.cytavel.publicbundle.utils.JsonUtils

fun <T> fromJson(json: String?, clazz: Class<T>): T? =
    JsonUtils.fromJson(json, clazz)
