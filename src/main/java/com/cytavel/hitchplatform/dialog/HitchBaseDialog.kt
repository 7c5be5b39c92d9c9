package com.cytavel.hitchplatform.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Base of the hitch dialogs: a DialogFragment showing the layout getContentViewId() names.
 * With useBottomSheet() it sits at the bottom at full width, otherwise it is centred.
 */
abstract class HitchBaseDialog : DialogFragment() {

    abstract fun getContentViewId(): Int

    open fun useBottomSheet(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getContentViewId(), container, false)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (useBottomSheet()) {
            window.setGravity(Gravity.BOTTOM)
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        } else {
            window.setGravity(Gravity.CENTER)
        }
    }

    /** Shows the dialog under its class name; a manager that has saved its state drops the call. */
    open fun show(fragmentManager: FragmentManager) {
        if (fragmentManager.isStateSaved || isAdded) return
        show(fragmentManager, javaClass.simpleName)
    }
}
