/*
 * Registered with the router under key "3", this shows a bottom dialog whose content is rendered
 * from a DSL. showDialog reads the url, data and cancel flag from the map and requires an
 * AppCompatActivity. It then loads an HLPHDynamicViewContainer through loadDslUrl inside the
 * activity's lifecycle scope. On success it wraps the loaded view in HLPHDslBottomDialog, shows it
 * and reports onShowSuccess to the HLPHDynamicDialog; on failure it reports onShowFailed. The
 * other overrides forward to the held dialog.
 */
package com.cytavel.vehicle.dynamicview.dynamicdialog

import android.content.Context
import android.content.DialogInterface

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.cytavel.vehicle.dynamicview.dynamicdialog.dialog.HLPHDslBottomDialog
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogType
import com.cytavel.viewkit.atom.dynamicdialog.PHCommonBaseDialog
import com.cytavel.viewkit.atom.dynamicview.AdViewType
import com.cytavel.viewkit.atom.dynamicview.CommonLayoutState
import com.cytavel.viewkit.atom.dynamicview.ErrorStrategy
import com.cytavel.viewkit.atom.dynamicview.HLPHDynamicViewContainer
import com.sankuai.waimai.router.annotation.RouterService

import kotlinx.coroutines.suspendCancellableCoroutine

import kotlin.coroutines.resume

@RouterService(interfaces = [PHCommonBaseDialog::class], key = ["3"])
class PHDslBottomDialog : PHCommonBaseDialog {

    /**
     * Stays null until a load succeeds, so before that dismiss, setOnKeyListener and
     * callCustomMethod do nothing and isShowing returns false.
     */
    private var dialog: HLPHDslBottomDialog? = null

    /**
     * Turns the container's callback into a suspend call that resumes with the container on
     * success and with null on failure; action events are ignored.
     */
    private suspend fun loadDslUrl(
        activity: AppCompatActivity,
        state: CommonLayoutState
    ): HLPHDynamicViewContainer? =
        suspendCancellableCoroutine { cancellableContinuation ->
            val container = HLPHDynamicViewContainer(activity)
            container.setCallback(object : HLPHDynamicViewContainer.NewDSLContainerCallback {
                override fun success(viewType: Int) {
                    cancellableContinuation.resume(container)
                }

                override fun failed(viewType: Int, errorCode: Int, errorMsg: String) {
                    cancellableContinuation.resume(null)
                }

                override fun action(
                    actionName: String,
                    viewType: Int,
                    actionData: HashMap<String, Any>?
                ) {
                }
            })
            // Loading starts only after the callback is attached, so an early result still reaches
            // the continuation.
            container.load(state)
        }

    override fun callCustomMethod(methodName: String, params: List<Any?>?) {
        dialog?.callCustomMethod(methodName, params)
    }

    override fun dismiss() {
        dialog?.dismiss()
    }

    override fun getType(): Int {
        return HLPHDynamicDialogType.PH_DSL_BOTTOM_DIALOG.type
    }

    override fun isShowing(): Boolean {
        return this.dialog?.isShowing ?: false
    }

    override fun setOnKeyListener(onKeyListener: DialogInterface.OnKeyListener?) {
        dialog?.setOnKeyListener(onKeyListener)
    }

    override fun showDialog(
        context: Context,
        data: HashMap<String, Any>?,
        container: HLPHDynamicDialog
    ) {
        // Missing or wrongly typed entries fall back to an empty url, an empty map, and a
        // cancelable dialog.
        val dslUrl = data?.get("dslUrl") as? String ?: ""
        val dslData = data?.get("dslData") as? Map<String, Any> ?: emptyMap()
        val cancelable = data?.get("cancelable") as? Boolean ?: true
        val activity = context as? AppCompatActivity
        // Any other context type fails at once with code -1, because the fragment manager and
        // lifecycle scope below both need an AppCompatActivity.
        if (activity == null) {
            container.onShowFailed(
                HLPHDynamicDialogType.PH_DSL_BOTTOM_DIALOG.type,
                -1,
                "PHDslBottomDialog context is not AppCompatActivity"
            )
            return
        }
        // The block waits until the activity is resumed. If the activity is destroyed first, the
        // coroutine is cancelled, and neither success nor failure is reported.
        activity.lifecycleScope.launchWhenResumed {
            // The url and data are repacked under the same keys as a DSL view state with the HIDE
            // error strategy.
            val state =
                CommonLayoutState(
                    AdViewType.DSlView.value,
                    ErrorStrategy.HIDE.value,
                    0,
                    null,
                    hashMapOf(
                        "dslUrl" to dslUrl,
                        "dslData" to dslData
                    )
                )
            val dslContainer = loadDslUrl(activity, state = state)
            if (null != dslContainer) {
                dialog = HLPHDslBottomDialog(
                    dslContainer,
                    cancelable,
                    container
                )
                // The listener is attached before show, so the owning container hears about every
                // dismissal.
                dialog?.setOnDismissListener { container.onDialogDismiss() }
                dialog?.show(activity.supportFragmentManager, "PHDslBottomDialog")
                container.onShowSuccess(HLPHDynamicDialogType.PH_DSL_BOTTOM_DIALOG.type)
            } else {
                container.onShowFailed(
                    HLPHDynamicDialogType.PH_DSL_BOTTOM_DIALOG.type,
                    -1,
                    "PHDslBottomDialog loadDslUrl failed"
                )
            }
        }
    }
}
