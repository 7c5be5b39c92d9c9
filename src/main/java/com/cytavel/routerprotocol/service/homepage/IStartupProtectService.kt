/*
 * Implementations must define stopProtect, and startProtect does nothing by default.
 */
package com.cytavel.routerprotocol.service.homepage

import android.content.Context

interface IStartupProtectService {
    //开启启动保护
    fun startProtect(context:Context){}
    //停止启动保护
    fun stopProtect(context:Context)
}
