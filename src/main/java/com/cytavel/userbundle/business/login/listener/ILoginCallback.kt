/*
 * Contract for being told that the current login strategy changed or that login was cancelled.
 */
package com.cytavel.userbundle.business.login.listener

import com.cytavel.userbundle.business.login.model.entity.LoginStrategy

interface ILoginCallback {
    fun onStrategyChanged(curLoginStrategy:LoginStrategy)
    fun onLoginCancelled()
}
