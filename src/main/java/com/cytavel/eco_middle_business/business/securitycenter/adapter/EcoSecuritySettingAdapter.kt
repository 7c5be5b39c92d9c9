package com.cytavel.eco_middle_business.business.securitycenter.adapter

/** 安全设置适配器: the eco settings are the hitch security center's setting items. */
typealias EcoSecuritySettingAdapter = com.cytavel.hitch.business.securitycenter.adapter.HitchSecuritySettingAdapter
