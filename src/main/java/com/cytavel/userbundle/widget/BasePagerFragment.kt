/*
 * Tracks whether a fragment inside a ViewPager is really showing. It combines the pager's
 * user-visible hint, the host's show and hide callbacks and whether the view exists. Each change
 * of the isVisibleWithViewPager flag is reported once through onVisibleChangedWithViewPager, which
 * subclasses override. Every path checks the flag first, so a repeated signal with the same value
 * is dropped.
 */
package com.cytavel.userbundle.widget

import android.os.Bundle
import android.view.View

import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.publicbundle.logger.Logger

/**
 * ViewPager下的Fragment基类
 */
abstract class BasePagerFragment : BaseFragment() {

    /**
     * True only between onViewCreated and onDestroyView, and no visibility callback fires outside
     * that window.
     */
    private var viewIsCreated: Boolean = false

    // 当前fragment在viewPager中是否可见
    private var isVisibleWithViewPager: Boolean = false

    protected fun hasViewCreated(): Boolean {
        return viewIsCreated
    }

    protected open fun innerPusherPageId(): String? {
        return null
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A true hint that arrives before the view exists is not reported here, and the later
        // onFragmentShow picks it up once viewIsCreated is true.
        if (isVisibleToUser && !isVisibleWithViewPager && viewIsCreated) {
            isVisibleWithViewPager = true
            onVisibleChangedWithViewPager(true)
        }
        if (!isVisibleToUser && isVisibleWithViewPager && viewIsCreated) {
            isVisibleWithViewPager = false
            onVisibleChangedWithViewPager(false)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewIsCreated = true
        Logger.d(TAG, "onViewCreated >> ${javaClass.simpleName} $isVisible $isVisibleWithViewPager")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewIsCreated = false
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        if (userVisibleHint && !isVisibleWithViewPager && viewIsCreated) {
            // A null parent makes this comparison false, so top-level fragments continue. Only a
            // parent whose own hint is false, such as an unselected outer page, blocks the report.
            if (parentFragment?.userVisibleHint == false) {
                return
            }
            isVisibleWithViewPager = true
            onVisibleChangedWithViewPager(true)
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // The hint must still be true. If the pager had cleared it, setUserVisibleHint already
        // reported the hide, so this path only covers the host hiding the selected page.
        if (userVisibleHint && isVisibleWithViewPager && viewIsCreated) {
            if (parentFragment?.userVisibleHint == false) {
                return
            }
            isVisibleWithViewPager = false
            onVisibleChangedWithViewPager(false)
        }
    }


    protected fun isVisibleWithViewPager() = isVisibleWithViewPager

    /**
     * ViewPager下的Fragment是否可见
     */
    protected open fun onVisibleChangedWithViewPager(isVisible: Boolean) {

        Logger.d(TAG, "onVisibleChangedWithViewPager >> ${javaClass.simpleName} $isVisible")
    }

    companion object {
        private const val TAG = "BasePagerFragment"
    }


}
