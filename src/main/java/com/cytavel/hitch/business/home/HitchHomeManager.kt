package com.cytavel.hitch.business.home

object HitchHomeManager {
    const val TAB_COUNT = 3

    // 选择的tab类型
    var selectedTab = 0
}
