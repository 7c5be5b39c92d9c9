/*
 * Holds push configuration; the nested NotifyCode object declares no members.
 */
package com.cytavel.moped.platform.consts

object MopedPushConfig {

    /**
     * 推送code
     * */
    object NotifyCode
}
