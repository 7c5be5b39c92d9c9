/*
 * Extends WebActivity with a safety-center header: a status-bar placeholder sized to the real
 * status bar, a back button, a hidden share row and a call-police button. init copies the order
 * context from intent extras into fields. onCallPoliceClick later reads them, either to build a
 * call-the-police page address for the current gateway environment or, with no network, to open
 * the native security center. The lifecycle overrides only add page-trace calls around the
 * superclass callbacks.
 */
package com.cytavel.middle.securitycenter.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.efs.sdk.launch.LaunchManager
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.apm.matrix.util.NetworkUtil
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.bundlelibrary.web.WebActivity
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.securitycenter.SecurityCenterStarter
import com.cytavel.middle.securitycenter.entity.JourneyInfo
import com.cytavel.support.kotlin.extensions.hide
import com.umeng.pagesdk.PageManger

class SCWebViewActivity : WebActivity() {

    /**
     * init replaces this default; userType 1 maps to bizType 10001 and any other value to 10002
     * when the call-police address is built.
     */
    private var userType = 1

    private var productType = 4

    private var orderGuid: String? = null

    private var userName: String? = null

    /**
     * Declared nullable, but init always stores an Int, falling back to -1 when the extra is
     * absent.
     */
    private var orderStatus: Int? = null

    private var journeyInfo: JourneyInfo? = null


    override fun getContentView(): Int {
        return R.layout.activity_sc_webhttp
    }

    override fun onCreate(bundle: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(bundle)
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    /**
     * Fields are filled from extras before any click listener is set, so onCallPoliceClick sees
     * the values from the launching intent.
     */
    override fun init() {
        super.init()
        userType = intent.getIntExtra("userType",1)
        productType = intent.getIntExtra("productType",44)
        orderGuid = intent.getStringExtra("orderGuid")
        userName = intent.getStringExtra("name")
        orderStatus = intent.getIntExtra("orderStatus",-1)
        journeyInfo = intent.getParcelableExtra("journeyInfo")

        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        // A non-positive height leaves the placeholder at its layout size; reassigning
        // layoutParams makes the view lay out again with the new height.
        if (statusBarHeight > 0) {
            val v = findViewById<View>(R.id.web_status_bar_placeholder)
            val h = v.layoutParams
            h.height = statusBarHeight
            findViewById<View>(R.id.web_status_bar_placeholder).layoutParams = h
        }
        findViewById<LinearLayout>(R.id.llShareOrder).hide()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.llCallPolice).setOnClickListener {
            onCallPoliceClick()
        }
    }

    /**
     * With a connection, builds the page address from the environment tag and query parameters and
     * opens it through WebStarter. Without one, it falls back to SecurityCenterStarter with the
     * same order context.
     */
    private fun onCallPoliceClick() {
        val isNetWorkConnect = NetworkUtil.isNetworkConnected(this)
        if (isNetWorkConnect) {
            val bizType = if (userType == 1) 10001 else 10002
            var url = ""
            // The tags fat, uat and pre each pick their own base path; any other tag uses the base
            // path with no environment segment.
            when (EnvironmentManger.getInstance().getEnvTag()) {
                "fat" -> url = "https://m.app.example/AppRcpSafeCenterMPass/fat/latest/index.html#/callThePolice?bizType="
                "uat" -> url = "https://m.app.example/AppRcpSafeCenterMPass/uat/latest/index.html#/callThePolice?bizType="
                "pre" -> url = "https://m.app.example/AppRcpSafeCenterMPass/pre/latest/index.html#/callThePolice?bizType="
                else -> url = "https://m.app.example/AppRcpSafeCenterMPass/latest/index.html#/callThePolice?bizType="
            }
            // Example: userType 1, orderGuid abc and orderStatus 3 append
            // 10001&orderId=abc&orderStatus=3 after bizType=. A null orderGuid is written as the
            // text null by the string template.
            url += "$bizType&orderId=$orderGuid&orderStatus=$orderStatus"
            WebStarter.with(this).withUrl(url).start()
        } else {
            SecurityCenterStarter.startSecurityCenter(this, userType, productType, orderGuid, userName, orderStatus, journeyInfo)
        }
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true);
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    /**
     * Unlike the other overrides, the end marker comes before the LaunchManager call, which is
     * passed false.
     */
    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true);
        LaunchManager.onTracePage(this, "page_onResume", false)
    }
}
