/*
 * Shows a phone-number entry controlled by a switch; a checked state reveals the container with
 * the input field and clear button. The switch has no change listener here, so its state changes
 * only through update. Typing and the clear button feed update, which stores a new data object
 * only when it differs, redraws the views, then notifies the registered listener. The error
 * message is kept in the data and passed to the listener; no view in this class displays it.
 */
package com.cytavel.hitch.business.publish.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.widget.keyboard.util.KeyboardUtil

class HitchPaxCallCarForOtherLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    checked: Boolean = false,
    telephoneNumber: String = "",
    errorMsg: String = ""
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Constructor values seed this with errorCode 0, the data class default; the views are not
     * redrawn from it until an update changes something.
     */
    private var data: HitchPaxCallCarForOtherData =
        HitchPaxCallCarForOtherData(checked, telephoneNumber, errorMsg)
    private var dataListener: ListenerBuilder? = null

    private val swCallForOthers: SwitchButton
    private val rlAgentCallZoneContainer: RelativeLayout
    private val telephoneEditText: EditText
    private val clearButton: ImageButton

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_pax_agent_call, this, true)
        swCallForOthers = findViewById(R.id.swCallForOthers)
        rlAgentCallZoneContainer = findViewById(R.id.rlAgentCallZoneContainer)
        telephoneEditText = findViewById(R.id.etAgentCall)
        clearButton = findViewById(R.id.ibAgentCallClearButton)
        initEventHandler()
    }

    private fun initEventHandler() {
        // Resets number and message; the setText this causes re-enters update through
        // afterTextChanged with equal data and stops there.
        clearButton.setOnClickListener {
            update(telephoneNumber = "", errorMsg = "")
        }
        telephoneEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // A deletion (after == 0) clears the message directly on the stored object, so the
                // following update defaults errorMsg to empty.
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
     * Data-class equality compares all four fields, so a change in errorCode alone still counts
     * and triggers a redraw.
     */
    private fun updateData(newData: HitchPaxCallCarForOtherData): Boolean {
        if (data != newData) {
            data = newData
            return true
        }
        return false
    }

    /**
     * The unchecked step comes after both focus steps and overrides them: checked false, number
     * "12" and errorCode 2 focus the field through the error branch, then clear focus and hide the
     * keyboard.
     */
    private fun updateLayout(data: HitchPaxCallCarForOtherData) {
        swCallForOthers.isChecked = data.checked
        if (!data.telephoneNumber.equals(telephoneEditText.text.toString())) {
            telephoneEditText.setText(data.telephoneNumber, TextView.BufferType.EDITABLE)
            telephoneEditText.setSelection(telephoneEditText.text.length)
        }

        // A nonzero errorCode focuses a non-empty field even when it holds 11 or more characters.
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
        rlAgentCallZoneContainer.visibility = if (data.checked) View.VISIBLE else View.GONE
        clearButton.visibility = if (data.telephoneNumber.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Arguments default to the stored values, so callers pass only what changes; the listener runs
     * after redraw and only on a change.
     */
    fun update(
        checked: Boolean = data.checked,
        telephoneNumber: String = data.telephoneNumber,
        errorMsg: String = data.errorMsg,
        errorCode: Int = data.errorCode
    ) {
        val newData =
            HitchPaxCallCarForOtherData(checked, telephoneNumber, errorMsg, errorCode)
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
     * Replaces any earlier listener.
     */
    fun registerDataListener(listenerBuilder: ListenerBuilder.() -> Unit) {
        dataListener = ListenerBuilder().apply(listenerBuilder)
    }

    inner class ListenerBuilder {
        /**
         * Receives checked, number, message and code in that order.
         */
        var dataChangedAction: ((Boolean, String, String, Int) -> Unit)? = null

        fun onDataChange(action: (Boolean, String, String, Int) -> Unit) {
            this.dataChangedAction = action
        }
    }
}
