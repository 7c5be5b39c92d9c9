/*
 * Shows the shared web screen as a full-window overlay with a custom enter and exit animation. The
 * base onCreate calls initView before the WebView is built, and this override makes the window
 * fill the screen, clears the root background, sizes the container from "containerHeight" and
 * gives it a rounded background. Tapping the root or the close icon finishes the screen.
 */
package com.cytavel.allpay.base.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.cytavel.allpay.utils.OrientationUtils
import com.cytavel.allpay.utils.createRoundCornerDrawable
import com.cytavel.hellobikeatlas.R

class CommonWebPopActivity : CommonBaseWebActivity() {

    companion object{
    }

    /**
     * The exit animation also plays when the base class finishes early because the URL is missing.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.pay_base_dialog_exit)
    }

    private val rootView by lazy {
        findViewById<View>(com.alipay.mobile.antui.R.id.rootView)
    }

    private val containerLayer by lazy {
        findViewById<View>(R.id.container_layer)
    }

    private val backIv by lazy {
        findViewById<View>(R.id.backIv)
    }

    private val closeIv by lazy {
        findViewById<View>(R.id.closeIv)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so it happens before the content view is set.
        OrientationUtils.fixOrientation(this)
        super.onCreate(savedInstanceState)
    }

    var cornerRadius = 12

    override fun initView() {

        cornerRadius = intent.getIntExtra("cornerRadius", 12)
        // Negative values fall back to 12, but zero is kept and gives square corners.
        if (cornerRadius < 0) {
            cornerRadius = 12
        }
        window.decorView.setPadding(0, 0, 0, 0)
        // Writing the edited attributes back to window.attributes is what makes the size change
        // apply.
        window.attributes.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = this
        }
        rootView.setBackgroundResource(android.R.color.transparent)
        overridePendingTransition(R.anim.pay_base_dialog_enter, 0)
        // A missing or non-positive extra fills the parent; a positive value such as 600 is used
        // directly as the layout height in pixels.
        val containerHeight = intent?.getIntExtra("containerHeight", 0) ?: 0
        if (containerHeight <= 0) {
            containerLayer.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            containerLayer.layoutParams.height = containerHeight
        }
        containerLayer.background = createRoundCornerDrawable(
            this,
            Color.parseColor("#f7f9fa"),
            cornerRadius,
            cornerRadius,
            0,
            0
        )
        // Only the close icon is offered in this overlay, so the back arrow stays hidden.
        backIv.visibility = View.GONE
        closeIv.visibility = View.VISIBLE
        closeIv.setOnClickListener {
            finish()
        }

        rootView.setOnClickListener {
            finish()
        }

    }

}
