/*
 * Router handler for "/hitch_transfer" that opens the money-transfer flow. The companion start
 * method sends a request carrying a TransferData extra under "transferData". handleInternal reads
 * that extra back and checks a main-config flag. If the flag is set, it opens an H5 page;
 * otherwise it opens the native transfer activity. The callback completes with 200 on every path.
 */
package com.cytavel.hitch.business.im.transfer

import android.app.Activity

import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.im.transfer.model.TransferData
import com.cytavel.hitch.environment.h5.HitchH5Config
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.router.HelloRouter
import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriHandler
import com.cytavel.router.HelloUriRequest
import com.sankuai.waimai.router.annotation.RouterUri

@RouterUri(path = ["/hitch_transfer"])
class HitchTransferUriHandler : HelloUriHandler() {

    companion object {

        fun start(context: Activity, data: TransferData) {
            HelloRouter.build(context, "/hitch_transfer")
                    .putExtra("transferData", data)
                    .start()
        }
    }
    /**
     * Accepts every request routed to this path.
     */
    override fun shouldHandle(request: HelloUriRequest) = true

    override fun handleInternal(request: HelloUriRequest, callback: HelloUriCallback) {
        request.getParam(TransferData::class.java, "transferData")?.let {
            // A null config, or a flag that is not true, leads to the native branch.
            if (MainConfigMgr.getMainConfig()?.hitPaxTransferJumpToH5 == true) {
                // 转账h5
                request.context.let { context ->
                    HitchWebStarter.start(context, HitchH5Config.getTransferUrl(it.targetUserId, it.orderGuid))
                }
            } else {
                // 转账原生
                request.context?.let { context->
                    val activity: Activity? = if(context is Activity) context else null
                    // An Activity context starts the screen for a result; any other context uses a
                    // plain start.
                    activity?.let { activity ->
                        HitchImTransferAccountActivity.startForResult(activity, it)
                    } ?:  HitchImTransferAccountActivity.start(context, it)
                }
            }
        }
        // Reports 200 even when the request carries no TransferData and nothing was opened.
        callback.onComplete(200)
    }
}
