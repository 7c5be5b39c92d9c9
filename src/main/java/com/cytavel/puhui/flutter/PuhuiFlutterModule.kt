/*
 * Registers a TcpEventReceiver through BroadcastUtils when the module is initialized; with a null
 * application, nothing is registered.
 */
package com.cytavel.puhui.flutter

import android.app.Application
import android.os.Bundle
import com.cytavel.bundlelibrary.util.BroadcastUtils
import com.cytavel.routerprotocol.service.IModule

class PuhuiFlutterModule : IModule {

    override fun initialize(application: Application?, bundle: Bundle?) {
        application?.let { BroadcastUtils.registerReceiver(it, TcpEventReceiver()) }
    }

}
