package com.cytavel.business.hitch.driver.pre.view

import android.content.Context
import android.widget.SeekBar
import com.cytavel.magiccube.v2.customer.IWKGlobalComponentService

/**
 * The DSL component c_HaggleSlider: the slider of the driver's haggle price, at the value its data
 * gives.
 */
class HitchHaggleSliderComponent : IWKGlobalComponentService<SeekBar> {

    private var view: SeekBar? = null

    override fun createView(context: Context): SeekBar = SeekBar(context).also { view = it }

    override fun render(data: Any?, scopeData: Any?, scopeIndex: Int) {
        data?.toString()?.toDoubleOrNull()?.let { view?.progress = it.toInt() }
    }
}
