/*
 * Routes to the "/user/redPacket" path with HelloUriRequest, ignoring every Flutter argument, and
 * always reports the URL as handled.
 */
package com.cytavel.hitch.flutter.handler

import android.content.Context
import com.cytavel.routerprotocol.request.HelloUriRequest
import kotlinx.coroutines.CoroutineScope

class PlatformWalletRedPacketHandler : IHitchFlutterUrlHandler {
    override fun urlHandler(
        context: Context,
        scope: CoroutineScope,
        url: String,
        params: Map<String, Any?>?,
        newPage: Int,
        result: Map<String, Any>?
    ): Boolean {
        HelloUriRequest(context, "/user/redPacket").start()
        return true
    }
}
