/*
 * Shows a face-authorization introduction screen and hands off to FaceBundleManger.checkFace()
 * when the user confirms. The screen's wording, its consent toggle and three description lines all
 * come from the launching intent's extras. onCreate reads the extras, picks one of two text sets
 * by auth type, fills the views and wires the buttons; if fewer than three items arrive, it calls
 * checkFace() and closes at once. Confirming sets faceVerified and clears the layout, and the next
 * onResume dismisses any exit dialog and finishes the activity. Both the hardware back key and the
 * top-bar left button go through showExitDialog instead of closing directly.
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import com.bumptech.glide.Glide
import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.web.WebActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.securitycenter.util.createConfirmDialog
import com.cytavel.routerprotocol.service.facebundle.FaceBundleManger
import com.cytavel.ui.widget.HMUIToast
import com.umeng.pagesdk.PageManger
import kotlinx.android.synthetic.main.activity_sc_face_auth_introduce.*

/**
 * <p>
 *      人脸识别授权
 * <p>
 */
class SCFaceAuthActivity : BaseBackActivity() {
    // Set only by the confirm button; onResume reads it to close the screen once the user returns
    // after checkFace() was started.
    var faceVerified = false

    override fun getContentView(): Int {
        return R.layout.activity_sc_face_auth_introduce
    }

    // Holds the most recent dialog from showExitDialog; each call replaces it, so onResume can
    // dismiss only the latest one.
    var confirmDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The begin marker precedes super.onCreate and the matching end marker is the last
        // statement, so the trace spans all of the setup below.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState)
        val detailsUrl = intent.getStringExtra(WEB_URL_KEY)
        val authItems = intent.getStringArrayExtra(FACE_AUTH_ITEMS_KEY)
        val authType = intent.getStringExtra(AUTH_TYPE_KEY)
        // Three items are needed because the three description lines below read indexes 0 to 2; a
        // null array or a short one such as size 2 skips this screen and goes straight to
        // checkFace().
        if (authItems == null || authItems.size < 3) {
            FaceBundleManger.checkFace()
            finish()
            return
        }
        // Only the exact value of AUTH_TYPE_DECLARE picks the first text set and shows the
        // ivChooseCar toggle; any other value, including null or AUTH_TYPE_VERIFY, gets the second
        // set with the toggle hidden.
        if (authType == AUTH_TYPE_DECLARE) {
            top_bar.setTitle(R.string.sc_face_verify_title)
            tv_content_begin.setText(R.string.sc_face_verify_content)
            ivChooseCar.visibility = View.VISIBLE
            tv_rule_action_desc.setText(R.string.sc_face_verify_agree)
            face_auth_confirm.setText(R.string.sc_face_verify_auth)
            // Each tap flips the selected state, which the confirm handler checks as the user's
            // agreement.
            ivChooseCar.setOnClickListener {
                ivChooseCar.isSelected = !ivChooseCar.isSelected
            }
        } else {
            top_bar.setTitle(R.string.sc_face_declare_title)
            tv_content_begin.setText(R.string.sc_face_declare_content)
            ivChooseCar.visibility = View.GONE
            tv_rule_action_desc.setText(R.string.sc_face_verify_look)
            face_auth_confirm.setText(R.string.sc_face_verify_open)
        }

        // Array elements beyond index 2 are ignored.
        tv_dec_first.text = String.format(getString(R.string.sc_face_verify_format), authItems[0])
        tv_dec_second.text = String.format(getString(R.string.sc_face_verify_format), authItems[1])
        tv_dec_third.text = String.format(getString(R.string.sc_face_verify_format), authItems[2])

        Glide.with(this)
            .load("https://resource.assets.example/pic_safe.png")
            .into(iv_bg)

        val content: String = getString(R.string.sc_face_status_detail_second_desc)
        val spannableString = SpannableString(content)
        val color: Int = Color.parseColor("#0088FF")
        // Colours characters 5 through 20, because end offset 21 is exclusive, so the string
        // resource must be at least 21 characters long or setSpan throws
        // IndexOutOfBoundsException.
        spannableString.setSpan(
            ForegroundColorSpan(color),
            5,
            21,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv_rich.text = spannableString

        topBar.setOnLeftClickListener {
            showExitDialog()
        }

        // In the toggle mode, a toast blocks confirmation until ivChooseCar is selected. Otherwise
        // the handler starts checkFace(), records faceVerified and empties rl_parent, so the intro
        // content is gone while the flow runs.
        face_auth_confirm.setOnClickListener {
            if (authType == AUTH_TYPE_DECLARE && !ivChooseCar.isSelected) {
                HMUIToast.toast(this, getString(R.string.sc_auth_unselected_toast))
                return@setOnClickListener
            }
            FaceBundleManger.checkFace()
            faceVerified = true
            rl_parent.removeAllViews()
        }

        face_auth_link.setOnClickListener {
            // detailsUrl is trimmed; when the extra is missing, the url extra is put as null.
            startActivity(
                Intent(this, WebActivity::class.java).putExtra(
                    "url",
                    detailsUrl?.trim()
                )
            )
        }
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    // Each call builds a new dialog via createConfirmDialog; the first callback finishes the
    // activity and the second leaves the user on the page.
    private fun showExitDialog() {
        this.confirmDialog = createConfirmDialog(
            this,
            getString(R.string.sc_face_verify_dialog_title),
            getString(R.string.sc_face_verify_dialog_content),
            getString(R.string.sc_face_verify_dialog_left_button),
            getString(R.string.sc_face_verify_dialog_right_button),
            false,
            {
                finish()
            },
            {
                // do nothing
            })
    }

    // Ignores the requested animations and always passes 0, 0, so every transition this activity
    // triggers runs without animation.
    override fun overridePendingTransition(enterAnim: Int, exitAnim: Int) {
        super.overridePendingTransition(0, 0) // 取消页面切换动画
    }

    // The back key is consumed by returning true and routed to the exit dialog; other keys fall
    // through to the default handling.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog()
            return true
        } else {
            super.onKeyDown(keyCode, event)
        }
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

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume()
        // onResume also runs on first display, when faceVerified is still false. The flag is true
        // only after confirm, so returning from checkFace() dismisses any open exit dialog and
        // closes the screen.
        if (faceVerified) {
            confirmDialog?.dismiss()
            finish()
        }
        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true);
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    // Extra keys and auth type values for launching this activity; the auth type is compared as a
    // string, not a number.
    companion object {
        const val WEB_URL_KEY = "details_url"
        const val FACE_AUTH_ITEMS_KEY = "authItems"
        const val AUTH_TYPE_KEY = "auth_type"
        const val AUTH_TYPE_DECLARE = "1"
        const val AUTH_TYPE_VERIFY = "2"
    }
}
