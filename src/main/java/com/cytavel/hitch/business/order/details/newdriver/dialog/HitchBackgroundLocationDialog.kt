/*
 * Shows a dialog asking a driver to allow location access at all times. It explains that location
 * is collected only while a trip is in progress. The caller sets the title, analytics params,
 * cancelable flag and callback through chained setters before showing it. onViewCreated applies
 * these values, builds the two subtitle rows, wires up the buttons and logs one exposure event.
 * The permission button opens the system settings screen but leaves the dialog open. When the user
 * returns, onResume closes the dialog if background location is now granted. The Callback methods
 * default to no-ops, so callers override only the events they need.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.cytavel.vehicle.ui.richtext.RichText
import com.yanzhenjie.permission.AndPermission

class HitchBackgroundLocationDialog : HitchBaseDialog() {

    private var callback: Callback? = null
    private var title: CharSequence = ""
    private var ubtParams: HashMap<String, String> = HashMap()
    /**
     * Defaults to false, so the back key and outside taps do not close the dialog unless
     * setCancelable2(true) is called first.
     */
    private var cancelable: Boolean = false

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_background_location
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A single flag controls both back-key cancelling and outside-touch dismissal.
        isCancelable = this.cancelable
        setCanceledOnTouchOutside(this.cancelable)
        initViews()
        HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_HITCH_HITCH_DRIV_REMINDER, ubtParams)
    }

    override fun onResume() {
        super.onResume()
        // When the dialog is detached from its context, no permission check runs.
        val context = this.context ?: return
        // Close once the permission has been granted in the system settings
        if (VehiclePermissionDelegate.hasBackgroundLocationPermission(context)) {
            dismiss()
        }
    }

    private fun initViews() {
        view?.findViewById<TextView>(R.id.tvTitle)?.text = title

        // The first subtitle row is fixed plain text giving the settings path to follow.
        val subtitle1 = "请在设置-应用权限-定位中选择始终允许"

        val textSizePx = DeviceUtil.dip2px(context, 14f)
        // The second row is one styled string at a single size: the middle phrase is blue and the
        // text around it is grey.
        val subtitle2 = RichText.build(
            listOf(
                RichText.Content("仅在", "#5A6066", textSizePx),
                RichText.Content("行程中采集定位", "#0C9CFF", textSizePx),
                RichText.Content("，行程未开始或结束后不会采集", "#5A6066", textSizePx)
            )
        )

        // Each row is inflated separately and appended in order, so the instruction appears above
        // the collection note.
        createSubtitleView(subtitle1)?.let {
            view?.findViewById<LinearLayout>(R.id.llSubTitle)?.addView(it)
        }

        createSubtitleView(subtitle2)?.let {
            view?.findViewById<LinearLayout>(R.id.llSubTitle)?.addView(it)
        }
        view?.findViewById<IconFontTextView>(R.id.ivClose)?.setOnClickListener { onCloseClick(it) }
        view?.findViewById<TextView>(R.id.tvPermission)?.setOnClickListener { onPermissionClick(it) }
        view?.findViewById<TextView>(R.id.tvRule)?.setOnClickListener { onRuleClick(it) }
    }

    private fun createSubtitleView(subtitle: CharSequence): View? {
        val inflater = LayoutInflater.from(context)
        // The row is inflated with no parent, so the layout params of its XML root are not
        // applied. It receives the default params of the LinearLayout it is added to.
        val subtitleView = inflater.inflate(R.layout.background_location_subtitle_item, null, false)
        subtitleView?.findViewById<TextView>(R.id.tvSubTitle)?.text = subtitle
        return subtitleView
    }

    private fun onCloseClick(view: View) {
        runNoQuickClick {
            dismiss()
            callback?.onClose()
        }
    }

    /**
     * The dialog is not dismissed here; onResume closes it after the user returns with the
     * permission granted.
     */
    private fun onPermissionClick(view: View) {
        runNoQuickClick {
            context?.let {
                AndPermission
                        .with(it)
                        .runtime()
                        .setting()
                        .start()
            }
            // The callback and the click log run right after the settings screen is requested,
            // whether or not the permission is later granted.
            callback?.onPermissionClick()
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_DRIV_REMINDER_POPUP1, ubtParams)
        }
    }

    private fun onRuleClick(view: View) {
        runNoQuickClick {
            context?.let {
                // Opens the web page built from the pos-report-rules key. The dialog stays open.
                HitchWebStarter.startUrl(it, HitchH5Helper.getMainH5Url("pos-report-rules"))
            }
            callback?.onRuleClick()
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_DRIV_REMINDER_EXPLAIN, ubtParams)
        }
    }

    fun setCallback(callback: Callback): HitchBackgroundLocationDialog {
        this.callback = callback
        return this
    }

    fun setTitle(title: CharSequence): HitchBackgroundLocationDialog {
        this.title = title
        return this
    }

    fun setUbtParams(ubtParams: HashMap<String, String>): HitchBackgroundLocationDialog {
        this.ubtParams = ubtParams
        return this
    }

    /**
     * Only stores the flag; onViewCreated applies it, so it has no effect once the view has been
     * created.
     */
    fun setCancelable2(cancelable: Boolean): HitchBackgroundLocationDialog {
        this.cancelable = cancelable
        return this
    }

    interface Callback {
        fun onPermissionClick() {}
        fun onRuleClick() {}
        fun onClose() {}
    }
}
