/*
 * Shows a face-authentication consent or notice screen, set up from intent extras, and leads the
 * user to grant camera permission. Confirming asks for the permission, and a grant calls
 * FaceAuth.onAuthConfirmed and closes the screen. The back arrow, the hardware back key and the
 * disagree button call FaceAuth.onAuthCancelled instead. The permission field holds the current
 * camera request: it is released before each new request and again in finish and onDestroy. The
 * lifecycle overrides wrap the super calls in LaunchManager and PageManger tracing calls.
 */
package com.cytavel.facebundle.custom

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.web.WebActivity
import com.cytavel.facebundle.FaceAuth
import com.cytavel.facebundle.custom.event.CFaceEventU
import com.cytavel.hellobikeatlas.R
import com.umeng.pagesdk.PageManger
import com.yanzhenjie.platform.PlatformPermission
import com.yanzhenjie.platform.PlatformPermissionCallback

class FaceAuthAct : BaseFaceAct() {
    companion object {
        /**
         * These are intent extra keys. AUTH_TYPE_KEY picks the checkbox-consent layout when it
         * equals AUTH_TYPE_VALUE_ONE; any other value, including a missing extra, gives the notice
         * layout.
         */
        const val AUTH_TYPE_KEY = "auth_type"
        const val DETAILS_URL_KEY = "details_url"
        const val IMAGE_URL_KEY = "image_url"
        const val AUTH_ITEMS_KEY = "authItems"

        const val AUTH_TYPE_VALUE_ONE = "1"
        const val AUTH_TYPE_VALUE_TWO = "2"
    }

    /**
     * Holds the latest camera permission request. It is released before being replaced and when
     * the screen finishes or is destroyed, so this field holds at most one request.
     */
    private var permission: PlatformPermission? = null
    private lateinit var ivChoose: ImageView
    /**
     * These are analytics page names. The defaults serve type ONE; initViews overwrites both for
     * every other type before any report is sent.
     */
    private var authPageName: String = "risk_self_face_authorization_page"
    private var statementPageName: String = "risk_face_togo_statement"

    override fun initTheme() {

    }

    override fun onPermissionDenied() {
        handlePermissionDenied()
    }

    private fun initViews() {
        val detailsUrl = intent.getStringExtra(DETAILS_URL_KEY)
        val imageUrl = intent.getStringExtra(IMAGE_URL_KEY)
        val type = intent.getStringExtra(AUTH_TYPE_KEY)
        // The listener is attached before ivChoose is assigned below. The lambda only reads
        // ivChoose when tapped, and by then initViews has finished, so the lateinit field is set.
        findViewById<View>(R.id.tv_begin_verify).setOnClickListener {
            // 需要勾选同意规则但尚未勾选
            if (type == AUTH_TYPE_VALUE_ONE && !ivChoose.isSelected) {
                showRuleTips(detailsUrl)
            } else {
                // The earlier request is released first, so repeated taps do not leave older
                // requests held.
                if (null != permission) {
                    permission!!.release()
                }
                permission = PlatformPermission.create()
                    .requestCamera(this, object : PlatformPermissionCallback {
                        override fun onGranted(data: MutableList<String>?) {
                            super.onGranted(data)
                            onPermissionGranted()
                        }

                        override fun onDenied(
                            notGranted: MutableList<String>?,
                            grantFailed: MutableList<String>?
                        ) {
                            super.onDenied(notGranted, grantFailed)
                            handlePermissionDenied()
                        }
                    })
            }
        }

        // This must run before the type check and the toggle listener below, because both use
        // ivChoose.
        ivChoose = findViewById(R.id.iv_choose)
        val tvRuleActionDesc = findViewById<TextView>(R.id.tv_rule_action_desc)
        if (type == AUTH_TYPE_VALUE_ONE) {
            ivChoose.visibility = View.VISIBLE
            tvRuleActionDesc.text = getString(R.string.hello_auth_face_agree_text)
        } else {
            // For a non-ONE type, such as "2" or null, the checkbox is hidden and the begin-verify
            // tap skips the agreement check entirely.
            authPageName = "risk_self_face_declaration_page"
            statementPageName = "risk_face_togo"
            ivChoose.visibility = View.GONE
            tvRuleActionDesc.text = getString(R.string.hello_auth_face_look)
        }

        findViewById<View>(R.id.face_auth_link).setOnClickListener {
            openUrl(detailsUrl)
        }
        ivChoose.setOnClickListener {
            // The selected state is the only record of agreement and is read by the begin-verify
            // listener.
            ivChoose.isSelected = !ivChoose.isSelected
        }
        findViewById<View>(R.id.iv_finish_back).setOnClickListener {
            FaceAuth.onAuthCancelled()
            // The cancel is reported through FaceAuth before finishing; the activity result is
            // still RESULT_OK.
            setResult(Activity.RESULT_OK)
            finish()
        }
        loadImage(imageUrl)
        CFaceEventU.reportPageView(authPageName)
    }

