/*
 * Shows a bottom-sheet notice about the highway fee, with a rich-text title and subtitle from a
 * model passed through the fragment arguments. The message and call rows each run a
 * caller-supplied callback and then dismiss the dialog, while the close icon only dismisses it.
 * Touching outside the sheet does not close it.
 */
package com.cytavel.hitch.business.order.highway.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.order.highway.dialog.model.HitchDriverNotifyHighwayFeeModel
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.vehicle.ui.richtextview.RichTextView

class HitchDriverNotifyHighwayFeeDialog : HitchBaseDialog() {

    private var model: HitchDriverNotifyHighwayFeeModel? = null
    /**
     * The callbacks are plain properties, not arguments, so they must be set after newInstance. If
     * the dialog is recreated from its arguments alone they are null, and a tap then only
     * dismisses it.
     */
    var imCallback: (()->Unit)? = null
    var callCallback: (()->Unit)? = null

    override fun getContentViewId(): Int =
        R.layout.hitch_dialog_notify_highway_fee

    override fun getTheme(): Int =
        R.style.HitchBottomSheetDialogTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast turns a missing value or one of another type into null instead of
        // throwing.
        model = arguments?.getSerializable(modelKey) as? HitchDriverNotifyHighwayFeeModel

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(false)
        this.view?.findViewById<RichTextView>(R.id.tvTitle)?.setRichText(model?.mainTitle)
        this.view?.findViewById<RichTextView>(R.id.tvSubTitle)?.setRichText(model?.subTitle)
        this.view?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            runNoQuickClick{
                dismiss()
            }
        }
        this.view?.findViewById<LinearLayout>(R.id.clIm)?.setOnClickListener {
            runNoQuickClick{
                // The callback runs before dismiss, so it acts while the dialog is still attached.
                imCallback?.invoke()
                dismiss()
            }
        }
        this.view?.findViewById<LinearLayout>(R.id.clCall)?.setOnClickListener {
            runNoQuickClick{
                callCallback?.invoke()
                dismiss()
            }
        }
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    companion object {
        private const val modelKey = "key_param_model"

        fun newInstance(model: HitchDriverNotifyHighwayFeeModel): HitchDriverNotifyHighwayFeeDialog {
            return HitchDriverNotifyHighwayFeeDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(modelKey, model)
                }
            }
        }
    }

}
