/*
 * Hosts a dynamic DSL-driven view in a dialog built from the middle-dialog layout, with its width
 * set from maxWidthRatio. The view's callback closes the dialog on a failed render or on the close
 * action, and passes every other action to the owning HLPHDynamicDialog. The key listener from
 * setOnKeyListener is held in a field and attached in onResume, together with the width.
 */
package com.cytavel.vehicle.dynamicview.dynamicdialog.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.cytavel.hellobikeatlas.R
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import com.cytavel.viewkit.atom.dynamicview.HLPHDynamicViewContainer
import java.util.HashMap

class HLPHDslMiddleDialog(
    private val dynamicView: HLPHDynamicViewContainer?,
    private val cancelable: Boolean,
    private val container: HLPHDynamicDialog,
    private val maxWidthRatio: Float = 0.85f
) : HLPHDynamicBaseDialog() {

    /**
     * Held until onResume, which applies it to the dialog on every resume.
     */
    private var onKeyListener: DialogInterface.OnKeyListener? = null

    /**
     * Relays a named method call with its arguments to the hosted view, if one was given.
     */
    fun callCustomMethod(methodName: String, params: List<Any?>?) {
        dynamicView?.callCustomMethod(methodName, params)
    }

    override fun getContentViewId(): Int {
        return R.layout.hl_ph_dsl_middle_dialog
    }

    override fun onResume() {
        super.onResume()
        dialog?.setOnKeyListener(onKeyListener)
        // Reapplied on each resume from maxWidthRatio, which defaults to 0.85 when the caller
        // passes none.
        setDialogWidth(maxWidthRatio)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The same flag controls back-press cancellation and outside-tap dismissal.
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)
        // Without a view there is nothing to show, so the dialog closes before any callback or
        // layout work.
        if (dynamicView == null) {
            dismiss()
            return
        }
        dynamicView.setCallback(object : HLPHDynamicViewContainer.NewDSLContainerCallback {
            override fun success(viewType: Int) {}

            override fun failed(viewType: Int, errorCode: Int, errorMsg: String) {
                dismiss()
            }

            override fun action(
                actionName: String,
                viewType: Int,
                actionData: HashMap<String, Any>?
            ) {
                // The close action is handled here; every other action goes to the owning dialog
                if (actionName == "closeDslDialog") {
                    dismiss()
                } else {
                    container.onAction(actionName, viewType, actionData)
                }
            }
        })
        // Inserted at index 0 of rootParent, at full width and wrapped height; a layout without
        // rootParent leaves the dialog empty.
        view.findViewById<ViewGroup>(R.id.rootParent)?.addView(
            dynamicView, 0, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
    }

    override fun setOnKeyListener(onKeyListener: DialogInterface.OnKeyListener?) {
        this.onKeyListener = onKeyListener
    }
}
