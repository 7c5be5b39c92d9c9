/*
 * Shows a phone-number entry behind a checkbox: checking it reveals a container with the input
 * field, a clear button and an error line. Every change, whether from the checkbox, typing, the
 * clear button or an outside caller, goes through update. Update stores a new data object only if
 * it differs, redraws the views from it, then notifies the one registered listener. Redrawing
 * writes back into the views, and the callbacks this fires return to update, where the equality
 * check stops them.
 */
package com.cytavel.hitch.business.publish.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.widget.keyboard.util.KeyboardUtil

class HitchPassengerCallCarForOtherLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    checked: Boolean = false,
    telephoneNumber: String = "",
    errorMsg: String = ""
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Constructor values seed this, but init never calls updateLayout, so the views keep their
     * inflated state until an update changes something.
     */
    private var data: HitchPassengerCallCarForOtherData =
        HitchPassengerCallCarForOtherData(checked, telephoneNumber, errorMsg)
    /**
     * Null until registerDataListener runs, so earlier changes are not reported.
     */
    private var dataListener: ListenerBuilder? = null

    private val checkBox: CheckBox
    private val bottomContainer: RelativeLayout
    private val telephoneEditText: EditText
    private val errorTextView: TextView
    private val clearButton: ImageButton

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_pax_call_car_for_other, this, true)
        checkBox = findViewById(androidx.appcompat.R.id.checkbox)
        bottomContainer = findViewById(R.id.bottomContainer)
        telephoneEditText = findViewById(R.id.editText)
        errorTextView = findViewById(R.id.textView)
        clearButton = findViewById(R.id.clearButton)
        initEventHandler()
    }

    private fun initEventHandler() {
        // Also fires when updateLayout sets isChecked; update then finds the data equal and stops.
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            update(checked = isChecked)
        }
        clearButton.setOnClickListener {
            update(telephoneNumber = "", errorMsg = "")
        }
        telephoneEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // A deletion (after == 0) clears the message on the stored object, so the update
                // from afterTextChanged, whose errorMsg defaults to data.errorMsg, carries an
                // empty message and hides the error line.
                if (data.errorMsg.isNotEmpty() && after == 0) {
                    data.errorMsg = ""
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    update(telephoneNumber = s.toString())
                }
            }
        })
    }

    /**
     * Returns true only when newData differs by !=, which is what ends the re-entrant calls from
     * redrawing.
     */
    private fun updateData(newData: HitchPassengerCallCarForOtherData): Boolean {
        if (data != newData) {
            data = newData
            return true
        }
        return false
    }

    /**
     * The unchecked step runs after both focus steps and overrides them: with checked false,
     * number "123" and errorCode 1, the field is focused and the keyboard shown, then focus is
     * cleared and the keyboard hidden.
     */
    private fun updateLayout(data: HitchPassengerCallCarForOtherData) {
        checkBox.isChecked = data.checked

        bottomContainer.visibility = if (data.checked) View.VISIBLE else View.GONE
        // Writes only on a difference, so typing is not overwritten and the cursor stays put;
        // setText re-enters update with the same number, which changes nothing.
        if (!data.telephoneNumber.equals(telephoneEditText.text.toString())) {
            telephoneEditText.setText(data.telephoneNumber, TextView.BufferType.EDITABLE)
            telephoneEditText.setSelection(telephoneEditText.text.length)
        }

        if (data.telephoneNumber.isNotEmpty() && !telephoneEditText.isFocused && data.errorCode != 0) {
            telephoneEditText.requestFocus()
            KeyboardUtil.showKeyboard(telephoneEditText)
        }
        // Keep the field focused while the number is shorter than 11 digits
        if ((data.telephoneNumber.isEmpty() || data.telephoneNumber.length < 11) && data.checked && !telephoneEditText.isFocused) {
            telephoneEditText.requestFocus()
            KeyboardUtil.showKeyboard(telephoneEditText)
        }
        if (!data.checked) {
            telephoneEditText.clearFocus()
            KeyboardUtil.hideKeyboard(telephoneEditText)
        }
        errorTextView.setText(data.errorMsg, TextView.BufferType.NORMAL)
        errorTextView.visibility = if (data.errorMsg.isEmpty()) View.GONE else View.VISIBLE
        clearButton.visibility = if (data.telephoneNumber.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Each argument defaults to the stored value, so update(checked = true) keeps number, message
     * and code.
     */
    fun update(
        checked: Boolean = data.checked,
        telephoneNumber: String = data.telephoneNumber,
        errorMsg: String = data.errorMsg,
        errorCode: Int = data.errorCode
    ) {
        val newData = HitchPassengerCallCarForOtherData(checked, telephoneNumber, errorMsg, errorCode)
        if (updateData(newData)) {
            updateLayout(newData)
            dataListener?.dataChangedAction?.invoke(
                newData.checked,
                newData.telephoneNumber,
                newData.errorMsg,
                newData.errorCode
            )
        }
    }

    /**
     * Replaces any earlier listener; only the last callback receives changes.
     */
    fun registerDataListener(listenerBuilder: ListenerBuilder.() -> Unit) {
        dataListener = ListenerBuilder().apply(listenerBuilder)
    }

    inner class ListenerBuilder {
        var dataChangedAction: ((Boolean, String, String, Int) -> Unit)? = null

        fun onDataChange(action: (Boolean, String, String, Int) -> Unit) {
            this.dataChangedAction = action
        }
    }
}
