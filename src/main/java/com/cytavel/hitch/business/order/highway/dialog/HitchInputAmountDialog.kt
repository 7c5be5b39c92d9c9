package com.cytavel.hitch.business.order.highway.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.runNoQuickClick

/**
 * Asks for an amount. Confirming hands the dialog and the text to the listener and leaves the
 * dialog open: the caller dismisses it once the amount is taken, or puts the focus back.
 */
class HitchInputAmountDialog : HitchBaseDialog() {

    private var onConfirmListener: ((HitchInputAmountDialog, String) -> Unit)? = null

    override fun getContentViewId(): Int = R.layout.hitch_dialog_input_amount
    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme
    override fun useBottomSheet(): Boolean = true

    fun setOnConfirmListener(listener: (HitchInputAmountDialog, String) -> Unit) {
        onConfirmListener = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvTitle)?.text = arguments?.getString(ARG_TITLE).orEmpty()
        view.findViewById<TextView>(R.id.tvSubTitle)?.text = arguments?.getString(ARG_SUBTITLE).orEmpty()
        view.findViewById<EditText>(R.id.etAmount)?.hint = arguments?.getString(ARG_PLACEHOLDER).orEmpty()
        view.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener { runNoQuickClick { dismiss() } }
        view.findViewById<TextView>(R.id.tvConfirm)?.setOnClickListener {
            runNoQuickClick {
                val text = view.findViewById<EditText>(R.id.etAmount)?.text?.toString().orEmpty()
                // An empty amount is not handed on.
                if (text.isNotBlank()) onConfirmListener?.invoke(this, text)
            }
        }
        requestInputFocus()
    }

    /** Focuses the amount field and opens the keyboard on it. */
    fun requestInputFocus() {
        val input = view?.findViewById<EditText>(R.id.etAmount) ?: return
        input.requestFocus()
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
    }

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_SUBTITLE = "subtitle"
        private const val ARG_PLACEHOLDER = "placeholder"

        fun newInstance(title: String?, subtitle: String?, placeholder: String?): HitchInputAmountDialog =
            HitchInputAmountDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_SUBTITLE, subtitle)
                    putString(ARG_PLACEHOLDER, placeholder)
                }
            }
    }
}
