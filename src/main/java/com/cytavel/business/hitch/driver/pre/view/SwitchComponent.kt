package com.cytavel.business.hitch.driver.pre.view

import android.content.Context
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import com.cytavel.magiccube.v2.customer.IWKGlobalComponentService

/**
 * The DSL component c_HlphSwitch: a switch, on when its data is true.
 */
class SwitchComponent : IWKGlobalComponentService<CompoundButton> {

    private var view: CompoundButton? = null

    override fun createView(context: Context): CompoundButton = SwitchCompat(context).also { view = it }

    override fun render(data: Any?, scopeData: Any?, scopeIndex: Int) {
        view?.isChecked = data == true || data?.toString() == "true"
    }
}
