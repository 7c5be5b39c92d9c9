package com.cytavel.ebike.vvm.vmcommon

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner

/**
 *
 * @Description ViewModel持有的接口
 *
 */
interface BaseViewModelInterface {

    /**
     * The page's activity: the activity itself, or the activity the fragment is in (null while the
     * fragment is not attached).
     */
    val appCompatActivity: AppCompatActivity?

    /** True when an activity holds the view models, false when a fragment does. */
    fun isActivityMode(): Boolean = this is FragmentActivity

    fun getActivity2(): FragmentActivity? = appCompatActivity

    /** The fragment holding the view models, null in activity mode. */
    fun getFragment(): Fragment? = this as? Fragment

    fun getLifecycleOwner(): LifecycleOwner? = if (isActivityMode()) getActivity2() else getFragment()

    /**
     * 获取当前的Activity，只是Activity。
     */
    fun getActivity3(): FragmentActivity?

    /**
     * 显示提示信息。
     */
    fun showToast(msg: String)

    /**
     * 显示加载，更新加载中文案
     */
    fun showLoading(msg: String)

    /**
     * 取消加载中状态
     */
    fun hideLoading()

}
