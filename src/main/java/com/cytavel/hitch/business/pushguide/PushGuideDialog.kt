/*
 * Shows a dialog asking the user to turn on push notifications, with driver or passenger wording.
 * attach is the entry point: on its first call it stores the context and fragment manager, then
 * asks the presenter whether the dialog is due. The presenter answers through showPushGuideDialog,
 * which queues the dialog with HitchDialogPriorityShowUtil instead of showing it at once. The
 * queue task's onHide callback is what actually shows the dialog and tells the presenter. destroy
 * stops later shows, drops the fragment manager and releases the presenter if one was built.
 */
package com.cytavel.hitch.business.pushguide

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.dialog.HitchDialogPriorityShowUtil
import com.cytavel.hitch.business.base.dialog.HitchPriorityDialogTask
import com.cytavel.hitch.business.pushguide.presenter.PushGuideDialogPresenter
import com.cytavel.hitch.business.pushguide.presenter.PushGuideDialogPresenterImpl
import com.cytavel.hitch.utils.loadImageUrl
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.vehicle.ui.iconfont.IconFontTextView

class PushGuideDialog : HitchBaseDialog(), PushGuideDialogPresenter.View {
    /**
     * The lambda reads mContext, so the presenter must not be built before attach has set that
     * lateinit field; the first access to presenter builds it.
     */
    private val presenterRef = lazy(LazyThreadSafetyMode.NONE) {
        PushGuideDialogPresenterImpl(mContext, this)
    }
    private val presenter: PushGuideDialogPresenter by presenterRef
    /**
     * Once set, later attach calls only update lowerPriorityShow; they never store a new context
     * or fragment manager.
     */
    private var started = false
    private var destroyed = false
    private var driverRole = false
    private var fragmentManager: FragmentManager? = null
    private lateinit var mContext: Context
    private var lowerPriorityShow = false

    override fun getContentViewId(): Int = R.layout.hitch_dialog_push_guide

    fun destroy() {
        destroyed = true
        fragmentManager = null
        // Reading presenter here would build it, and before attach that reads the unset mContext
        // and throws, so it is only torn down if it already exists.
        if (presenterRef.isInitialized()) {
            presenter.onDestroy()
        }
    }

    fun attach(context: Context, fragmentManager: FragmentManager, lowerPriority: Boolean) {
        this.lowerPriorityShow = lowerPriority
        if (!started) {
            started = true
            this.fragmentManager = fragmentManager
            this.mContext = context
            presenter.checkShouldShowDialog()
        }
    }

    override fun showPushGuideDialog(isDriver: Boolean) {
        // Stored before the showing check so onViewCreated picks the tip text for this role.
        driverRole = isDriver
        if (isShowing) return
        HitchDialogPriorityShowUtil.show(mContext, 1100,
            object : HitchPriorityDialogTask<PushGuideDialog>(this) {
                override fun dismiss() {
                    super.dismiss()
                    // After destroy the dialog is not dismissed again from the queue's callback.
                    if (!destroyed) {
                        this@PushGuideDialog.dismiss()
                    }
                }

                override fun onShow() {
                    super.onShow()
                    PushGuideManager.log("onShowFailBecauseLowerPriority")
                }

                override fun onHide() {
                    super.onHide()
                    PushGuideManager.log("onReadyToShow")
                    if (!destroyed) {
                        // destroy nulls fragmentManager, so a queue callback that arrives after
                        // teardown shows nothing and skips dismissPushGuide.
                        fragmentManager?.let {
                            this@PushGuideDialog.show(it)
                            presenter.dismissPushGuide()
                        }
                    }
                }
            }, lowerPriorityShow)

    }


    override fun showError(errorMessage: String?) {
        toast(errorMessage)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only resized when the parent gives it LinearLayout params; with any other params the
        // image still loads at its layout size.
        requireView().findViewById<ImageView>(R.id.ivIcon)?.let { ivIcon ->
            (ivIcon.layoutParams as? LinearLayout.LayoutParams)?.let {
                it.width = 660
                it.height = 465
                ivIcon.layoutParams = it
            }
            ivIcon.loadImageUrl("https://cdn.example/hitch_push_permission_guide.webp")
        }
        requireView().findViewById<TextView>(R.id.tvPushTip)
            .setText(if (driverRole) R.string.hitch_push_dialog_driver_tip else R.string.hitch_push_dialog_passenger_tip)
        requireView().findViewById<IconFontTextView>(R.id.ivClose).setOnClickListener {
            dialog?.cancel()
        }
        requireView().findViewById<TextView>(R.id.tvOpen).setOnClickListener {
            // Settings are opened before the dismiss, while the dialog is still attached.
            presenter.openPushSettings()
            dismiss()
        }
    }
}
