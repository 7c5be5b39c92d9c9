package com.cytavel.business.hitch.driver.pre.view

import android.content.Context
import android.text.InputType
import android.widget.EditText
import com.cytavel.magiccube.v2.customer.IWKGlobalComponentService

/**
 * The DSL component c_KeyboardAwardEditText: a number field for the award the driver types, showing
 * the value its data gives.
 */
class HitchKeyboardAwardEditTextComponent : IWKGlobalComponentService<EditText> {

    private var view: EditText? = null

    override fun createView(context: Context): EditText = EditText(context).apply {
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
    }.also { view = it }

    override fun render(data: Any?, scopeData: Any?, scopeIndex: Int) {
        data?.let { view?.setText(it.toString()) }
    }
}
