/*
 * Finds a method entry by its key in methods, or returns null for an unknown key.
 */
@file:JvmName("CTITargetInfoKt")

package com.teldatro.cti.handler.model

fun CTITargetInfo.findMethodInfo(alias: String): CTIMethodInfo? {
    return this.methods[alias]
}
