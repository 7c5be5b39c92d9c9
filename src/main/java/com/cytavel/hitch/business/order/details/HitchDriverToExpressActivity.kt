/*
 * Shows a driver a message passed in through start and offers three actions. Back finishes the
 * screen, the order-strategy text opens a fixed web page, and the main button logs a click and
 * routes to the home screen. A page view is logged in onStart and a page exit in onStop, so every
 * return to the screen logs a new view.
 */
package com.cytavel.hitch.business.order.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.efs.sdk.launch.LaunchManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.ext.getString
import com.umeng.pagesdk.PageManger

class HitchDriverToExpressActivity : HitchBaseActivity() {

    /**
     * This stays empty when the intent carried no message.
     */
    private var msg: String = ""

    override fun getContentView(): Int = R.layout.hitch_activity_driver_to_express

    override fun isTintStatusBar(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)

        // The message is read with "" passed as the default for a missing extra.
        msg = intent.getString(PARAM_MSG_KEY, "")

        // This must run after super.onCreate, because the layout views it looks up have to exist
        // first.
        showMessage2()

        bindClickListeners()
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()

        // This pairs with trackPageOut in onStop, so each start and stop cycle logs one view and
        // one exit.
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_ORDER_LIMIT)
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()

        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_DRIV_ORDER_LIMIT)
    }

    private fun showMessage2() {
        val tvHitchMsg = findViewById<TextView>(R.id.tvHitchMsg)

        tvHitchMsg.text = msg
    }

    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tvOrderStrategy).setOnClickListener {
            // Opens the order-strategy article in the web container, with this activity as the
            // context.
            HitchWebStarter.startUrl(
                this,
                "https://m.example/h5/latest/article.html?guid=c149d879151840858ff8246f54bbef90"
            )
        }

        findViewById<TextView>(R.id.tvButton).setOnClickListener {
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_GO_SEEK_ORDER)

            // These are standard intent flags. CLEAR_TOP removes the activities above an existing
            // home screen, this one included, instead of stacking a new home screen.
            HelloRouter.build(this, "/app/home")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .start()
        }
    }

    companion object {

        private const val PARAM_MSG_KEY = "param.msg"

        /**
         * msg may be null and is stored in the intent as given.
         */
        fun start(context: Context, msg: String?) {
            val intent = Intent(context, HitchDriverToExpressActivity::class.java)

            intent.putExtra(PARAM_MSG_KEY, msg)

            context.startActivity(intent)
        }
    }

}
