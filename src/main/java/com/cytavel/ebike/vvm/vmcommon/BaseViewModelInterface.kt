package com.cytavel.ebike.vvm.vmcommon

import androidx.fragment.app.FragmentActivity

/**
 *
 * @Description ViewModel持有的接口
 *
 */
interface BaseViewModelInterface {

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
