/*
 * Shows a recording-authorization page and sends the user's choice to RecordAuthVm. The page is
 * made of web content, a link, up to two buttons and a tick box. The page data comes from the
 * "recordSceneInfo" intent extra; if that is absent, it is fetched through
 * SCRepo.queryRecordScene, and the activity closes when the fetch fails. Once data is available,
 * initViews binds it, subscribes to the view model's LiveData, wires the click handlers and
 * reports a page view. The ButtonInfo fields set while binding are read again by the click
 * handlers and the authData observer, which choose the action and the "resultAuth" code (0, 1 or
 * 2) returned to the caller. Every interaction is also reported through HiUBT, tagged with role,
 * source and, for some scenes, a node.
 */
package com.cytavel.middle.securitycenter.activity

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.result.ButtonInfo
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult
import com.cytavel.middle.securitycenter.net.state.ApiState
import com.cytavel.middle.securitycenter.util.isRecordPermissionGranted
import com.cytavel.middle.securitycenter.util.localizeAppName
import com.cytavel.middle.securitycenter.util.showConfirmDialog
import com.cytavel.middle.securitycenter.vm.RecordAuthVm
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.ui.widget.HMUIToast
import com.umeng.pagesdk.PageManger
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.platform.PlatformPermission
import com.yanzhenjie.platform.PlatformPermissionCallback

import kotlinx.coroutines.launch

/**
 * Holds per-screen state set in onCreate and bindResult; nothing here is saved across process
 * recreation.
 */
class SCRecordAuthActivity : BaseBackActivity() {
    /**
     * Page content; null until it comes from the intent or from the fallback query.
     */
    private var recordResult: RecordAuthResult? = null

    private var orderGuid: String? = null
    private var orderStatus: Int? = null
    private var sceneNo: String? = null

    /**
     * At most one button per type is kept; a later button of the same type overwrites an earlier
     * one within the first maxButtonCount entries.
     */
    private var cancelButton: ButtonInfo? = null
    private var onlyAgreeButton: ButtonInfo? = null
    private var confirmButton: ButtonInfo? = null

    /**
     * Kept so a previous audio request can be released before a new one is created.
     */
    private var platformPermission: PlatformPermission? = null

    /**
     * Both stay -1 when the intent has no value, and are reported as-is in tracking events.
     */
    private var authSource = -1
    private var userType = -1

    /**
     * Lazily created, so the view model is first obtained when the back handlers or observeData
     * touch it.
     */
    private val authVm by lazy { ViewModelProviders.of(this).get(RecordAuthVm::class.java) }

    override fun getContentView(): Int = R.layout.activity_sc_record_auth_introduce

    override fun isTintStatusBar(): Boolean = true

