package com.cytavel.hitch.business.share.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.share.model.entity.AutoShareInfoEntity

/**
 * Defines the contract between the auto-share settings screen and its presenter. The screen calls
 * these methods, and the presenter reports back through the nested View's show methods, for
 * example returning fetched data through showAutoShareInfo.
 */
interface AutoShareSettingPresenter : BasePresenter {

    /**
     * 请求自动分享数据
     */
    fun requestAutoShareInfo()

    /**
     * 获取当前是否已经开启自动分享
     */
    fun isAutoShareOpen(): Boolean

    /**
     * 保存自动分享信息
     */
    fun saveAutoShareSetting(state: Int, startTime: String, endTime: String)

    /**
     * 提交自动分享请求
     */
    fun submitAutoShareSetting(state: Int, startTime: String, endTime: String)

    /**
     * 详情跳转
     */
    fun setRole(role: Int)

    /**
     * 解绑view
     */
    fun detachView()

    /**
     * Besides its own three callbacks, the view also takes on the error-message and loading
     * members of the two interfaces it extends.
     */
    interface View : ErrorMessageView, LoadingView {

        /**
         * 展示数据
         */
        fun showAutoShareInfo(entity: AutoShareInfoEntity)

        /**
         * 时间段
         */
        fun showTimeRange(startTime: String, endTime: String)

        /**
         * 仅缓存到本地
         */
        fun showTimeSaved(startTime: String, endTime: String)

    }
}
