/*
 * Hands out one private SharedPreferences file and holds the key names for the white-user values
 * stored in it.
 */
package com.cytavel.bifrost.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * 工具类
 */
internal class BifrostSPUtils {

    companion object {
        fun getSP(context: Context): SharedPreferences =
            context.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)

        const val MPAAS_WHITE_USER = "mpaas_white_user"

        const val MPAAS_WHITE_USER_SWITCH = "mpaas_white_user_switch"
    }
}
