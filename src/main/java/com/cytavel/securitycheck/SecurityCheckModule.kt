/*
 * Ties a MockCheckTcpReceiver to the module's lifecycle. initialize only logs, while
 * onLazyInitialize creates the receiver and registers it with the application context.
 * onActivityFinish unregisters it and clears both fields, so the next lazy initialization builds a
 * fresh receiver.
 */
package com.cytavel.securitycheck

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log

import com.cytavel.routerprotocol.ModuleAdapter
import com.cytavel.securitycheck.receiver.MockCheckTcpReceiver

/**
 * 模块入口类
 *
 */
class SecurityCheckModule : ModuleAdapter() {

    private var mockTcpReceiver: MockCheckTcpReceiver? = null
    private var context: Context? = null

    override fun initialize(app: Application?, savedInstanceState: Bundle?) {
        Log.e("定位检测xxx", "开始初始化1")
    }

    override fun onLazyInitialize(app: Application, savedInstanceState: Bundle?) {
        super.onLazyInitialize(app, savedInstanceState)
        Log.d("定位检测xxx", "SecurityCheckModule onLazyInitialize ...")
        Log.d("定位检测xxx", "开始初始化2")
        this.context = app
        // Keeps an existing receiver if lazy initialization repeats before a finish.
        if (mockTcpReceiver == null) {
            mockTcpReceiver = MockCheckTcpReceiver()
        }
        if (context != null) {
            mockTcpReceiver?.register(context!!)
        }
    }

    override fun onActivityFinish() {
        super.onActivityFinish()
        Log.d("定位检测xxx", "SecurityCheckModule onActivityFinish ...")
        // Unregisters only when both fields were set, so a finish before lazy initialization only
        // clears the fields.
        if (context != null && mockTcpReceiver != null) {
            mockTcpReceiver?.unregister(context!!)
        }
        context = null
        mockTcpReceiver = null
    }
}
