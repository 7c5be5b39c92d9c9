/*
 * Connects the hitch IM client off the caller's thread and reports the outcome through the given
 * listener, initializing the call manager only once the connection succeeds.
 */
package com.cytavel.hitch.wmrouter

import android.content.Context

import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.im.call.HitchImCallManager
import com.cytavel.imbundle.interfaces.ImConnectCallback
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.routerprotocol.service.hitch.services.IHitchImManagerService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor

class HitchImManagerServiceImpl : IHitchImManagerService {

    private fun connect2(context: Context, connectListener: IHitchImManagerService.ImConnectListener) {
        Logger.d("HitchImManagerServiceImpl", "connect")
        HitchImManager.initChat(context)
        HitchImManager.connect(context, object : ImConnectCallback {
            override fun onConnectSuccess() {
                // The call manager is set up before the listener is told of success, so listener
                // code can rely on it.
                HitchImCallManager.init(context)
                connectListener.onConnectSuccess()
            }

            override fun onConnectFail(errMsg: String) {
                connectListener.onConnectFailure(errMsg)
            }
        })

    }

    override fun connect(context: Context, connectListener: IHitchImManagerService.ImConnectListener) {
        // Runs the init and connect steps on the IO dispatcher's executor, so connect returns at
        // once.
        Dispatchers.IO.asExecutor().execute {
            connect2(context, connectListener)
        }
    }
}
