package com.cytavel.vehicle.dynamicview.dynamicdialog.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment

/**
 * Base of the dynamic-view dialogs: shows getContentViewId() in a dialog, centred or, when
 * useBottomSheet() is true, along the bottom of the screen.
 */
abstract class HLPHDynamicBaseDialog : DialogFragment() {

    private var onDismissListener: DialogInterface.OnDismissListener? = null

    abstract fun getContentViewId(): Int

    open fun useBottomSheet(): Boolean = false

    open fun setOnKeyListener(onKeyListener: DialogInterface.OnKeyListener?) {
        dialog?.setOnKeyListener(onKeyListener)
    }

    val isShowing: Boolean
        get() = dialog?.isShowing == true

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        onDismissListener = listener
    }

    fun setCanceledOnTouchOutside(cancel: Boolean) {
        dialog?.setCanceledOnTouchOutside(cancel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getContentViewId(), container, false)

    override fun onStart() {
        super.onStart()
        if (useBottomSheet()) {
            dialog?.window?.apply {
                setGravity(Gravity.BOTTOM)
                setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    /** The bottom sheet is at most this many pixels high. */
    fun setBottomSheetPeekHeight(height: Int) {
        val window = dialog?.window ?: return
        val content = view ?: return
        content.measure(
            View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST)
        )
        if (content.measuredHeight >= height) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height)
        }
    }

    /** The dialog is this fraction of the screen's width. */
    fun setDialogWidth(ratio: Float) {
        dialog?.window?.setLayout(
            (resources.displayMetrics.widthPixels * ratio).toInt(),
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.onDismiss(dialog)
    }
}
