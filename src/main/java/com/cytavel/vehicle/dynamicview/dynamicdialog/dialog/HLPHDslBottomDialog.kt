/*
 * Shows a dynamic DSL-driven view inside a bottom-sheet dialog. onViewCreated applies the cancel
 * flag and wires the view's callback: a failed render or the close action dismisses the sheet, and
 * other actions reach the owning HLPHDynamicDialog. It then inserts the view into the layout. A
 * key listener handed in through setOnKeyListener is only stored, and onResume attaches it to the
 * live dialog and sets the peek height.
 */
package com.cytavel.vehicle.dynamicview.dynamicdialog.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ScreenUtils
import com.cytavel.hellobikeatlas.R
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import com.cytavel.viewkit.atom.dynamicview.HLPHDynamicViewContainer
import java.util.HashMap

class HLPHDslBottomDialog(
    private val dynamicView: HLPHDynamicViewContainer,
    private val cancelable: Boolean,
    private val container: HLPHDynamicDialog
) : HLPHDynamicBaseDialog() {

    /**
     * Stored rather than applied at once; onResume attaches it to the dialog each time the
     * fragment resumes, so a listener passed in early still takes effect.
     */
    private var onKeyListener: DialogInterface.OnKeyListener? = null

    /**
     * Forwards a named call and its arguments to the hosted dynamic view, so the owner can drive
     * the view while the sheet is open.
     */
    fun callCustomMethod(methodName: String, params: List<Any?>?) {
        dynamicView?.callCustomMethod(methodName, params)
    }

    override fun getContentViewId(): Int {
        return R.layout.hl_ph_dsl_bottom_dialog
    }

    override fun getTheme(): Int {
        return R.style.HLPHBottomSheetDialogTheme
    }

    override fun onResume() {
        super.onResume()
        dialog?.setOnKeyListener(onKeyListener)
        // The peek height is 80% of the screen height, truncated to Int; for example, a 2000 px
        // screen gives 1600 px.
        setBottomSheetPeekHeight((ScreenUtils.getScreenHeight() * 0.8).toInt())
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // One flag governs both back-press cancellation and dismissal on an outside tap.
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)
        if (dynamicView == null) {
            dismiss()
            return
        }
        // A failed render closes the sheet, and a successful one needs no handling.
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
        // Index 0 puts the dynamic view ahead of any children already in rootParent, at full width
        // and wrapped height; if the layout has no rootParent, nothing is added.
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
