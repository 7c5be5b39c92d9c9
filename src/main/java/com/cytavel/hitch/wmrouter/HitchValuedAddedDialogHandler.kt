package com.cytavel.hitch.wmrouter

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.hitch.utils.HitchBreakPromiseDialogUtils
import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriHandler
import com.cytavel.router.HelloUriRequest
import com.sankuai.waimai.router.core.UriResult
import kotlinx.coroutines.launch

/**
 * /value_added/dialog: the value-added (break-promise) service's rules dialog over the top page. The
 * query keys are those of the dialog's request: userRole, paxOrderNo, source, productCode,
 * breakPromiseServiceAmount, and checkSource for the tracking.
 */
class HitchValuedAddedDialogHandler : HelloUriHandler() {

    override fun shouldHandle(request: HelloUriRequest): Boolean = true

    override fun handleInternal(request: HelloUriRequest, callback: HelloUriCallback) {
        val activity = (request.context as? FragmentActivity)
            ?: (ActivityUtils.getTopActivity() as? FragmentActivity)
            ?: return callback.onComplete(UriResult.CODE_ERROR)
        val uri = request.uri
        val role = uri.getQueryParameter("userRole")?.toIntOrNull() ?: 1
        val productCode = uri.getQueryParameter("productCode")?.toIntOrNull() ?: 0
        val checkSource = uri.getQueryParameter("checkSource").orEmpty()
        val serviceAmount = uri.getQueryParameter("breakPromiseServiceAmount")
        activity.lifecycleScope.launch {
            if (serviceAmount != null) {
                HitchBreakPromiseDialogUtils.showBreakPromiseRulesDialog(activity, role, productCode, serviceAmount, checkSource = checkSource)
            } else {
                HitchBreakPromiseDialogUtils.showBreakPromiseRulesDialog(activity, role, uri.getQueryParameter("paxOrderNo"),
                    uri.getQueryParameter("source")?.toIntOrNull(), productCode, checkSource = checkSource)
            }
        }
        callback.onComplete(UriResult.CODE_SUCCESS)
    }
}
