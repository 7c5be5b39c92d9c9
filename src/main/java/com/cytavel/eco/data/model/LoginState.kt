@file:JvmName("LoginState")

package com.cytavel.eco.data.model

import android.text.TextUtils
import com.cytavel.dbbundle.accessor.DBAccessor

/** Logged in while a user token is stored. */
fun isLogin(): Boolean = !TextUtils.isEmpty(DBAccessor.getInstance().userAccessor.userToken)

/** Drops the stored login (token and mobile), as after a kick-out. */
fun clearToken() {
    DBAccessor.getInstance().userAccessor.clearLoginInfo()
}
