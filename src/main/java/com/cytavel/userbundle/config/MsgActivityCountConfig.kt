package com.cytavel.userbundle.config

import com.cytavel.configcenterclient.ConfigCenterManager

/** The remote switch that shows the activity tab's unread count as a number instead of a dot. */
class MsgActivityCountConfig private constructor() {

    /** Null when the config center cannot answer. */
    fun isOpen(): Boolean? = try {
        ConfigCenterManager.getInstance().getSwitchConfig().getValue("msg_activity_count", false).get() as? Boolean
    } catch (e: Exception) {
        null
    }

    companion object {
        private val instance = MsgActivityCountConfig()

        @JvmStatic
        fun getInstance(): MsgActivityCountConfig = instance
    }
}
