/*
 * Sets the contract between the map-based address picker and its presenter. The presenter is set
 * up with init(PoiModuleConfig) and then drives location start and stop, address refresh on camera
 * changes, confirmation and search cancelling. It exposes the search result and the common and ubt
 * parameter maps, each of which may be null. The nested View receives the presenter's output: top
 * messages, city and short and long addresses, refresh animation control, button state, polygon
 * checks and location failure. It also supplies the business type back to the presenter.
 */
package com.cytavel.middle.poi_bundle.search.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.middle.poi_bundle.search.model.PoiModuleConfig
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem

interface SearchAddrMapPresenter : BasePresenter {

    /**
     * 启动定位
     */
    fun startLocation()

    /**
     * 终止定位
     */
    fun stopLocation()

    /**
     * 地图要回调获取地址
     */
    fun refreshAddress()

    /**
     * 初始化
     */
    fun init(poiModuleConfig: PoiModuleConfig)

    /**
     * 地图静止
     */
    fun onMapStable()

    /**
     * Declared apart from onMapStable, so an implementation can respond to camera movement
     * separately from the map coming to rest.
     */
    fun onCameraChanged()

    /**
     * 确认定位
     */
    fun confirmLocation()

    /**
     * 获取搜索传过来的结果
     */
    fun getSearchResult() : SearchResultItem?

    /**
     * 获取公用参数
     */
    fun getCommonParams() : HashMap<String, String>?

    /**
     * 获取ubt参数
     */
    fun getUbtParams(): HashMap<String, String>?

    /**
     * 取消搜索拉取
     */
    fun cancelSearch()

    /**
     * Extends ErrorMessageView as well as BaseView, so error display comes through the shared
     * interface rather than a method declared here.
     */
    interface View : BaseView, ErrorMessageView{
        /**
         * 上面区域提示
         * */
        fun showTopMsg(msg: String?)

        /**
         *  显示弹层的时候隐藏上面区域提示
         */
        fun onTopBobbleShow(isShow: Boolean)

        /**
         * 显示描述和地址
         * */
        fun showAddrMsg(cityName: String?, shortAddr: String?, longAddr:String?)

        /**
         * 开始刷新动画
         */
        fun startRefreshAnim()

        /**
         * 根据传的时间，开始刷新动画
         */
        fun startRefreshAnimFormTime(time:Long)

        /**
         * 停止刷新动画
         */
        fun stopRefreshAnim()

        // identify is a plain Int; this interface sets no range or meaning for it, so the
        // presenter and view must agree on the values.
        fun modifyButtonBackground(identify : Int)

        fun onInitText(topText: String, bottomText : String)

        fun onHLInitText(text: String)

        fun onHLObtionLocation(string: String)

        /**
         * 结果在限制区域内
         */
        fun onPositionInPolygon(isInPolygon: Boolean)

        // The business type is read from the view as an Int, not passed through init.
        fun getBusinessType() : Int

        fun hideRestButton()

        fun showAreaTips()

        // Takes no arguments, so the view gets no failure reason and has to decide on its own what
        // to show.
        fun onLocationFail()
    }
}
