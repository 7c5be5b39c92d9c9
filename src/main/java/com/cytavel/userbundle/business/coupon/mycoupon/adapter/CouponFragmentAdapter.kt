/*
 * Gives a ViewPager one CouponFragment per coupon tab, built in tab order by updateTabs and kept
 * in a list that getCount and getItem read by position. Only tabs whose couponTabCode is 100
 * receive the ToTabCallback. They get the value held when updateTabs runs, so setTabCallback must
 * be called first.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.cytavel.userbundle.business.coupon.mycoupon.fragment.CouponFragment
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem
import com.cytavel.userbundle.business.coupon.mycoupon.myinterface.ToTabCallback

class CouponFragmentAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
    private var tabCallback: ToTabCallback? = null
    private val fragments: MutableList<CouponFragment> = ArrayList()

    fun setTabCallback(callback: ToTabCallback) {
        this.tabCallback = callback
    }

    fun updateTabs(items: List<CouponTabItem>, flag: Boolean) {
        items.forEachIndexed { index, item ->
            val couponFragment = CouponFragment.newInstance(item, flag, index)
            if (item.couponTabCode == 100) {
                couponFragment.setTabCallback(this.tabCallback)
            }
            // Fragments are appended, so a second call adds pages after the existing ones.
            this.fragments.add(couponFragment)
        }
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return this.fragments.size
    }

    override fun getItem(i: Int): Fragment {
        return this.fragments[i]
    }
}
