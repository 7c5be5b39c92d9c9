/*
 * Hosts a WebFragment for a WeChat subscribe-message guide page and passes it intent extras,
 * activity results, back presses and new intents. init reuses a fragment found by tag or creates
 * one from the launch extras, then attaches it synchronously into root_view. It also registers
 * through WXSubscribeMessageHelper and adds two receivers: one registers again when WeChat
 * broadcasts a refresh, the other shows the authorization result as a toast. onDestroy removes
 * each receiver through the same manager that added it. The lifecycle callbacks wrap their super
 * calls in page trace markers.
 */
package com.cytavel.hitch.hybrid.web

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.talrelia.ckshare.Constant
import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.web.WebFragment
import com.cytavel.bundlelibrary.web.util.WebStatusBarUtils
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.WXSubscribeMessageHelper
import com.cytavel.publicbundle.logger.Logger
import com.umeng.pagesdk.PageManger

class HitchWxGuideWebActivity : BaseActivity() {

    private var webFragment: WebFragment? = null
    private val fragmentTag = "TAG_HITCH_WX_GUIDE_FRAGMENT"

    override fun getContentView(): Int {
        return R.layout.hitch_activity_common_web
    }

    override fun init() {
        super.init()
        WebStatusBarUtils.setupStatusBar(intent.extras, this)
        // After recreation the fragment manager may already hold the fragment under fragmentTag,
        // so reusing it keeps a single instance, and processBundle hands it the current extras
        // because its arguments are not set again.
        webFragment = supportFragmentManager.findFragmentByTag(fragmentTag) as WebFragment?
        if (webFragment == null) {
            webFragment = WebFragment()
            webFragment?.arguments = intent.extras

        } else {
            webFragment?.processBundle(intent.extras)
        }
        webFragment?.let {
            // commitNowAllowingStateLoss runs the transaction before init returns, so the fragment
            // is attached before the receivers are added, and it does not throw if the state was
            // already saved.
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.root_view, it, fragmentTag)
                    .commitNowAllowingStateLoss()
        }

        //微信引导监听
        WXSubscribeMessageHelper().registerApp2(this)
        // This receiver is registered on the context, while the next one goes through
        // LocalBroadcastManager, so onDestroy must undo each through its own manager. Both are
        // lazy, so these lines create them.
        registerReceiver(wxRegBroadcastReceiver, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
        LocalBroadcastManager.getInstance(this).registerReceiver(wxRespBroadcastReceiver, IntentFilter(Constant.RECEIVER_ACTION_SHARE))
    }

    fun refreshGuide(){
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The web page's file chooser starts its pickers from this activity.
        webFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        webFragment?.let {
            // handleOnBack is asked only while the fragment is added. If it returns true, the web
            // page has handled back; otherwise the activity handles it normally.
            val temp = webFragment?.isAdded ?: false
            if (temp && it.handleOnBack()) {
                return
            }
        }
        super.onBackPressed()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only the fragment receives the new extras. The status bar setup and receiver
        // registration in init are not repeated, and setIntent is not called, so intent still
        // returns the launch intent.
        webFragment?.processBundle(intent.extras)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        // Each begin/end pair wraps the super call, so the traced span covers only the framework
        // callback.
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        WebStatusBarUtils.releaseStatusBar(this)
        unregisterReceiver(wxRegBroadcastReceiver)
        // 授权结果广播通过 LocalBroadcastManager 注册，需由其注销
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxRespBroadcastReceiver)
    }

    /**
     * 微信刷新广播，收到后重新注册订阅消息
     */
    private val wxRegBroadcastReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Creates a new helper for each broadcast and repeats the same registration that
                // init does.
                WXSubscribeMessageHelper().registerApp2(this@HitchWxGuideWebActivity)
            }
        }
    }

    /**
     * 微信订阅消息授权结果广播
     */
    private val wxRespBroadcastReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Each extra falls back to an empty string when the intent or key is missing, so
                // the logs never show null.
                val openId = intent?.getStringExtra("_wxapi_baseresp_openId") ?: ""
                val action = intent?.getStringExtra("_wxapi_subscribemessage_resp_action") ?: ""
                val templateId = intent?.getStringExtra("_wxapi_subscribemessage_resp_templateid") ?: ""
                val scene = intent?.getStringExtra("_wxapi_subscribemessage_resp_scene") ?: ""
                val reserved = intent?.getStringExtra("_wxapi_subscribemessage_resp_reserved") ?: ""
                Logger.info("HitchWxGuideWebActivity", "onReceive")
                Logger.info("HitchWxGuideWebActivity", "action=${action}")
                Logger.info("HitchWxGuideWebActivity", "templateId=${templateId}")
                Logger.info("HitchWxGuideWebActivity", "scene=${scene}")
                Logger.info("HitchWxGuideWebActivity", "openId=${openId}")
                Logger.info("HitchWxGuideWebActivity", "reserved=${reserved}")
                // Only an action exactly equal to "confirm" counts as success. For example, an
                // action of "reject", or an empty one from a missing extra, shows the failure
                // toast.
                val resultVlue = if ("confirm" == action) "微信消息提醒授权成功" else "微信消息提醒授权失败"
                toast(resultVlue)
            }
        }
    }
}
