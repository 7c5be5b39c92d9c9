/*
 * Keeps a process-wide map from an integer page type to the driver order-detail fragment class for
 * it. Registering a type again replaces its class, and looking up an unregistered type returns
 * null.
 */
package com.cytavel.hitch.business.order.details

import com.cytavel.hitch.business.order.details.base.HitchOrderDetailDriverFragment

object DriverOrderDetailService {
    const val PAGE_TYPE_1 = 1
    const val PAGE_TYPE_2 = 2
    const val PAGE_TYPE_3 = 3

    private val fragmentClasses: MutableMap<Int, Class<out HitchOrderDetailDriverFragment>> =
        mutableMapOf()

    fun getFragmentClass(pageType: Int): Class<out HitchOrderDetailDriverFragment>? {
        return fragmentClasses[pageType]
    }

    fun registerFragmentClass(
        pageType: Int,
        fragmentClass: Class<out HitchOrderDetailDriverFragment>
    ) {
        fragmentClasses[pageType] = fragmentClass
    }

    /**
     * The default is simply the class stored under PAGE_TYPE_3.
     */
    fun setDefaultFragmentClass(fragmentClass: Class<out HitchOrderDetailDriverFragment>) {
        registerFragmentClass(PAGE_TYPE_3, fragmentClass)
    }
}