    /**
     * 获取权限后的回调
     */
    private fun onPermissionGranted() {
        // finish() releases the permission request before the click is reported with both page
        // names.
        FaceAuth.onAuthConfirmed()
        finish()
        CFaceEventU.reportButtonClick(authPageName, statementPageName)
    }

    private fun openUrl(route: String?) {
        // A null route shows a toast and opens nothing. Otherwise surrounding whitespace is
        // trimmed before the route is passed as the "url" extra.
        if (route == null) {
            showToast("url is null")
            return
        }
        startActivity(
            Intent(this, WebActivity::class.java).putExtra(
                "url", route.trim()
            )
        )
    }

    private fun loadImage(url: String?) {
        val ivFaceAuth = findViewById<ImageView>(R.id.iv_face_auth)
        // A null or empty URL leaves the layout's own image in place.
        if (url.isNullOrEmpty()) return
        Glide.with(this).load(url)
            .diskCacheStrategy(DiskCacheStrategy.RESULT)
            .into(ivFaceAuth)
    }

    /**
     * 展示协议点击事件
     */
    private fun showRuleTips(url: String?) {
        // The overlay is shown and its three listeners are attached again, each replacing the
        // earlier one on the same view.
        findViewById<View>(R.id.rl_tips_contain).visibility = View.VISIBLE
        findViewById<View>(R.id.rl_face_server_rule_tips).visibility = View.VISIBLE

        findViewById<View>(R.id.tv_look_rule).setOnClickListener {
            openUrl(url)
        }
        // Agreeing here starts the same permission request as the direct path but does not mark
        // ivChoose as selected.
        findViewById<View>(R.id.tv_agree_rule).setOnClickListener {
            if (null != permission) {
                permission!!.release()
            }
            permission = PlatformPermission.create()
                .requestCamera(this, object : PlatformPermissionCallback {
                    override fun onGranted(data: MutableList<String>?) {
                        super.onGranted(data)
                        onPermissionGranted()
                    }

                    override fun onDenied(
                        notGranted: MutableList<String>,
                        grantFailed: MutableList<String>
                    ) {
                        super.onDenied(notGranted, grantFailed)
                        handlePermissionDenied()
                    }
                })
        }
        // Disagreeing cancels and finishes without calling setResult, unlike the back arrow and
        // back key.
        findViewById<View>(R.id.tv_disagree_rule).setOnClickListener {
            FaceAuth.onAuthCancelled()
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and ends after initViews, so the traced span covers
        // layout inflation and view setup.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(
            this, "onCreate", true
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.security_activity_face_auth)
        initViews()
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the ACTION_DOWN of back is consumed. Returning true stops the default back handling
        // from finishing the activity a second time.
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
            FaceAuth.onAuthCancelled()
            setResult(Activity.RESULT_OK)
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The exit report uses the page name chosen in initViews.
        CFaceEventU.reportPageExit(authPageName)
        if (null != permission) {
            permission!!.release()
        }
        permission = null
    }

    override fun finish() {
        super.finish()
        // finish clears the field, so the release in onDestroy is skipped when finish ran first.
        if (null != permission) {
            permission!!.release()
        }
        permission = null
    }

    override fun overridePendingTransition(enterAnim: Int, exitAnim: Int) {
        // The passed animations are ignored, and every transition requested through this activity
        // runs with no animation.
        super.overridePendingTransition(0, 0)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true);
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop()
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart()
    }
}
