/*
 * Hands out the navigation fragment by delegating to HLCarNaviFragment.createFragment, typed as
 * its base class.
 */
package com.cytavel.map.navigator.drive

/**
 * 车辆导航Fragment工厂类
 */
object HLCarNaviFragmentFactory {

    fun createFragment(): HLCarNaviBaseFragment {
        return HLCarNaviFragment.createFragment()
    }
}
