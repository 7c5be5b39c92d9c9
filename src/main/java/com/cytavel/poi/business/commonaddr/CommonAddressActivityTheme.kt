package com.cytavel.poi.business.commonaddr

import com.cytavel.hellobikeatlas.R

/**
 * The colours of the common-address page for one business: the add button, the cloud-sync
 * switch and the buttons of the retain-cloud-sync dialog. The page picks one by business type.
 */
interface ICommonAddressActivityTheme {
    fun addButtonBackgroundRes(): Int
    fun borderColorRes(): Int
    fun textColorRes(): Int
    fun backColorRes(): Int
    fun gradientColors(): Array<String>
}

class HitchCommonAddressActivityTheme : ICommonAddressActivityTheme {
    override fun addButtonBackgroundRes() = R.drawable.poi_selector_r_12_enable_gradient_h_0099ff_00d8fe_disable_bcc4cc
    override fun borderColorRes() = R.color.poi_color_0099ff
    override fun textColorRes() = R.color.poi_color_0099ff
    override fun backColorRes() = R.color.poi_selector_switch_track_0099ff
    override fun gradientColors() = arrayOf("#0099FF", "#00D8FE")
}

class TaxiCommonAddressActivityTheme : ICommonAddressActivityTheme {
    override fun addButtonBackgroundRes() = R.drawable.poi_selector_r_12_enable_gradient_h_00c2cc_00d989_disable_bcc4cc
    override fun borderColorRes() = R.color.poi_color_00c2cc
    override fun textColorRes() = R.color.poi_color_00c2cc
    override fun backColorRes() = R.color.poi_selector_switch_track_00c2cc
    override fun gradientColors() = arrayOf("#00C2CC", "#00D989")
}

class DefaultCommonAddressActivityTheme : ICommonAddressActivityTheme {
    override fun addButtonBackgroundRes() = R.drawable.poi_selector_r_12_enable_0088ff_disable_bcc4cc
    override fun borderColorRes() = R.color.poi_color_0088ff
    override fun textColorRes() = R.color.poi_color_0088ff
    override fun backColorRes() = R.color.poi_selector_switch_track_0088ff
    override fun gradientColors() = arrayOf("#0088FF", "#0088FF")
}
