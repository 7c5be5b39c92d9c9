/*
 * Each invoke returns a new NaviSettingOption built with its no-argument constructor.
 */
package com.cytavel.maphitch

/**
 * 导航设置 option 的懒初始化工厂。
 */
internal object NaviSettingOptionFactory : () -> HitchDriverOrderNaviFragment.NaviSettingOption {
    override fun invoke(): HitchDriverOrderNaviFragment.NaviSettingOption =
        HitchDriverOrderNaviFragment.NaviSettingOption()
}