    /**
     * The result is set before super finishes the activity, so the caller receives 1 when authData
     * reports auth and 0 otherwise, including when no data was ever posted.
     */
    override fun onBackPressed() {
        if (authVm.authData.value?.auth == true) {
            finishWithResult(1)
        } else {
            finishWithResult(0)
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing brackets the super call so the measured span covers the base class's own
        // onCreate work.
        LaunchManager.onTracePage(this,"page_onCreate", true)
        PageManger.onTracePageBegin(this,"onCreate", true)
        super.onCreate(savedInstanceState)
        recordResult = intent.getParcelableExtra("recordSceneInfo") as RecordAuthResult?
        authSource = intent.getIntExtra("recordAuthSource", -1)
        orderGuid = intent.getStringExtra("orderGuid")
        userType = intent.getIntExtra("userType", -1)
        orderStatus = intent.getIntExtra("orderStatus", -1)
        sceneNo = intent.getStringExtra("sceneNo")
        // The getIntExtra default of -1 marks a missing status and is turned into null.
        if (orderStatus == -1) orderStatus = null
        // JavaScript is enabled before bindResult loads either the remote page or the bundled
        // asset.
        findViewById<WebView>(R.id.record_auth_content_webview).settings.javaScriptEnabled = true
        if (recordResult != null) {
            initViews()
        } else {
            // Only runs when no scene was passed in; on success the fetched scene replaces the
            // intent values with sceneNo "1008" and authSource 4.
            coroutine.launch {
                val recordResultApi = SCRepo.queryRecordScene("", userType.toString(), orderGuid.toString())
                val resultData = recordResultApi.data as RecordAuthResult?
                if (recordResultApi.isSuccess && resultData?.visible == true) {
                    recordResult = resultData
                    sceneNo = "1008"
                    authSource = 4
                    // The views are only touched inside runOnUiThread, so initViews runs on the
                    // main thread wherever the coroutine resumes.
                    runOnUiThread {
                        initViews()
                    }
                } else {
                    // Covers both a failed call and a scene that is not visible: the user is told
                    // and the activity closes without setting a result.
                    runOnUiThread {
                        toast(R.string.sc_record_audio_auth_given)
                        finish()
                    }
                }

            }
        }
        PageManger.onTracePageEnd(this,"onCreate", true)
    }

    /**
     * The top-bar back action returns the same 0/1 result as the system back handler, but it also
     * reports a back click.
     */
    override fun onLeftAction() {
        if (authVm.authData.value?.auth == true) {
            finishWithResult(1)
        } else {
            finishWithResult(0)
        }
        reportBackClick()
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
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }


    /**
     * The order matters: bindResult fills the button fields that the observer and the click
     * listeners read later.
     */
    private fun initViews() {
        bindResult()
        observeData()
        bindClickListeners()
        reportPageView()
    }

    private fun highlightText(highlight: String, content: String): SpannableString {
        val start = content.indexOf(highlight)
        val end = start + highlight.length
        val spannable = SpannableString(content)
        if (start == -1) {
            return spannable
        }
        spannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.sc_common_color_0088FF)),
            start,
            end,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        return spannable
    }

    /**
     * Fills the title, the web content, the link text and the two bottom buttons from
     * recordResult; it does nothing when recordResult is null.
     */
    private fun bindResult() {
        recordResult?.let { resultApi ->
            topBar.setTitle(resultApi.pageTitle ?: "")
            // Any pageBody starting with "http" is loaded as a URL; anything else, including null,
            // falls back to the bundled offline page.
            if (resultApi.pageBody?.startsWith("http") == true) {
                findViewById<WebView>(R.id.record_auth_content_webview).loadUrl(resultApi.pageBody!!)
            } else {
                findViewById<WebView>(R.id.record_auth_content_webview).loadUrl("file:///android_asset/sc_offline_record.html?page=authorize")
            }
            (findViewById<TextView>(R.id.record_auth_link)).text = resultApi.urlDesc ?: ""

            if (resultApi.buttons.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.bottom_btn_layer).hide()
            } else {
                findViewById<LinearLayout>(R.id.bottom_btn_layer).show()
                // Only the first maxButtonCount entries are considered. return@forEach skips just
                // the current element, so later ones are looked at but ignored. For example, types
                // ["1","2","3"] set cancelButton and confirmButton and drop the "3".
                var buttonCount = 0
                resultApi.buttons?.forEach { buttonInfo ->
                    if (buttonCount < maxButtonCount) {
                        buttonCount++
                        when (buttonInfo.type) {
                            "1" -> {
                                cancelButton = buttonInfo
                            }
                            "2" -> {
                                confirmButton = buttonInfo
                            }
                            "3" -> {
                                onlyAgreeButton = buttonInfo
                            }
                        }
                    } else {
                        return@forEach
                    }
                }
            }
            when {
                // Both positive buttons exist here, so there is no cancel button: the left view
                // shows the only-agree label and the right view shows the confirm label.
                // bindClickListeners routes the left tap to only-agree in the same way.
                confirmButton != null && onlyAgreeButton != null -> {
                    findViewById<TextView>(R.id.record_auth_cancel).show()
                    findViewById<TextView>(R.id.record_auth_cancel).text =
                        onlyAgreeButton?.label ?: ""
                    findViewById<TextView>(R.id.record_auth_confirm).show()
                    findViewById<TextView>(R.id.record_auth_confirm).text =
                        confirmButton?.label ?: ""
                }
                // With a cancel button, the right view shows the confirm label if there is one,
                // otherwise the only-agree label, otherwise nothing.
                cancelButton != null -> {
                    findViewById<TextView>(R.id.record_auth_cancel).show()
                    findViewById<TextView>(R.id.record_auth_cancel).text =
                        cancelButton?.label ?: ""
                    if (confirmButton != null) {
                        findViewById<TextView>(R.id.record_auth_confirm).show()
                        findViewById<TextView>(R.id.record_auth_confirm).text =
                            confirmButton?.label ?: ""
                    } else if (onlyAgreeButton != null) {
                        findViewById<TextView>(R.id.record_auth_confirm).show()
                        findViewById<TextView>(R.id.record_auth_confirm).text =
                            onlyAgreeButton?.label ?: ""
                    } else {
                        findViewById<TextView>(R.id.record_auth_confirm).hide()
                    }
                }
                confirmButton != null -> {
                    findViewById<TextView>(R.id.record_auth_cancel).hide()
                    findViewById<TextView>(R.id.record_auth_confirm).show()
                    findViewById<TextView>(R.id.record_auth_confirm).text =
                        confirmButton?.label ?: ""
                }
                onlyAgreeButton != null -> {
                    findViewById<TextView>(R.id.record_auth_cancel).hide()
                    findViewById<TextView>(R.id.record_auth_confirm).show()
                    findViewById<TextView>(R.id.record_auth_confirm).text =
                        onlyAgreeButton?.label ?: ""
                }
                else -> {
                    // Reached when buttons existed but none had type "1", "2" or "3"; both views
                    // are hidden.
                    findViewById<TextView>(R.id.record_auth_cancel).hide()
                    findViewById<TextView>(R.id.record_auth_confirm).hide()
                }
            }


        }
    }

    /**
     * Each listener checks the same button fields as bindResult, so a view's action matches the
     * label it shows.
     */
    private fun bindClickListeners() {
        findViewById<TextView>(R.id.record_auth_cancel).setOnClickListener {
            // Cancel takes priority. In the confirm-plus-only-agree layout cancelButton is null,
            // so the left tap falls through to only-agree.
            if (cancelButton != null) {
                finish()
                reportNotYetClick()
            } else if (onlyAgreeButton != null) {
                submitAuth(true, changeToast = false, onlyAgree = true)
                reportOnlyAgreeClick()
            } else {
                finish()
            }
        }
        findViewById<TextView>(R.id.record_auth_confirm).setOnClickListener {
            // Confirm asks for the microphone permission before anything is submitted; only-agree
            // submits at once without asking.
            if (confirmButton != null) {
                requestRecordPermission()
                reportAgreeAndOpenClick()
            } else if (onlyAgreeButton != null) {
                submitAuth(true, changeToast = false, onlyAgree = true)
                reportOnlyAgreeClick()
            }
        }
        // The tick box is a toggled selected state; both requestRecordPermission and submitAuth
        // refuse to continue while it is unselected.
        findViewById<ImageView>(R.id.ivChooseCar).setOnClickListener {
            findViewById<ImageView>(R.id.ivChooseCar).isSelected =
                !findViewById<ImageView>(R.id.ivChooseCar).isSelected
            if (findViewById<ImageView>(R.id.ivChooseCar).isSelected) {
                reportTickClick()
            }
        }

        // Opens the scene's url in the web container; it does nothing when the url is null.
        findViewById<TextView>(R.id.record_auth_link).setOnClickListener {
            recordResult?.url?.let {
                startActivity(WebStarter.from(this).url(it).buildIntent())
            }
        }
    }

    /**
     * authData drives the success and failure toasts and the finish; state is handed to
     * ApiState.handleState for the generic loading and error handling.
     */
    private fun observeData() {
        authVm.authData.observe(this, Observer { data ->
            if (data.auth) {
                if (data.needToast)
                    HMUIToast.toast(this, getString(R.string.sc_record_audio_auth_success))
                if (data.needFinish) {
                    // The result is 2 when a confirm button exists and 1 for only-agree. When
                    // neither exists, the observer returns without finishing.
                    finishWithResult(when {
                        confirmButton != null -> 2
                        onlyAgreeButton != null -> 1
                        else -> return@Observer
                    })
                }
            } else {
                HMUIToast.toast(this, getString(R.string.sc_record_audio_auth_failed))
            }
        })

        authVm.state.observe(this, Observer { state ->
            ApiState.handleState(this, state, null)
        })
    }

    /**
     * The tick box is checked here as well as in submitAuth, so no permission prompt appears while
     * it is unselected.
     */
    private fun requestRecordPermission() {
        //先判断勾选
        if (!findViewById<ImageView>(R.id.ivChooseCar).isSelected) {
            HMUIToast.toast(this, getString(R.string.sc_auth_unselected_toast))
            return
        }
        // Releasing first means only one permission request object is held at a time when confirm
        // is tapped repeatedly.
        platformPermission?.release()
        platformPermission = PlatformPermission.create().requestAudio(this, object : PlatformPermissionCallback {

            override fun onDenied(denied: MutableList<String>, partiGranted: MutableList<String>) {
                // The callback can arrive after the user has left, so it skips submitting once the
                // activity is finishing or destroyed.
                if (isFinishing || isDestroyed) {
                    return
                }
                // A denial is still submitted as auth=false, and then the dialog offers to open
                // the settings page.
                submitAuth(false, changeToast = true)
                showPermissionDialog()
            }

            override fun onGranted(data: MutableList<String>) {
                if (isFinishing || isDestroyed) {
                    return
                }
                submitAuth(true, changeToast = true)
            }
        })


    }

    /**
     * The subtitle goes through localizeAppName before display. The negative action does nothing
     * and the positive action opens settings.
     */
    private fun showPermissionDialog() {
        val negative = getString(R.string.sc_record_audio_permission_negative)
        val positive = getString(R.string.sc_record_audio_permission_positive)
        val title = getString(R.string.sc_record_audio_permission_title)
        val subTitle = getString(R.string.sc_record_audio_permission_subtitle).localizeAppName()
        showConfirmDialog(this, title, subTitle, negative, positive, true, {
        }, {
            onPermissionRequest(it)
        })
    }

    /**
     * Opens the app permission settings page; when the user comes back, the permission is checked
     * again rather than assumed.
     */
    private fun onPermissionRequest(view: View) {
        AndPermission.with(this)
            .runtime()
            .setting()
            .onComeback {
                onPermissionGranted()
            }.start()
    }

    /**
     * Submits only if the permission was actually granted in settings, with changeToast=false; a
     * still-denied return submits nothing.
     */
    private fun onPermissionGranted() {
        if (isRecordPermissionGranted(this)) {
            submitAuth(true, changeToast = false)
        }
    }

    /**
     * The third argument is "1" only when this is not the only-agree path and the permission is
     * granted. For example, onGranted gives "1", while an only-agree tap gives "0" even if the
     * microphone is already allowed.
     */
    private fun submitAuth(auth: Boolean, changeToast: Boolean = true, onlyAgree: Boolean = false) {
        //先判断勾选
        if (!findViewById<ImageView>(R.id.ivChooseCar).isSelected) {
            HMUIToast.toast(this, getString(R.string.sc_auth_unselected_toast))
            return
        }
        authVm.submitAuth(
            sceneNo,
            orderGuid,
            if (onlyAgree || !isRecordPermissionGranted(this)) "0" else "1",
            auth,
            changeToast
        )
    }

    /**
     * RESULT_OK is always used; the outcome is carried only in the "resultAuth" extra (0 not
     * authorized, 1 authorized or only-agree, 2 confirm).
     */
    private fun finishWithResult(type: Int) {
        val result = Intent().apply {
            putExtra("resultAuth", type)
        }
        setResult(RESULT_OK, result)
        finish()
    }

    /**
     * The page-out event is sent on every destroy, including early exits before initViews ran.
     */
    override fun onDestroy() {
        super.onDestroy()
        reportPageViewOut()
    }

    private fun reportPageViewOut() {
        PageViewOutEvent("risk", "Risk_HitchRecordpermission").apply {
            putBusinessInfo("role", userType)
            putBusinessInfo("source", authSource)
            // node is added only for sceneNo "1001" (1) or "1002" (2). The fetched-scene path sets
            // "1008", so its events carry no node.
            if (sceneNo == "1001") {
                putBusinessInfo("node", 1)
            } else if (sceneNo == "1002") {
                putBusinessInfo("node", 2)
            }
            HiUBT.getInstance().track(this)
        }
    }
    private fun reportPageView() {
        PageViewEvent("risk", "Risk_HitchRecordpermission").apply {
            putBusinessInfo("role", userType)
            putBusinessInfo("source", authSource)
            if (sceneNo == "1001") {
                putBusinessInfo("node", 1)
            } else if (sceneNo == "1002") {
                putBusinessInfo("node", 2)
            }
            HiUBT.getInstance().track(this)
        }
    }

    private fun reportBackClick() {
        // The click event carries no node, while the expose event sent with it does.
        ClickButtonEvent("risk", "Risk_HitchRecordpermission", "Risk_HitchRecordpermission_back")
            .apply {
                putBusinessInfo("role", userType)
                putBusinessInfo("source", authSource)
                HiUBT.getInstance().track(this)
            }
        ExposeEvent(
            "risk",
            "Risk_HitchRecordpermission",
            "Risk_HitchRecordpermission_back",
            "Risk_HitchRecordpermission_back",
            1
        ).apply {
            putBusinessInfo("role", userType)
            putBusinessInfo("source", authSource)
            if (sceneNo == "1001") {
                putBusinessInfo("node", 1)
            } else if (sceneNo == "1002") {
                putBusinessInfo("node", 2)
            }
            HiUBT.getInstance().track(this)
        }
    }

    private fun reportOnlyAgreeClick() {
        ClickButtonEvent("risk", "Risk_HitchRecordpermission", "Risk_HitchRecordpermission_onlyagree")
            .apply {
                if (sceneNo == "1001") {
                    putBusinessInfo("node", 1)
                } else if (sceneNo == "1002") {
                    putBusinessInfo("node", 2)
                }
                putBusinessInfo("source", authSource)
                putBusinessInfo("role", userType)

                HiUBT.getInstance().track(this)
            }
        // The expose events after each click carry only the page and element ids, with no role,
        // source or node.
        ExposeEvent(
            "risk",
            "Risk_HitchRecordpermission",
            "Risk_HitchRecordpermission_onlyagree",
            "Risk_HitchRecordpermission_onlyagree",
            1
        ).apply {
            HiUBT.getInstance().track(this)
        }
    }

    private fun reportTickClick() {
        ClickButtonEvent("risk", "Risk_HitchRecordpermission", "Risk_HitchRecordpermission_tick")
            .apply {
                if (sceneNo == "1001") {
                    putBusinessInfo("node", 1)
                } else if (sceneNo == "1002") {
                    putBusinessInfo("node", 2)
                }
                putBusinessInfo("source", authSource)
                putBusinessInfo("role", userType)

                HiUBT.getInstance().track(this)
            }
        ExposeEvent(
            "risk",
            "Risk_HitchRecordpermission",
            "Risk_HitchRecordpermission_tick",
            "Risk_HitchRecordpermission_tick",
            1
        ).apply {
            HiUBT.getInstance().track(this)
        }
    }

    private fun reportAgreeAndOpenClick() {
        ClickButtonEvent(
            "risk",
            "Risk_HitchRecordpermission",
            "Risk_HitchRecordpermission_agreeandopen"
        ).apply {
            putBusinessInfo("source", authSource)
            if (sceneNo == "1001") {
                putBusinessInfo("node", 1)
            } else if (sceneNo == "1002") {
                putBusinessInfo("node", 2)
            }
            putBusinessInfo("role", userType)
            HiUBT.getInstance().track(this)
        }
        ExposeEvent(
            "risk",
            "Risk_HitchRecordpermission",
            "Risk_HitchRecordpermission_agreeandopen",
            "Risk_HitchRecordpermission_agreeandopen",
            1
        ).apply {
            HiUBT.getInstance().track(this)
        }
    }

    private fun reportNotYetClick() {
        ClickButtonEvent("risk", "Risk_HitchRecordpermission", "Risk_HitchRecordpermission_not_yet")
            .apply {
                if (sceneNo == "1001") {
                    putBusinessInfo("node", 1)
                } else if (sceneNo == "1002") {
                    putBusinessInfo("node", 2)
                }
                putBusinessInfo("source", authSource)
                putBusinessInfo("role", userType)
                HiUBT.getInstance().track(this)
            }
        ExposeEvent(
            "risk",
            "Risk_HitchRecordpermission",
            "Risk_HitchRecordpermission_not_yet",
            "Risk_HitchRecordpermission_not_yet",
            1
        ).apply {
            HiUBT.getInstance().track(this)
        }
    }

    companion object {
        /**
         * Caps how many entries of resultApi.buttons are bound, matching the two button views in
         * the layout.
         */
        private const val maxButtonCount = 2
        private const val fallbackPageUrl =
            "file:///android_asset/sc_offline_record.html?page=authorize"
    }
}
