/*
 * Shows a full-screen dialog that hosts the face verification web page and closes itself once the
 * driver status reports success. The companion's observe wires an activity in two ways. Each time
 * the activity resumes, it asks HitchDriverActiveManager to refresh with source 1. Every status
 * pair it receives goes to showIfNeeded, which opens the dialog when the flag is false and the URL
 * is non-empty. Inside the dialog, the URL travels through arguments into a FacePhWebFragment
 * placed in the content layout, and the dialog observes the same status so that a true flag
 * dismisses it.
 */
package com.cytavel.hitch.business.main.driver.active

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.runNoQuickClick

/**
 * 描述：人脸认证提示dialog
 */
class HitchDriverActiveFaceAuthDialog : HitchBaseDialog() {

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_driver_active_face_auth
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(false)
            // Returning true for KEYCODE_BACK consumes the key, so back neither cancels the dialog
            // nor reaches the activity; the back icon and a success result are the only exits.
            setOnKeyListener(::isBackKey)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume so the dialog window keeps a match-parent size.
        expandWindow()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init title
        this.view?.findViewById<TextView>(R.id.tvTitle)?.text = "人脸核验"
        this.view?.findViewById<ImageView>(R.id.ivBack)?.setOnClickListener { onBackClicked(it) }
        HitchDriverActiveManager.instance.observeDetailStatus(this) { onAuthResult(it) }
        // With no url argument nothing is embedded; commitNowAllowingStateLoss attaches the web
        // fragment synchronously even after state was saved.
        arguments?.getString("url")?.let { url ->

            childFragmentManager.beginTransaction()
                    .replace(com.alipay.mobile.antui.R.id.contentLayout, FacePhWebFragment().apply {
                        arguments = Bundle().apply {
                            putBoolean("showTopbar", false)
                            putString("url", url)
                        }
                    })
                    .commitNowAllowingStateLoss()

        }
    }

    private fun expandWindow() {
        dialog?.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    private fun onBackClicked(view: View) {
        // The back icon finishes the whole activity, not just the dialog.
        runNoQuickClick {
            activity?.finish()
        }
    }

    /**
     * A false flag leaves the dialog open; showing it is handled by showIfNeeded.
     */
    private fun onAuthResult(result: Pair<Boolean, String?>) {
        if (result.first) {
            dismissAllowingStateLoss()
        }
    }

    private fun isBackKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return KeyEvent.KEYCODE_BACK == keyCode
    }

    companion object {

        fun observe(activity: AppCompatActivity) {
            activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onResume(owner: LifecycleOwner) {
                    // Refreshing on every resume makes the status emit again, which feeds
                    // showIfNeeded through the observer below.
                    HitchDriverActiveManager.instance.refreshSource(1)
                }
            })
            HitchDriverActiveManager.instance.observeDetailStatus(activity) {
                showIfNeeded(activity, it)
            }
        }

        private fun showIfNeeded(activity: AppCompatActivity, result: Pair<Boolean, String?>) {
            if (!result.first && !TextUtils.isEmpty(result.second)) {
                // The tag lookup keeps a repeated false status, for example after each resume
                // refresh, from stacking a second dialog.
                if (activity.supportFragmentManager.findFragmentByTag("HitchDriverActiveFaceAuthDialog") == null) {
                    HitchDriverActiveFaceAuthDialog().apply {
                        arguments = Bundle().apply { putString("url", result.second) }
                    }.show(activity.supportFragmentManager, "HitchDriverActiveFaceAuthDialog")
                }
            }
        }

    }
}
