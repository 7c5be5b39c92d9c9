package com.cytavel.express.business.util

import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.express.business.driver.dialog.ExpressEarnestAndExamDialog
import com.cytavel.hitch.business.model.model.entity.ExpressCommonRule
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriHandler
import com.cytavel.router.HelloUriRequest
import com.sankuai.waimai.router.core.UriResult

/**
 * express_service_state?dslUrl=...: the express driver's service state (deposit and exam) as the
 * popup sheet of the express_popup_window_dialog layout, over the top page.
 */
class ExpressPopupWindowDialogHandler : HelloUriHandler() {

    override fun shouldHandle(request: HelloUriRequest): Boolean = true

    override fun handleInternal(request: HelloUriRequest, callback: HelloUriCallback) {
        val dslUrl = request.uri.getQueryParameter("dslUrl")
        if (dslUrl.isNullOrEmpty()) {
            callback.onComplete(UriResult.CODE_BAD_REQUEST)
            return
        }
        val activity = (request.context as? FragmentActivity)
            ?: (ActivityUtils.getTopActivity() as? FragmentActivity)
            ?: return callback.onComplete(UriResult.CODE_ERROR)
        val dialog = ExpressEarnestAndExamDialog.newInstance()
        dialog.setRule(ExpressCommonRule(dslUrl))
        // the sheet's card asks the app for nothing that the tree names
        dialog.setNativeListener(object : IOnCubeCallNativeListener {
            override fun onCallNative(params: Map<String, Any>) {}
        })
        dialog.show(activity.supportFragmentManager)
        callback.onComplete(UriResult.CODE_SUCCESS)
    }
}
