package com.cytavel.userbundle.business.deleteaccount.utils

import android.app.Activity

/**
 * The offline deletion screens that are alive, newest last; each pushes itself when it starts and
 * pops when it is destroyed.
 */
class OfflineDeleteAccountRuleStackManager private constructor() {

    private val stack = ArrayList<Activity>()

    fun push(activity: Activity) {
        stack.add(activity)
    }

    fun pop() {
        stack.removeLastOrNull()
    }

    companion object {
        private val instance = OfflineDeleteAccountRuleStackManager()

        @JvmStatic
        fun getInstance(): OfflineDeleteAccountRuleStackManager = instance
    }
}
