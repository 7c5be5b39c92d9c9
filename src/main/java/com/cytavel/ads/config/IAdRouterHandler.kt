package com.cytavel.ads.config

import android.content.Context

/**
 * openMiniProgram defaults to a no-op, so handlers that skip it ignore mini program requests.
 */
interface IAdRouterHandler {
    
    
    /**
     * 打开小程序
     * @param context
     * @param userName 原始id
     * @param path
     * @param miniProgramType
     */
    fun openMiniProgram(
        context: Context,
        userName: String,
        path: String,
        miniProgramType: Int
    ) {}
}
