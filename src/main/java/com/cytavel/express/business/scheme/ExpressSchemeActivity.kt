/*
 * Turns an incoming scheme link's path into a navigation action, and records lifecycle timing for
 * this entry activity. resolveIntent matches the path and takes one of three kinds of action. Most
 * paths open the home web page. Some call ExpressConstantConfig helpers with the link's
 * passengerOrderId. Only the third-party path builds an Intent for H5WebActivity, from a decoded
 * JSON config. The static intentListener, if set, sees the launching Intent in each onCreate after
 * the base class has run, and each lifecycle override wraps its super call in PageManger begin/end
 * markers or LaunchManager trace calls.
 */
package com.cytavel.express.business.scheme

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.scheme.SchemeActivity
import com.cytavel.express.business.config.ExpressConstantConfig
import com.cytavel.express.business.home.H5WebActivity
import com.cytavel.express.repo.deliver.model.ExternalAccessConfig
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.vehicle.wrapper.JsonWrapper
import com.umeng.pagesdk.PageManger
import java.io.Serializable

class ExpressSchemeActivity : SchemeActivity() {

    /**
     * Returns null whenever the target has already been started here or the path is unknown; a
     * non-null Intent comes only from the third-party branch.
     */
    override fun resolveIntent(path: String, source: String?): Intent? {
        return when (path) {
            // Both constant-path branches delegate to private helpers that read passengerOrderId
            // from the current Intent's data Uri and discard the helpers' return value.
            ExpressSchemeConfig.senderMatchPath -> {
                openSenderMatch()
                null
            }
            ExpressSchemeConfig.senderDetailPath -> {
                openSenderDetail()
                null
            }
            "/hbirdhome"   -> {
                // This and the other web branches ignore every query parameter and open the same
                // homeUrl.
                HitchWebStarter.startUrl(this, homeUrl)
                null
            }
            "/express/sender/order/publish"    -> {
                HitchWebStarter.startUrl(this, homeUrl)
                null
            }
            "/express/sender/preOrder"         -> {
                HitchWebStarter.startUrl(this, homeUrl)
                null
            }
            "/express/sender/fee"              -> {
                HitchWebStarter.startUrl(this, homeUrl)
                null
            }
            "/express/sender/info"             -> {
                HitchWebStarter.startUrl(this, homeUrl)
                null
            }
            "/express/receiver/info"           -> {
                HitchWebStarter.startUrl(this, homeUrl)
                null
            }
            "/express/sender/support/value"    -> {
                HitchWebStarter.startUrl(this, homeUrl)
                null
            }
            "/express/sender/order"            -> {
                //去往行程详情
                val passengerOrderId = intent.data?.getQueryParameter("passengerOrderId") ?: ""
                val source = intent.data?.getQueryParameter("source")
                // A missing passengerOrderId becomes an empty string, so the journey page is still
                // opened; for example ?passengerOrderId=42 passes "42".
                ExpressConstantConfig.openJourneyDetail(this, passengerOrderId)
                null
            }
            "/express/sender/match"            -> {
                //去往派单
                val passengerOrderId = intent.data?.getQueryParameter("passengerOrderId") ?: ""
                // Same lookup as openSenderMatch, reached through a different path string.
                ExpressConstantConfig.openDriverList(this, passengerOrderId)
                null
            }
            "/express/user/info"               -> {
                HitchWebStarter.startUrl(this, homeUrl)
                null
            }
            "/express_third_pageHome"       -> {
                //第三方跳转
                val config = intent.data?.getQueryParameter("config") ?: return null
                // This path string has the same value as ExpressSchemeConfig.thirdPageHomePath. A
                // missing config parameter, or JSON that does not parse into ExternalAccessConfig,
                // returns null so nothing opens. The value is percent-decoded first, so %7B%7D
                // becomes {} before parsing.
                val config2 = JsonWrapper.fromJsonOrNull(
                    Uri.decode(config),
                    ExternalAccessConfig::class.java
                ) ?: return null

                return Intent(this, H5WebActivity::class.java).apply {
                    // The config travels as a Serializable extra under this key, and a reader
                    // needs the same key to get it back.
                    putExtra("extra_key_external_access_config", config2 as Serializable)
                }
            }
            else                             -> null
        }
    }

    /**
     * Opens the driver list for the link's passengerOrderId, which is empty if absent; it always
     * returns null.
     */
    private fun openSenderMatch(): Intent? {
        val passengerOrderId = intent.data?.getQueryParameter("passengerOrderId") ?: ""
        ExpressConstantConfig.openDriverList(this, passengerOrderId)
        return null
    }

    /**
     * Opens the journey detail page for the link's passengerOrderId; like openSenderMatch it
     * always returns null.
     */
    private fun openSenderDetail(): Intent? {
        //跳转行程界面
        val passengerOrderId = intent.data?.getQueryParameter("passengerOrderId") ?: ""
        val source = intent.data?.getQueryParameter("source")
        ExpressConstantConfig.openJourneyDetail(this, passengerOrderId)
        return null
    }

    companion object {
        /**
         * The page that every web branch of resolveIntent opens.
         */
        private const val homeUrl =
            "appscheme://app.example/bifrost?appId=YOUR_APP_ID&appName=AppPHHbirdBaseMP&page=pages/Index/Index"
        private const val releaseUrl =
            "appscheme://app.example/bifrost?appId=YOUR_APP_ID&appName=AppPHHbirdBaseMP&page=hbird/pages/release/release"
        private const val driverListUrl =
            "appscheme://app.example/bifrost?appId=YOUR_APP_ID&appName=AppPHHbirdBaseMP&page=hbird%2Fpages%2FdriverList%2FdriverList%3ForderGuid%3D"
        private const val journeyDetailUrl =
            "appscheme://app.example/bifrost?appId=YOUR_APP_ID&appName=AppPHHbirdBaseMP&page=hbird%2Fpages%2FjourneyDetail%2FjourneyDetail%3ForderGuid%3D"

        val logTag: String = ExpressSchemeActivity::class.java.simpleName
        /**
         * Process-wide hook shared by all instances; once set, it observes every later launching
         * Intent in onCreate until it is cleared.
         */
        var intentListener: ((intent: Intent) -> Unit)? = null
    }

    fun reset() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        //诊断
        LaunchManager.onTracePage(this, "page_onCreate", true)
        // Begin and end bracket both super.onCreate and the listener call, so their time falls
        // inside the onCreate span.
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        //Intent被启动后处理监听
        intentListener?.invoke(intent)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }


    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        //诊断
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        // Unlike the other overrides, LaunchManager is traced here after super rather than before
        // it.
        PageManger.onTracePageEnd(this, "onResume", true)
        //诊断
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        //诊断
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        //诊断
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        //诊断
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }
}
