/*
 * Declares three methods: one returns a user id, two map integer resource ids.
 */
package com.cytavel.ebike.common

interface IMopedBase {
    fun getUserId(): String

    fun getStringRes(resId: Int): String

    fun getBackgroundRes(resId: Int): Int
}
