package com.cytavel.userbundle.business.ThirdAuth.bridge

import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.userbundle.business.ThirdAuth.listener.UserThirdAuthListener
import com.cytavel.userbundle.business.ThirdAuth.manager.UserThirdAuthManager
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import org.json.JSONObject

/**
 * The H5 bridge of the third-party authorization: a page asks to authorize the third party of a
 * platform ({"platform": n}); UserThirdAuthManager logs the user in, then opens the third party's
 * redirect or the authorization page, and any other failure is answered to the page.
 */
@HybridService(name = "business/thirdAuth")
class UserThirdAuthHybridService : BaseHybridService() {

    @HybridMethod
    fun authorize(jsCallProto: JsCallProto) {
        val activity = activity ?: return
        val platform = JSONObject(jsCallProto.model).optInt("platform")
        UserThirdAuthManager(activity).authorize(platform, object : UserThirdAuthListener {
            override fun onError(msg: String?) {
                jsCallbackHandler.callbackFail(null, msg, jsCallProto.callbackId)
            }
        })
    }
}
