package com.cytavel.middle.securitycenter.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * Base of the security center's dialogs: a dialog fragment showing getLayoutId(), closed by a tap
 * outside when isCancelOnTouchOutside() says so; setDialogSize() lays its window out as wide as the
 * screen and as high as its content.
 */
abstract class SCBaseDialog : AppCompatDialogFragment() {

    /** The activity the dialog is attached to, set in onAttach. */
    lateinit var hostActivity: FragmentActivity
        private set

    @LayoutRes
    abstract fun getLayoutId(): Int

    open fun isCancelOnTouchOutside(): Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        hostActivity = requireActivity()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(isCancelOnTouchOutside())
    }

    /** Shows the dialog once: one that is already added is not added again. */
    fun show(fragmentManager: FragmentManager) {
        if (isAdded || fragmentManager.isStateSaved) return
        show(fragmentManager, javaClass.simpleName)
    }

    fun setDialogSize() {
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
