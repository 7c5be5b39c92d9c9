/*
 * Holds two mutable, serializable flags: active consume defaults to on and repeat message defaults
 * to off.
 */
package com.cytavel.vehicle

import java.io.Serializable

class DialogManagerParams(
    var mIsActiveConsume: Boolean = true, var mIsRepeatMessage: Boolean = false
) : Serializable
