package com.cytavel.hitch.business.config.data

import com.cytavel.hitchplatform.sp.SpKey

interface HitchABConfigSp {

    /** Which pax remark dialog the Flutter pages open: 0 the classic one, any other the publish page's. */
    @SpKey(key = "sp_hitch_ab_remark_style")
    fun getRemarkStyle(): Int

    @SpKey(key = "sp_hitch_ab_time_picker")
    fun getTimePickerAB(): Int
}
