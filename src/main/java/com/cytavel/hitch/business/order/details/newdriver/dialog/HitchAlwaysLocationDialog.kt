/*
 * Shows a bottom-sheet dialog asking the user to grant location permission, with close, not-now
 * and go-to-settings actions. The caller configures it through chained setters before showing it,
 * and initViews applies the title once the view exists. Each button dismisses the dialog, runs the
 * callback and logs a click with the same analytics params. The close and not-now buttons also log
 * a page-out event, while go-to-settings first opens the app's permission settings screen.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.yanzhenjie.permission.AndPermission

class HitchAlwaysLocationDialog : HitchBaseDialog() {

    /**
     * Optional custom title. When it is null or empty, the layout's default title text is left
     * unchanged.
     */
    private var title: CharSequence? = null

    private var callback: (() -> Unit)? = null

    /**
     * Sent with every page, click and page-out event. The map passed to setUbtParams is stored by
     * reference, so later changes by the caller also appear in the logs.
     */
    private var ubtParams: HashMap<String, String> = HashMap()

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_always_location
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so one showing can log more than one page view.
        HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_LOC_AUTHOR_POP, ubtParams)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        // Outside taps do not close the sheet, so the user has to use one of the three buttons.
        setCanceledOnTouchOutside(false)
        if (title.isNullOrEmpty().not()) {
            view?.findViewById<TextView>(R.id.tvTitle)?.text = title
        }
        view?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener { onCloseClick(it) }
        view?.findViewById<TextView>(R.id.tvNotSet)?.setOnClickListener { onNoSettingClick(it) }
        view?.findViewById<TextView>(R.id.tvGoPermission)?.setOnClickListener { onGoPermissionClick(it) }
    }

    private fun onCloseClick(view: View) {
        runNoQuickClick {
            dismiss()
            // The callback runs after dismiss for all three buttons and takes no argument, so the
            // caller cannot tell which button was pressed.
            callback?.invoke()
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_NO_SETTING, ubtParams)
            HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_OUT_LOC_AUTHOR_POP, ubtParams)
        }
    }

    private fun onNoSettingClick(view: View) {
        runNoQuickClick {
            dismiss()
            callback?.invoke()
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_NO_SETTING, ubtParams)
            HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_OUT_LOC_AUTHOR_POP, ubtParams)
        }
    }

    private fun onGoPermissionClick(view: View) {
        runNoQuickClick {
            context?.let {
                AndPermission
                    .with(it)
                    .runtime()
                    .setting()
                    .start()
            }
            // The dialog is dismissed right after the settings screen is requested, so nothing
            // here checks whether the permission was actually granted.
            dismiss()
            callback?.invoke()
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_GO_SETTING, ubtParams)
        }
    }

    /**
     * Must be called before the view is created, because initViews reads the title only once.
     */
    fun setTitle(title: String?): HitchAlwaysLocationDialog {
        this.title = title
        return this
    }

    fun setUbtParams(ubtParams: HashMap<String, String>): HitchAlwaysLocationDialog {
        this.ubtParams = ubtParams
        return this
    }

    fun setCallback(callback: (() -> Unit)): HitchAlwaysLocationDialog {
        this.callback = callback
        return this
    }

    interface Callback {
        fun onDismiss() {}
    }

    override fun useBottomSheet(): Boolean {
        return true
    }
}
