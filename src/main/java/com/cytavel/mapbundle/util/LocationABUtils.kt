/*
 * Returns fixed flag pairs and ignores the context: enabled is (true, false), default is (false,
 * false).
 */
package com.cytavel.mapbundle.util

import android.content.Context

object LocationABUtils {

    fun getEnabledFlags(context: Context): Pair<Boolean, Boolean> = Pair(true, false)

    fun getDefaultFlags(context: Context): Pair<Boolean, Boolean> = Pair(false, false)

}
