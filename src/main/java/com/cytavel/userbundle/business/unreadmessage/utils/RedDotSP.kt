package com.cytavel.userbundle.business.unreadmessage.utils

import android.content.Context
import com.cytavel.publicbundle.sp.SPHandle

/** The red dot a message source shows until its list is read; a null source is the whole center. */
object RedDotSP {

    private fun key(source: String?) = "msg_red_dot_" + (source ?: "all")

    @JvmStatic
    fun clearRedDot(context: Context?, source: String?) {
        context ?: return
        SPHandle.getInstance(context).remove(key(source))
    }
}
