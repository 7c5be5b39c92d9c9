package com.cytavel.hitchplatform.widget

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicle.ui.richtextview.RichTextView

/**
 * Asks for a short numeric code, such as the last digits of the passenger's phone. Once
 * CODE_LENGTH digits are typed, the finish callback gets the dialog, the code with tailNumber in
 * front of it, and the typed digits. uiExtraAction adds a cancel button under the input.
 */
class HitchInputCodeDialog : HitchBaseDialog() {

    private var inputTitle: RichTextEntity? = null
    private var uiExtraAction = false
    private var tailNumber = ""
    private var onInputCodeFinish: ((dialog: HitchInputCodeDialog, code: String, inputCode: String) -> Unit)? = null

    override fun getContentViewId(): Int = R.layout.hitch_dialog_input_code

    fun setOnInputCodeFinishCallback(callback: (dialog: HitchInputCodeDialog, code: String, inputCode: String) -> Unit) {
        onInputCodeFinish = callback
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RichTextView>(R.id.tvInputTitle).setRichText(inputTitle)
        view.findViewById<View>(R.id.tvInputCancel).apply {
            visibility = if (uiExtraAction) View.VISIBLE else View.GONE
            setOnClickListener { dismiss() }
        }
        view.findViewById<EditText>(R.id.etInputCode).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val input = s?.toString().orEmpty()
                if (input.isNotEmpty()) showErrorMsg(null)
                if (input.length == CODE_LENGTH) {
                    onInputCodeFinish?.invoke(this@HitchInputCodeDialog, tailNumber + input, input)
                }
            }
        })
    }

    /** Shows msg under the input; null or empty hides it. */
    fun showErrorMsg(msg: String?) {
        view?.findViewById<TextView>(R.id.tvInputError)?.apply {
            text = msg
            visibility = if (msg.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    fun clearCode() {
        view?.findViewById<EditText>(R.id.etInputCode)?.text?.clear()
    }

    companion object {
        private const val CODE_LENGTH = 4

        fun newInstance(inputTitle: RichTextEntity?, uiExtraAction: Boolean = false, tailNumber: String = "") =
            HitchInputCodeDialog().apply {
                this.inputTitle = inputTitle
                this.uiExtraAction = uiExtraAction
                this.tailNumber = tailNumber
            }
    }
}
