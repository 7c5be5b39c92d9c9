package com.cytavel.platform.service.common.wxservice

import android.content.Context

/** Opens WeChat mini programs for the app, and keeps the callbacks that wait on them. */
interface IWXService {
    fun launchMiniProgram(context: Context, userName: String, path: String, miniprogramType: Int)

    fun addMiniProgramCallback(callback: WxMiniProgramCallback?)

    fun removeMiniProgramCallback(callback: WxMiniProgramCallback?)
}
