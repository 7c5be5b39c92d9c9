/*
 * Shows a bottom-anchored sheet that hosts a DSL-rendered MagicBoxLayout above a rich-text coupon
 * package description. Starter creates the layout and the dialog together and loads the layout in
 * a lifecycle-bound coroutine. It shows the dialog only after loading returns SUCCESS and the host
 * reaches RESUMED; any other result shows a toast instead. The dialog gets the already-loaded
 * layout through its constructor and inserts it into its container in onViewCreated, so loading
 * must finish before showIn is called.
 */
package com.cytavel.hitch.business.order.details.passenger.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleCoroutineScope
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.v2.view.HitchMaxHeightFrameLayout
import com.cytavel.hitch.business.model.details.model.entity.PassengerCouponInfo
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.userbundle.business.vip.refactory.vipcenter.utils.HtmlUtils
import kotlinx.coroutines.Job

class HitchOrderCouponInfoDialogNew(
    private var layout: MagicBoxLayout? = null,
    private var couponInfo: PassengerCouponInfo? = null
): DialogFragment() {
    /**
     * Capped at 80% of the screen height, e.g. a 2000 px screen gives 1600 px. The value is lazy,
     * so context is first read in onViewCreated, when the fragment is attached.
     */
    private val maxHeight by lazy { (ScreenUtils.getScreenHeight(context) * 0.8).toInt() }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    /**
     * Outside-touch cancelling follows isCancelable, and the window is pinned to the bottom at
     * full width with wrapped height, giving a sheet-like look from a plain dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(isCancelable)
        dialog.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Container is passed as root without attachToRoot, so with a non-null container
        // LayoutInflater attaches the view and returns the container.
        return inflater.inflate(R.layout.hitch_dialog_order_coupon_new,
            container
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Limits how tall the content area can grow, using the lazily computed maxHeight.
        view.findViewById<HitchMaxHeightFrameLayout>(R.id.hmfContainer)?.apply {
            setMaxHeight(this@HitchOrderCouponInfoDialogNew.maxHeight)
        }
        view.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener(::onCloseClick)

        // Index 0 puts the DSL layout before any children the layout file already declares, at
        // full width and wrapped height.
        view.findViewById<LinearLayout>(R.id.llContainer)?.run {
            addView(
                layout,
                0, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }

        // The package detail is treated as HTML; it is null when couponInfo or its field is null.
        view.findViewById<TextView>(R.id.tv_rich_instruction)?.text = HtmlUtils.fromHtml(couponInfo?.userPackageDetail)

    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    fun reset() {
    }

    /**
     * The class name is used as the fragment tag.
     */
    fun showIn(fragmentManager: FragmentManager) {
        show(fragmentManager, javaClass.name)
    }

    /**
     * Builds, loads and shows one dialog per call to startLoading, keeping the last dialog and its
     * loading job.
     */
    class Starter(private val context: Context, private val fragmentManager: FragmentManager) {
        private var dialog: HitchOrderCouponInfoDialogNew? = null
        private var loadingJob: Job? = null

        fun startLoading(
            lifecycleScope: LifecycleCoroutineScope,
            couponInfo: PassengerCouponInfo?,
        ) {
            // A second call while a load is still running is ignored, so repeated taps do not
            // start a second load or a second dialog.
            if (loadingJob?.isActive == true) {
                return
            }
            // Without coupon info nothing is built or loaded.
            couponInfo ?: return

            val layout = MagicBoxLayout(context)
            dialog = HitchOrderCouponInfoDialogNew(layout, couponInfo)
            // The loading block waits until the lifecycle is at least CREATED; the URL and data
            // may both be null when newCouponPackageInfo is absent.
            loadingJob = lifecycleScope.launchWhenCreated {
                val result = layout.loadByUrlSuspend(couponInfo.newCouponPackageInfo?.dslDetailAlertUrl, couponInfo.newCouponPackageInfo?.dslDetailAlertData, null, null)
                if (result == DSLParser.ErrorCode.SUCCESS) {
                    // The show step is deferred to RESUMED so the fragment transaction does not
                    // run while the host is paused or stopped.
                    lifecycleScope.launchWhenResumed {
                        dialog?.showIn(fragmentManager)
                    }
                } else {
                    // The failure toast uses the layout's context, and no dialog is shown.
                    layout.context.showToast("网络请求失败，请稍后重试")
                }
            }
        }
    }
}
