package com.cytavel.userbundle.business.autonym.result

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hellobikeatlas.R

/**
 * 实名认证结果页: the outcome of the user's real-name check. Result 3 is a failed check, whose title and reason the
 * caller hands in; any other result (the account and security page opens result 1 for an account under review)
 * shows the review title when no title is given. The reason line shows only when the caller asks for it.
 */
class AutonymResultActivity : BaseBackActivity() {

    override fun getContentView(): Int = R.layout.user_activity_autonym_result

    override fun getTopBarResid(): Int = com.mpaas.mriver.jsapi.R.id.top_bar

    override fun isTintStatusBar(): Boolean = true

    override fun init() {
        super.init()
        val resultType = intent.getIntExtra(KEY_RESULT_TYPE, 0)
        val title = intent.getStringExtra(KEY_TITLE)
            ?: getString(if (resultType == RESULT_FAIL) R.string.autonym_result_fail else R.string.autonym_result_reviewing)
        findViewById<TextView>(R.id.autonym_result_title_tv).text = title
        val reasonView = findViewById<TextView>(R.id.autonym_result_reason_tv)
        if (intent.getBooleanExtra(KEY_SHOW_REASON, false)) {
            reasonView.text = intent.getStringExtra(KEY_REASON)
            reasonView.visibility = View.VISIBLE
        }
    }

    companion object {
        const val RESULT_FAIL = 3
        private const val KEY_RESULT_TYPE = "resultType"
        private const val KEY_CERT_STATUS = "certStatus"
        private const val KEY_FROM_FLOW = "fromAutonymFlow"
        private const val KEY_SHOW_REASON = "showReason"
        private const val KEY_TITLE = "title"
        private const val KEY_REASON = "reason"

        @JvmStatic
        fun start(
            context: Context,
            resultType: Int,
            certStatus: Int,
            fromAutonymFlow: Boolean,
            showReason: Boolean,
            title: String?,
            reason: String?
        ) {
            context.startActivity(
                Intent(context, AutonymResultActivity::class.java)
                    .putExtra(KEY_RESULT_TYPE, resultType)
                    .putExtra(KEY_CERT_STATUS, certStatus)
                    .putExtra(KEY_FROM_FLOW, fromAutonymFlow)
                    .putExtra(KEY_SHOW_REASON, showReason)
                    .putExtra(KEY_TITLE, title)
                    .putExtra(KEY_REASON, reason)
            )
        }
    }
}
