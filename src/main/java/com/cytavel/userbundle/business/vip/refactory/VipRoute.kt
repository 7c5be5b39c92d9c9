package com.cytavel.userbundle.business.vip.refactory

import android.app.Activity
import android.content.Intent
import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriHandler
import com.cytavel.router.HelloUriRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.VipCenterActivity

/** /member_center (behind the login check): opens the member task centre with the request's extras. */
class VipRoute : HelloUriHandler() {

    override fun shouldHandle(request: HelloUriRequest): Boolean = true

    override fun handleInternal(request: HelloUriRequest, callback: HelloUriCallback) {
        val context = request.context
        val intent = Intent(context, VipCenterActivity::class.java)
        request.getExtras()?.let { intent.putExtras(it) }
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        callback.onComplete(200)
    }
}
