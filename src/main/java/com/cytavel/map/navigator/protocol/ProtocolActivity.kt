package com.cytavel.map.navigator.protocol

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R

/**
 * 导航协议页：展示协议，用户同意后回调开始导航，拒绝或返回则不导航
 */
class ProtocolActivity : BaseActivity() {

    interface Callback {
        fun onAgreed()
        fun onRejected()
    }

    override fun getContentView(): Int = R.layout.activity_navi_protocol

    override fun init() {
        super.init()
        findViewById<TextView>(R.id.tvProtocolTitle).text = intent.getStringExtra(KEY_NAME)
        findViewById<TextView>(R.id.tvProtocolContent).text = intent.getStringExtra(KEY_DESC)
        findViewById<TextView>(R.id.tvAgree).setOnClickListener { finishWith(true) }
        findViewById<TextView>(R.id.tvReject).setOnClickListener { finishWith(false) }
    }

    override fun onBackPressed() {
        finishWith(false)
    }

    private fun finishWith(agreed: Boolean) {
        // The callback is taken once, so a later page cannot answer for this one.
        val cb = callback
        callback = null
        setResult(if (agreed) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        finish()
        if (agreed) cb?.onAgreed() else cb?.onRejected()
    }

    companion object {
        private const val KEY_GUID = "protocolGuid"
        private const val KEY_NAME = "protocolName"
        private const val KEY_DESC = "protocolDesc"
        private const val KEY_BUSINESS = "businessName"
        private const val KEY_NAVI_BUSINESS = "naviBusinessName"

        /** The answer of the page shown last; it replaces the callback of a page still open. */
        private var callback: Callback? = null

        fun show(
            context: Context,
            protocolGuid: String,
            protocolName: String,
            protocolDesc: String,
            requestCode: Int,
            businessName: String,
            naviBusinessName: String,
            callback: Callback?
        ) {
            this.callback = callback
            val intent = Intent(context, ProtocolActivity::class.java)
                .putExtra(KEY_GUID, protocolGuid)
                .putExtra(KEY_NAME, protocolName)
                .putExtra(KEY_DESC, protocolDesc)
                .putExtra(KEY_BUSINESS, businessName)
                .putExtra(KEY_NAVI_BUSINESS, naviBusinessName)
            if (context is Activity) {
                context.startActivityForResult(intent, requestCode)
            } else {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }
}
