/*
 * Picks which coupon fragment to show from an A/B experiment assignment, and keeps the default
 * fragment when there is no context.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.utils

import android.content.Context
import android.os.Bundle

import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.userbundle.business.coupon.mycoupon.fragment.MultiCouponFragment
import com.cytavel.userbundle.business.coupon.mycoupon.fragment.NewCouponFragment

object CouponGreyUtils {

    fun createCouponFragment(context: Context?,paramsBundle : Bundle?): BaseFragment {
        val couponFragment = NewCouponFragment.newInstance(paramsBundle)
        // Without a context the experiment cannot be queried, so the NewCouponFragment built above
        // is returned.
        context ?:return couponFragment
        val assignment = CytaVelAbTest.getInstance().getExperiment(
            context, "202509082001237391", "202509082001237532")

        // Only this one version ID selects MultiCouponFragment; any other assignment keeps the
        // default.
        return if (assignment.getVersionID() == "202509082001237540") {
            MultiCouponFragment.newInstance(paramsBundle)
        } else {
            couponFragment
        }
    }
}
