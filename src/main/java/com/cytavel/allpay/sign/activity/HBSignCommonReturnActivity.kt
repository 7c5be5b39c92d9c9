/*
 * Receives deep-link returns on the three registered paths and turns the URI path into a local
 * broadcast action, sent in-process through LocalBroadcastManager. It then finishes at once
 * without showing any content.
 */
package com.cytavel.allpay.sign.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.allpay.utils.OrientationUtils
import com.sankuai.waimai.router.annotation.RouterUri

/**
 * 签约结果回跳页面，按路径发送对应的本地广播后关闭
 */
@RouterUri(path = ["/zhima/apso/success", "/zhima/apso/cancel", "/settlebalance/sign/success"])
class HBSignCommonReturnActivity : AppCompatActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        OrientationUtils.setOrientation(this)
        super.onCreate(savedInstanceState)

        // A null intent or null data gives an empty path, which falls to the else branch and sends
        // nothing; for example, a URI with path "/zhima/apso/cancel" sends only the cancel action.
        when (intent?.data?.path ?: "") {
            "/zhima/apso/success" -> {
                val intent = Intent("com.cytavel.pay.zhima.apso.success")
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            }
            "/zhima/apso/cancel" -> {
                val intent = Intent("com.cytavel.pay.zhima.apso.cancel")
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            }
            "/settlebalance/sign/success" -> {
                val intent = Intent("com.cytavel.pay.balance.sign.success")
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            }
            else -> {

            }
        }
        // Reached for every path, including unmatched ones, so the activity never stays open after
        // handling the return.
        finish()
    }
}
