/*
 * Shows a centered dialog whose content is a DSL-rendered view, registered with the router as a
 * PHCommonBaseDialog under key "4". showDialog reads dslUrl, dslData, cancelable and maxWidthRatio
 * from the data map. Once the activity is resumed, it suspends in loadDslUrl until the view
 * container reports a result. On success it wraps the loaded container in HLPHDslMiddleDialog,
 * shows it and reports success to the host. On a load failure, or a context that is not an
 * AppCompatActivity, it reports onShowFailed with code -1.
 */
package com.cytavel.vehicle.dynamicview.dynamicdialog

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.cytavel.vehicle.dynamicview.dynamicdialog.dialog.HLPHDslMiddleDialog
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogType
import com.cytavel.viewkit.atom.dynamicdialog.PHCommonBaseDialog
import com.cytavel.viewkit.atom.dynamicview.AdViewType
import com.cytavel.viewkit.atom.dynamicview.CommonLayoutState
import com.cytavel.viewkit.atom.dynamicview.ErrorStrategy
import com.cytavel.viewkit.atom.dynamicview.HLPHDynamicViewContainer
import com.sankuai.waimai.router.annotation.RouterService
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 *  ------------------
 * |                  |
 * |                  |
 * |   DSL  Dialog    |
 * |                  |
 * |                  |
 *  ------------------
 */
@RouterService(
    interfaces = [PHCommonBaseDialog::class],
    key = ["4"]
)
class PHDslMiddleDialog : PHCommonBaseDialog {
    /**
     * Assigned only after the DSL view has loaded, so it stays null while loading and after a
     * failed load, and the delegating methods below do nothing until then.
     */
    private var dialog: HLPHDslMiddleDialog? = null
    override fun showDialog(
            context: Context, data: HashMap<String, Any>?, container: HLPHDynamicDialog
    ) {

        val contextData = data ?: emptyMap()
        val dslUrl = (contextData["dslUrl"]) as? String ?: ""
        @Suppress("UNCHECKED_CAST")
        val dslData = (contextData["dslData"] as? Map<String, Any>) ?: emptyMap()
        val cancelable = (contextData["cancelable"] as? Boolean) ?: true
        // Any value whose string form parses as a float is accepted: Double 0.9 or "0.9" both give
        // 0.9F, while "abc" or a missing key gives 0.85F.
        val maxWidthRatio =
            contextData["maxWidthRatio"]?.toString()?.toFloatOrNull() ?: /*默认*/ 0.85F

        val activity = context as? AppCompatActivity
        if (activity == null) {
            container.onShowFailed(
                    HLPHDynamicDialogType.PH_DSL_MIDDLE_DIALOG.type,
                    -1,
                    "PHDslMiddleDialog context is not AppCompatActivity"
            )
            return
        }

        // The block runs only while the activity is at least resumed and belongs to
        // lifecycleScope, so it is cancelled if the activity is destroyed before the load
        // finishes.
        activity.lifecycleScope.launchWhenResumed {
            // Passes the DSL view type and the hide-on-error strategy, with the url and data in
            // the params map that the container loads from.
            val commonLayoutState = CommonLayoutState(
                AdViewType.DSlView.value,
                ErrorStrategy.HIDE.value,
                0,
                null,
                hashMapOf(
                    "dslUrl" to dslUrl,
                    "dslData" to dslData
                )
            )
            val dslContainer = loadDslUrl(activity, commonLayoutState)

            if (dslContainer != null) {
                dialog = HLPHDslMiddleDialog(dslContainer, cancelable, container, maxWidthRatio).apply {
                    // Every dismissal, whether from the user or from dismiss(), is forwarded to
                    // the host container.
                    setOnDismissListener {
                        container.onDialogDismiss()
                    }
                }
                dialog?.show(activity.supportFragmentManager, "PHDslMiddleDialog")
                // Success is reported as soon as show is requested, not after the fragment is
                // actually displayed.
                container.onShowSuccess(HLPHDynamicDialogType.PH_DSL_MIDDLE_DIALOG.type)
            } else {
                container.onShowFailed(
                        HLPHDynamicDialogType.PH_DSL_MIDDLE_DIALOG.type,
                        -1,
                        "PHDslMiddleDialog loadDslUrl failed"
                )
            }
        }

    }

    /**
     * 加载dsl中间弹窗
     */
    private suspend fun loadDslUrl(
            activity: AppCompatActivity, commonLayoutState: CommonLayoutState
    ): HLPHDynamicViewContainer? = suspendCancellableCoroutine { func ->
        val dslContainer = HLPHDynamicViewContainer(activity)
        // Bridges the container's callbacks into the suspended call: success resumes with the
        // loaded container and failure resumes with null, so the caller treats null as failure.
        dslContainer.setCallback(object : HLPHDynamicViewContainer.NewDSLContainerCallback {
            override fun success(viewType: Int) {
                func.resume(dslContainer)
            }

            override fun failed(viewType: Int, errorCode: Int, errorMsg: String) {
                func.resume(null)
            }

            // Actions raised by the DSL view while loading are ignored here.
            override fun action(actionName: String, viewType: Int, actionData: HashMap<String, Any>?) {

            }

        })
        // Loading starts only after the callback is registered, so a result delivered during load
        // cannot be missed.
        dslContainer.load(commonLayoutState)
    }

    /**
     * The listener is passed only to a dialog that already exists, so one set before the load
     * finishes is not kept.
     */
    override fun setOnKeyListener(onKeyListener: DialogInterface.OnKeyListener?) {
        dialog?.setOnKeyListener(onKeyListener)
    }

    override fun dismiss() {
        dialog?.dismiss()
    }

    override fun isShowing(): Boolean {
        return dialog?.isShowing ?: false
    }

    override fun getType(): Int {
        return HLPHDynamicDialogType.PH_DSL_MIDDLE_DIALOG.type
    }

    override fun callCustomMethod(methodName: String, params: List<Any?>?) {
        dialog?.callCustomMethod(methodName, params)
    }

}
