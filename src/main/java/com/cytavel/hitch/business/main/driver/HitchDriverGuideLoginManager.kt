package com.cytavel.hitch.business.main.driver

import android.text.TextUtils
import com.cytavel.dbbundle.accessor.DBAccessor

/**
 * Signed-out users may browse the driver home; they are guided to sign in by a tip row instead of
 * an error.
 */
object HitchDriverGuideLoginManager {

    fun isLogin(): Boolean = !TextUtils.isEmpty(DBAccessor.getInstance().getUserDBAccessor().getToken())

    fun needGuideLogin(): Boolean = !isLogin()

    fun getGuideItem(isEmptyList: Boolean): HitchDriverListTipItem? =
        if (needGuideLogin()) HitchDriverListTipItem(HitchDriverListTipItem.TYPE_LOGIN, isEmptyList) else null
}
